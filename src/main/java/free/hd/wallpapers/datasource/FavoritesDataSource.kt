/*
 * Builds the favorites list from image files saved in a folder under the given files directory.
 * Each file becomes a Photo whose id and author come from the file name and whose preview, thumb
 * and image URLs are all the file's absolute path. getImages wraps the scan in an Observable that
 * emits one list and completes, or emits an error if the scan throws.
 */
package free.hd.wallpapers.datasource

import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.rest.unsplash.model.Photo
import free.hd.wallpapers.util.AppProperties
import free.hd.wallpapers.util.Logger

import io.reactivex.Observable

import java.io.File
import java.util.ArrayList

class FavoritesDataSource {

    val TAG = FavoritesDataSource::class.java.simpleName

    private fun loadImagesFromDir(filesDir: String): List<IPhoto> {
        Logger.d(TAG, "loadImagesFromDir()")
        val list = ArrayList<IPhoto>()
        val favoritesFolder = File(File(filesDir), AppProperties.FAVORITES_DIR)

        if (!favoritesFolder.exists()) {
            // A missing folder gives an empty list rather than an error.
            return list
        }

        favoritesFolder.listFiles().forEach {

            // File names have the form "<imageId>__<authorName>"
            val parts = it?.name?.split("__")
            // A name like "abc__xyz" gives id "abc" and author "xyz". A name without "__" splits
            // into one part, so get(1) throws, and getImages passes that to onError.
            val imageId = parts?.get(0).toString()
            val authorName = parts?.get(1).toString()

            val path = it?.absolutePath
            list.add(Photo().apply {
                this.imageId = imageId
                this.author = authorName
                this.previewUrl = path
                this.thumbUrl = path
                this.imageUrl = path
            })
        }
        return list
    }

    fun getImages(filesDir: String): Observable<List<IPhoto>> {
        Logger.d(TAG, "getImages()")
        return Observable.create {
            try {
                val imagesInDir = loadImagesFromDir(filesDir)
                it.onNext(imagesInDir)
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }

}
