/*
 * Pages Unsplash collections for the Android paging library: while query holds no text it loads
 * featured collections, otherwise collections matching that text. Each load first reports LOADING,
 * then DONE or ERROR through updateState, and a failure stores a retry Action that reruns the same
 * call with the same params and callback. Page keys start at 1: loadInitial fetches page 1 and
 * hands key 2 to the pager, and loadAfter fetches params.key and returns key + 1 until the key
 * passes 5. Every subscription goes into the shared CompositeDisposable, so disposing it cancels
 * requests still in flight.
 */
package free.hd.wallpapers.datasource

import androidx.lifecycle.MutableLiveData

import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.datasource.model.Status
import free.hd.wallpapers.repository.UnsplashCollectionRepository
import free.hd.wallpapers.rest.IPhotoCollection
import free.hd.wallpapers.util.Logger

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action

class UnsplashCollectionsDataSource(
        private val query: MutableLiveData<String>,
        private val unsplashCollectionRepository: UnsplashCollectionRepository,
        private val compositeDisposable: CompositeDisposable
) : PagedDataSource(compositeDisposable) {

    // region snippet PageKeyedDataSource methods

    val TAG: String = UnsplashCollectionsDataSource::class.java.simpleName

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, IPhotoCollection>) {
        // LOADING is posted before the request so observers see progress until a callback sets
        // DONE or ERROR.
        updateState(Status(State.LOADING))
        // query.value is read on each call, so a new search text only affects loads made after it
        // is set; null selects featured collections.
        if (query.value == null) {
            compositeDisposable.addAll(
                    unsplashCollectionRepository.featuredCollections(1, params.requestedLoadSize)
                            .subscribe(
                                    { response ->
                                        Logger.e(TAG, response.toString())
                                        updateState(Status(State.DONE))
                                        // The featured endpoint returns the list itself; the
                                        // previous key is null because pages are never prepended,
                                        // and the next key is 2 because page 1 was just fetched.
                                        callback.onResult(response, null, 2)
                                    },
                                    {
                                        Logger.e(TAG, "loadInitial() - error:  ${it.message}")
                                        updateState(Status(State.ERROR, it.message))
                                        // The retry captures these same params and callback, so
                                        // retrying replays this initial load.
                                        setRetry(Action {
                                            loadInitial(params, callback)
                                        })
                                    }
                            ))
        } else {
            compositeDisposable.addAll(
                    unsplashCollectionRepository.collections(query.value, 1, params.requestedLoadSize)
                            .subscribe(
                                    { response ->
                                        Logger.e(TAG, response.toString())
                                        updateState(Status(State.DONE))
                                        // The search endpoint wraps the collections in results, so
                                        // only that list is passed to the pager.
                                        callback.onResult(response.results, null, 2)
                                    },
                                    {
                                        Logger.e(TAG, "loadInitial() - error:  ${it.message}")
                                        updateState(Status(State.ERROR, it.message))
                                        setRetry(Action {
                                            loadInitial(params, callback)
                                        })
                                    }
                            ))
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, IPhotoCollection>) {
        // LOADING is set before the page cap check, so even a capped call moves from LOADING
        // straight to DONE.
        updateState(Status(State.LOADING))
        // Caps paging at page 5: keys 2 to 5 are fetched, and a key of 6 returns without a request
        // or a callback, so no further pages arrive.
        if (params.key > 5) {
            updateState(Status(State.DONE))
            return
        }
        if (query.value == null) {
            compositeDisposable.addAll(
                    unsplashCollectionRepository.featuredCollections(params.key, params.requestedLoadSize)
                            .subscribe(
                                    { response ->
                                        Logger.e(TAG, response.toString())
                                        updateState(Status(State.DONE))
                                        // The next key is the current one plus one, e.g. page 3
                                        // hands back key 4.
                                        callback.onResult(response, params.key + 1)
                                    },
                                    {
                                        Logger.e(TAG, "loadAfter() - error:  ${it.message}")
                                        updateState(Status(State.ERROR, it.message))
                                        // Retrying reuses the same key, so the failed page is
                                        // requested again rather than skipped.
                                        setRetry(Action {
                                            loadAfter(params, callback)
                                        })
                                    }
                            ))
        } else {
            compositeDisposable.addAll(
                    unsplashCollectionRepository.collections(query.value, params.key, params.requestedLoadSize)
                            .subscribe(
                                    { response ->
                                        Logger.e(TAG, response.toString())
                                        updateState(Status(State.DONE))
                                        // Same key step as the featured branch, applied to the
                                        // search results list.
                                        callback.onResult(response.results, params.key + 1)
                                    },
                                    {
                                        Logger.e(TAG, "loadAfter() - error:  ${it.message}")
                                        updateState(Status(State.ERROR, it.message))
                                        setRetry(Action {
                                            loadAfter(params, callback)
                                        })
                                    }
                            ))
        }
    }

    // Pages are only appended, never prepended.
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, IPhotoCollection>) {
    }
    // endregion snippet PageKeyedDataSource methods
}
