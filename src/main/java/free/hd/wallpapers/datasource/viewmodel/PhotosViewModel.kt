/*
 * Provides a paged list of the photos in one collection, built by LivePagedListBuilder over
 * PhotosDataSourceFactory with pages of 30 and no placeholders. The calls that act on a data
 * source (triggerDownload, retry and getState) go through the factory's photosDataSourceLiveData,
 * so they reach the data source currently in use. The CompositeDisposable shared with the factory
 * is cleared in onCleared.
 */
package free.hd.wallpapers.datasource.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import free.hd.wallpapers.datasource.factory.PhotosDataSourceFactory
import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.provider.CollectionProvider
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.util.Logger

import io.reactivex.disposables.CompositeDisposable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhotosViewModel(collectionId: String?) : ViewModel() {

    private val TAG = PhotosViewModel::class.java.simpleName

    private val compositeDisposable = CompositeDisposable()
    private val pageSize = 30

    private val photosDataSourceFactory: PhotosDataSourceFactory

    val photos: LiveData<PagedList<IPhoto>>

    init {
        photosDataSourceFactory = PhotosDataSourceFactory(collectionId, CollectionProvider.provideCollectionRepository(), compositeDisposable)
        // With placeholders off, the list only grows as pages arrive, and the initial hint of 30
        // keeps the first load to one page.
        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(pageSize).setPageSize(pageSize).setEnablePlaceholders(false).build()
        photos = LivePagedListBuilder<Int, IPhoto>(photosDataSourceFactory, config).build()
    }

    /**
     * Asks the current data source for a download Call and enqueues it asynchronously; both
     * outcomes are only logged, and nothing is sent if no data source exists yet.
     */
    fun triggerDownload(id: String) {
        photosDataSourceFactory.photosDataSourceLiveData.value?.triggerDownload(id)
            ?.enqueue(object : Callback<Void> {
                override fun onFailure(call: Call<Void>, t: Throwable) {
                    Logger.d(TAG, t.message.toString())
                }

                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    Logger.d(TAG, "call: " + call.request().url().toString() + " ; response: " + response.raw().toString())
                }
            })
    }

    fun retry() {
        photosDataSourceFactory.photosDataSourceLiveData.value?.retry()
    }

    /**
     * Unlike the collections screen, this exposes State rather than Status; switchMap keeps
     * following the newest data source.
     */
    fun getState(): LiveData<State> = Transformations.switchMap(photosDataSourceFactory.photosDataSourceLiveData
    ) { it.state }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
