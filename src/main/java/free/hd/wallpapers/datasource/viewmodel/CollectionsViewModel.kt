/*
 * Exposes a paged list of photo collections for a search query, built by LivePagedListBuilder over
 * CollectionsDataSourceFactory with pages of 30 and no placeholders. The query lives in a
 * MutableLiveData shared with the factory; setQuery changes it and invalidates the current data
 * source so Paging asks the factory for a fresh one. getState and retry reach whichever data
 * source the factory last published, and the CompositeDisposable handed to the factory is cleared
 * with the ViewModel.
 */
package free.hd.wallpapers.datasource.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import free.hd.wallpapers.datasource.factory.CollectionsDataSourceFactory
import free.hd.wallpapers.datasource.model.Status
import free.hd.wallpapers.provider.CollectionProvider
import free.hd.wallpapers.rest.IPhotoCollection
import free.hd.wallpapers.util.Logger

import io.reactivex.disposables.CompositeDisposable

class CollectionsViewModel(search: String?, private val filesDir: String) : ViewModel() {

    private val TAG = CollectionsViewModel::class.java.simpleName

    private val compositeDisposable = CompositeDisposable()
    private val pageSize = 30
    private val query = MutableLiveData<String>()
    private var collectionsDataSourceFactory: CollectionsDataSourceFactory
    val collections: LiveData<PagedList<IPhotoCollection>>

    init {
        // Set before the factory is built, so the shared query already holds the initial search
        // when the factory is created.
        query.value = search
        collectionsDataSourceFactory = buildCollectionsDataSourceFactory()
        collections = LivePagedListBuilder<Int, IPhotoCollection>(collectionsDataSourceFactory, buildConfig()).build()
    }

    private fun buildCollectionsDataSourceFactory(): CollectionsDataSourceFactory {
        return CollectionsDataSourceFactory(filesDir, query, CollectionProvider.provideCollectionRepository(), compositeDisposable)
    }

    private fun buildConfig(): PagedList.Config {
        // An initial load hint equal to the page size keeps the first load at 30 items instead of
        // Paging's default of three pages.
        return PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize)
                .setEnablePlaceholders(false)
                .build()
    }

    fun setQuery(query: String?) {
        Logger.d(TAG, "setQuery() - $query")
        this.query.value = query
        // Invalidating makes LivePagedListBuilder request a new data source from the factory;
        // nothing happens if none has been created yet.
        collectionsDataSourceFactory.collectionsDataSourceLiveData.value?.invalidate()
    }

    /**
     * switchMap follows the status of whichever data source is current, so observers keep getting
     * updates after a query change; each call returns a new LiveData.
     */
    fun getState(): LiveData<Status> = Transformations.switchMap(collectionsDataSourceFactory.collectionsDataSourceLiveData
    ) { it.status }

    fun retry() {
        collectionsDataSourceFactory.collectionsDataSourceLiveData.value?.retry()
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
