/*
 * Loads the saved favorite photos once, when the ViewModel is created, and publishes them together
 * with a loading, done or error Status. FavoritesDataSource reads the images from filesDir on an
 * io thread, and the results are posted to favoritesImages and status. deletePhoto removes one
 * photo's file on demand, and clearing the ViewModel disposes a load that is still pending.
 */
package free.hd.wallpapers.datasource.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import free.hd.wallpapers.datasource.FavoritesDataSource
import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.datasource.model.Status
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.util.Logger

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class FavoritesViewModel(filesDir: String) : ViewModel() {

    private val TAG = FavoritesViewModel::class.java.simpleName
    private val compositeDisposable = CompositeDisposable()

    val favoritesDataSource = FavoritesDataSource()
    val status = MutableLiveData<Status>()
    val favoritesImages = MutableLiveData<List<IPhoto>>()

    init {
        Logger.d(TAG, "init()")
        // LOADING is posted before the load starts, so an observer sees it ahead of DONE or ERROR.
        status.postValue(Status(State.LOADING))

        compositeDisposable.addAll(
            favoritesDataSource.getImages(filesDir)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    favoritesImages.postValue(it)
                    status.postValue(Status(State.DONE))
                }, {
                    status.postValue(Status(State.ERROR, it.message))
                })
        )
    }

    /**
     * Nothing runs until the Single is subscribed, and then it runs on the subscriber's thread;
     * imageUrl is used as a local file path, and any thrown exception is passed to onError.
     */
    fun deletePhoto(photo: IPhoto): Single<Status> = Single.create<Status> { emitter ->
        try {
            File(photo.imageUrl).delete()
            emitter.onSuccess(Status(State.DONE))
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    override fun onCleared() {
        Logger.d(TAG, "onCleared()")
        super.onCleared()
        compositeDisposable.clear()
    }
}
