/*
 * Gives the paging library a new PixabayPhotosDataSource for the given collection id on each
 * create() call. It also posts that source to photosDataSourceLiveData for observers.
 */
package free.hd.wallpapers.datasource.factory

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import free.hd.wallpapers.datasource.BasePhotosDataSource
import free.hd.wallpapers.datasource.PixabayPhotosDataSource
import free.hd.wallpapers.repository.ICollectionRepository
import free.hd.wallpapers.repository.PixabayCollectionRepository
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.rest.IPhotoCollection

import io.reactivex.disposables.CompositeDisposable

class PhotosDataSourceFactory(private val collectionId: String?,
                              private val collectionRepository: ICollectionRepository<IPhotoCollection, IPhoto>,
                              private val compositeDisposable: CompositeDisposable)
    : DataSource.Factory<Int, IPhoto>() {
    private val TAG = PhotosDataSourceFactory::class.java.simpleName
    val photosDataSourceLiveData = MutableLiveData<BasePhotosDataSource<out IPhotoCollection, out IPhoto>>()
    override fun create(): DataSource<Int, IPhoto> {
        // The repository must be a PixabayCollectionRepository, because any other
        // ICollectionRepository implementation makes this cast throw ClassCastException.
        val source = PixabayPhotosDataSource(collectionId, collectionRepository as PixabayCollectionRepository, compositeDisposable)
        photosDataSourceLiveData.postValue(source)
        // The source is returned as DataSource<Int, IPhoto>, and this cast cannot be checked at
        // runtime because of generic erasure.
        @Suppress("UNCHECKED_CAST")
        return source as DataSource<Int, IPhoto>
    }
}
