/*
 * Loads the photos of one collection from the repository, one page at a time, for the paging
 * library, and reports loading, done and error states through the state LiveData. loadInitial asks
 * for page 1 and hands key 2 onward. The paging library then calls loadAfter with rising keys
 * until the key passes 4. loadBefore does nothing, so paging only moves forward. A failed load is
 * kept as a Completable that retry() can replay, and every subscription goes into the
 * CompositeDisposable passed in by the caller.
 */
package free.hd.wallpapers.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.repository.ICollectionRepository
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.rest.IPhotoCollection
import free.hd.wallpapers.util.Logger

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

import retrofit2.Call

abstract class BasePhotosDataSource<TCollection : IPhotoCollection, TPhoto: IPhoto>(
    private val collectionId: String?,
    private val collectionRepository: ICollectionRepository<TCollection, TPhoto>,
    private val compositeDisposable: CompositeDisposable
) : PageKeyedDataSource<Int, TPhoto>() {

    /**
     * The tag is always taken from PixabayPhotosDataSource, so log lines from every subclass carry
     * that class name.
     */
    internal val TAG: String = PixabayPhotosDataSource::class.java.simpleName

    /**
     * Set by setRetry only when a load fails, and retry() does nothing while it is null.
     */
    private var retryCompletable: Completable? = null

    var state: MutableLiveData<State> = MutableLiveData()

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, TPhoto>) {
        updateState(State.LOADING)

        Logger.d(TAG, "loadInitial() requestedLoadSize: ${params.requestedLoadSize}")

        compositeDisposable.addAll(collectionRepository
            .photos(collectionId, 1, params.requestedLoadSize)
            .subscribe({
                Logger.v(TAG, "loadInitial() response: $it")
                updateState(State.DONE)
                // There is no previous page (null), and 2 is the next key, so the library's first
                // loadAfter call asks for page 2.
                callback.onResult(it, null, 2)
            },
                {
                    Logger.v(TAG, "loadInitial() error: " + it.message)
                    updateState(State.ERROR)
                    setRetry(Action { loadInitial(params, callback) })
                })
        )
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, TPhoto>) {
        updateState(State.LOADING)

        Logger.d(TAG, "loadAfter()requestedLoadSize: ${params.requestedLoadSize}")
        // No further pages are loaded past page 4
        if (params.key > 4) {
            updateState(State.DONE)
            return
        }
        compositeDisposable.addAll(collectionRepository
            .photos(collectionId, params.key, params.requestedLoadSize)
            .subscribe({
                Logger.v(TAG, "loadAfter() response: $it")
                updateState(State.DONE)
                callback.onResult(it, params.key + 1)
            },
                {
                    Logger.e(TAG, "loadAfter() error: " + it.message)
                    updateState(State.ERROR)
                    // The retry captures the same params and callback, so replaying it asks again
                    // for the same page key and delivers to the same callback.
                    setRetry(Action { loadAfter(params, callback) })
                }))
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, TPhoto>) {}
    fun triggerDownload(id: String): Call<Void> = collectionRepository.triggerDownload(id)

    internal fun updateState(state: State) {
        // postValue can be called from any thread. If several states are posted before the main
        // thread runs, observers see only the last one.
        this.state.postValue(state)
    }

    fun retry() {
        if (retryCompletable != null) {
            // fromAction runs the stored load call when subscribed, here on the io scheduler. That
            // call then makes its own repository subscription and records its own state and retry.
            compositeDisposable.addAll(retryCompletable!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
            )
        }
    }

    internal fun setRetry(action: Action?) {
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }
}
