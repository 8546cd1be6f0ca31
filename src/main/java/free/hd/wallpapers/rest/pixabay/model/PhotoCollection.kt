/*
 * Holds one photo collection for the IPhotoCollection contract, each property reading and writing
 * its own private backing field. Only collectionId is required; the other fields stay null until
 * set.
 */
package free.hd.wallpapers.rest.pixabay.model

import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.rest.IPhotoCollection

class PhotoCollection : IPhotoCollection {
    /**
     * lateinit: reading collectionId before it is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _id: String

    private var _description: String ?= null

    private var _previewPhotos: List<IPhoto> ?= null

    private var _collectionPhotos: List<IPhoto> ?= null

    override var collectionPhotos: List<IPhoto>?
        get() = _collectionPhotos
        set(photos) {
            _collectionPhotos = photos
        }

    /**
     * Counts collectionPhotos only, not the preview list, and is null while that list is unset; a
     * three-photo list gives 3.
     */
    override val photosCount: Int?
        get() = _collectionPhotos?.count()

    override var collectionId: String
        get() = _id
        set(id) {
            _id = id
        }

    override var collectionDescription: String?
        get() = _description
        set(description) {
            _description = description
        }

    override var collectionPreviewPhotos: List<IPhoto>?
        get() = _previewPhotos
        set(previewPhotos) {
            _previewPhotos = previewPhotos
        }
}
