/*
 * Base class for paging sources of photo collections. It publishes Status through LiveData and
 * keeps a replayable copy of the last failed load. Subclasses post a status around each load and
 * call setRetry when one fails. retry() then resubscribes to that stored action, and every
 * subscription goes into the caller's CompositeDisposable.
 */
package free.hd.wallpapers.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import free.hd.wallpapers.datasource.model.Status
import free.hd.wallpapers.rest.IPhotoCollection

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

abstract class PagedDataSource(
    private val compositeDisposable: CompositeDisposable
) : PageKeyedDataSource<Int, IPhotoCollection>() {

    private var retryCompletable: Completable? = null

    var status: MutableLiveData<Status> = MutableLiveData()

    protected fun updateState(status: Status) {
        this.status.postValue(status)
    }

    fun retry() {
        if (retryCompletable != null) {
            compositeDisposable.addAll(retryCompletable!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
            )
        }
    }

    protected fun setRetry(action: Action?) {
        // Passing null clears the stored retry, so retry() then does nothing.
        retryCompletable = if (action == null) null else Completable.fromAction(action)
    }
}
