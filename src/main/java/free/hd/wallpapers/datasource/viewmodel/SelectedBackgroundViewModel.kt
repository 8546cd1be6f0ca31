/*
 * Downloads one photo into a fixed cache file and reports its progress. downloadPhoto subscribes
 * to the repository download on an io thread and hands the response body to saveDownloadedData.
 * That method streams the body into cacheDir/temp/background.jpg in 4 KB reads, posting LOADING
 * statuses with a percentage, then the finished File and DONE. Errors from either the request or
 * the copy become ERROR statuses on progress. Clearing the ViewModel disposes any download still
 * in flight.
 */
package free.hd.wallpapers.datasource.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.datasource.model.Status
import free.hd.wallpapers.provider.CollectionProvider
import free.hd.wallpapers.repository.ICollectionRepository
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.rest.IPhotoCollection
import free.hd.wallpapers.util.Logger

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream

import okhttp3.ResponseBody

class SelectedBackgroundViewModel(private val cacheDir: String) : ViewModel() {

    private val TAG = SelectedBackgroundViewModel::class.java.simpleName

    private val compositeDisposable = CompositeDisposable()
    val collectionRepository: ICollectionRepository<IPhotoCollection, IPhoto> = CollectionProvider.provideCollectionRepository()

    var progress: MutableLiveData<Status> = MutableLiveData()
    var imageFile: MutableLiveData<File> = MutableLiveData()

    fun downloadPhoto(photoUrl: String) {
        Logger.d(TAG, "downloadPhoto: $photoUrl")
        // Clears the previous image first so observers stop showing it while the new download
        // runs.
        imageFile.postValue(null)

        compositeDisposable.addAll(
            collectionRepository.downloadPhoto(photoUrl)
                .subscribeOn(Schedulers.io())
                // Saved on the io thread; the results reach observers through postValue.
                .subscribe({ saveDownloadedData(it) },
                    { progress.postValue(Status(State.ERROR, it.message)) })
        )
    }

    private fun saveDownloadedData(body: ResponseBody) {
        var count: Int
        val data = ByteArray(4096)
        // OkHttp returns -1 when the length is unknown; progress then stays at 0.
        val fileSize = body.contentLength()
        Logger.d(TAG, "saveDownloadedData() - responseBody: ${body.contentLength()} ")

        val directory = File(cacheDir, "temp")
        if (!directory.exists()) directory.mkdirs()
        val outputFile = File(directory, "background.jpg")
        // Every download reuses the same file name, so the earlier image is replaced.
        if (outputFile.exists()) outputFile.delete()
        val bis = BufferedInputStream(body.byteStream(), 8192)
        // If the output file cannot be opened, the input stream is closed before the exception is
        // rethrown.
        val output = runCatching { FileOutputStream(outputFile) }.onFailure { bis.close() }.getOrThrow()
        var total: Long = 0

        try {
            while (bis.read(data).also { count = it } != -1) {
                total += count
                // For example, with 200000 bytes expected and 50000 read so far, this gives 25.0,
                // which is posted as 25.
                val currentProgress = if (fileSize > 0) (total * 100).toDouble() / fileSize else 0.0
                progress.postValue(Status(State.LOADING, null, currentProgress.toInt()))
                output.write(data, 0, count)
            }
            // Flushed before the File is posted so observers read the complete image.
            output.flush()
            imageFile.postValue(outputFile)
            progress.postValue(Status(State.DONE))
        } catch (e: Exception) {
            progress.postValue(Status(State.ERROR, e.message))
        } finally {
            // Both streams are closed whether the copy finished or failed.
            bis.close()
            output.close()
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
