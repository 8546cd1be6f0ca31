/*
 * Lists photo collections stored on disk as folders under "collections" in the given directory.
 * Each folder becomes one PhotoCollection whose preview photos are the files inside it. Only
 * loadInitial does any work. It emits all collections in a single result, so loadAfter and
 * loadBefore are empty and no further pages follow. Status goes through PagedDataSource's
 * LiveData, and a failed scan is registered there for retry.
 */
package free.hd.wallpapers.datasource

import androidx.paging.PageKeyedDataSource

import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.datasource.model.Status
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.rest.IPhotoCollection
import free.hd.wallpapers.rest.pixabay.model.HitsItem
import free.hd.wallpapers.rest.pixabay.model.PhotoCollection

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action

import java.io.File
import java.util.ArrayList

import free.hd.wallpapers.util.Logger

class PixabayCollectionsDataSource(
    val filesDirectory: String,
    val compositeDisposable: CompositeDisposable
) : PagedDataSource(compositeDisposable) {

    val TAG: String? = PixabayCollectionsDataSource::class.simpleName
    val photoCollections: List<IPhotoCollection> = ArrayList()

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, IPhotoCollection>) {
        updateState(Status(State.LOADING))
        compositeDisposable.addAll(loadCollections()
            .subscribe(
                {
                    updateState(Status(State.DONE))
                    // Key 2 is handed on, but loadAfter ignores it, so this one page holds every
                    // collection.
                    callback.onResult(it, null, 2)
                },
                {
                    Logger.e(TAG, "loadInitial() - error:  ${it.message!!}")
                    updateState(Status(State.ERROR, it.message))
                    setRetry(Action { loadInitial(params, callback) })
                }))
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, IPhotoCollection>) {}

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, IPhotoCollection>) {}

    // Each sub-folder of "collections" is one collection
    private fun loadCollections(): Observable<List<IPhotoCollection>> {
        return Observable.create {
            // If the folder is missing, listFiles returns null and forEach throws.
            // Observable.create routes that throwable to onError, so loadInitial posts ERROR.
            val collectionFolders = File(filesDirectory, "collections").listFiles()
            val collectionList = ArrayList<IPhotoCollection>()
            collectionFolders.forEach { collectionFolder ->
                val name = collectionFolder.name
                val collection = createCollection(name, collectionFolder)
                collectionList.add(collection)
            }
            it.onNext(collectionList)
        }
    }

    private fun createCollection(collectionName: String, folder: File): IPhotoCollection {
        val photos = folder.listFiles()
        val collection = PhotoCollection()
        val photoList = ArrayList<IPhoto>()
        photos.forEach {
            // The file's absolute path serves as the preview, image and thumb URL, so every size
            // shows the same local file.
            val path = it.absolutePath
            val photo = HitsItem()
            photo.previewUrl = path
            photo.imageUrl = path
            photo.thumbUrl = path

            photoList.add(photo)
        }
        // For example, folder "nature_animals" gets the description "nature & animals" and keeps
        // "nature_animals" as its id.
        collection.collectionDescription = collectionName.replace("_", " & ")
        collection.collectionPreviewPhotos = photoList
        collection.collectionId = collectionName
        return collection
    }
}
