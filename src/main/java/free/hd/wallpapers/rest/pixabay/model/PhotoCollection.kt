package free.hd.wallpapers.rest.pixabay.model

import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.rest.IPhotoCollection

class PhotoCollection : IPhotoCollection {
    /**
     * lateinit: reading collectionId before setCollectionId throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _id: String

    private var _description: String ?= null

    private var _previewPhotos: List<IPhoto> ?= null

    private var _collectionPhotos: List<IPhoto> ?= null

    override val collectionPhotos: List<IPhoto>?
        get() = _collectionPhotos

    /**
     * Null, not zero, while no collection photos are set; preview photos are never counted here.
     */
    override val photosCount: Int?
        get() = _collectionPhotos?.count()

    override val collectionId: String
        get() = _id

    override val collectionDescription: String?
        get() = _description

    override val collectionPreviewPhotos: List<IPhoto>?
        get() = _previewPhotos

    override fun setCollectionPhotos(photos: List<IPhoto>?) {
        _collectionPhotos = photos
    }

    override fun setCollectionId(id: String) {
       _id = id
    }

    override fun setCollectionDescription(description: String?) {
        _description = description
    }

    override fun setCollectionPreviewPhotos(previewPhotos: List<IPhoto>?) {
        _previewPhotos = previewPhotos
    }
}
