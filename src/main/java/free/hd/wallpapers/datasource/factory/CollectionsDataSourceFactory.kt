/*
 * Gives the paging library a new PixabayCollectionsDataSource, built from the files directory and
 * the shared CompositeDisposable, each time create() runs. Each new source is also posted to
 * collectionsDataSourceLiveData, so observers can reach the current source.
 */
package free.hd.wallpapers.datasource.factory

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import free.hd.wallpapers.datasource.PagedDataSource
import free.hd.wallpapers.datasource.PixabayCollectionsDataSource
import free.hd.wallpapers.repository.ICollectionRepository
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.rest.IPhotoCollection
import free.hd.wallpapers.util.Logger

import io.reactivex.disposables.CompositeDisposable

class CollectionsDataSourceFactory(private val filesDirectory: String,
                                   queryParam: MutableLiveData<String>,
                                   private val collectionRepository: ICollectionRepository<IPhotoCollection, IPhoto>,
                                   private val compositeDisposable: CompositeDisposable)
    : DataSource.Factory<Int, IPhotoCollection>() {
    private val TAG = CollectionsDataSourceFactory::class.java.simpleName
    val collectionsDataSourceLiveData = MutableLiveData<PagedDataSource>()
    var query: MutableLiveData<String> = queryParam

    override fun create(): DataSource<Int, IPhotoCollection> {
        Logger.d(TAG, "create()")
        val source = PixabayCollectionsDataSource(filesDirectory, compositeDisposable)
        // postValue delivers the source on the main thread later, so observers may see it only
        // after create() has already returned it.
        collectionsDataSourceLiveData.postValue(source)
        return source
    }
}
