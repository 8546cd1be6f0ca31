/*
 * Adapts a collection record read from JSON through Gson's SerializedName keys to the
 * IPhotoCollection interface. The interface properties read and write the serialized fields: the
 * id, the title, and the preview items, which are turned into Photo objects and back. The photos
 * list has no JSON key and is simply passed through.
 */
package free.hd.wallpapers.rest.unsplash.model

import com.google.gson.annotations.SerializedName

import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.rest.IPhotoCollection
import free.hd.wallpapers.util.Logger

data class Collection(
    @SerializedName("featured")
    val featured: Boolean? = null,
    @SerializedName("private")
    val jsonMemberPrivate: Boolean? = null,
    @SerializedName("cover_photo")
    val coverPhoto: CoverPhoto? = null,
    @SerializedName("total_photos")
    val totalPhotos: Int? = null,
    @SerializedName("share_key")
    val shareKey: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("tags")
    val tags: List<TagsItem>? = null,
    @SerializedName("preview_photos")
    var previewPhotos: List<PreviewPhotosItem>? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("curated")
    val curated: Boolean? = null,
    @SerializedName("meta")
    val meta: Meta? = null,
    @SerializedName("links")
    val links: Links? = null,
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("published_at")
    val publishedAt: String? = null,
    @SerializedName("user")
    val user: User? = null,
    var photos: List<IPhoto>?
) : IPhotoCollection {

    /**
     * The getter's non-null assertion throws when id is null, for example when the JSON had no
     * "id" key.
     */
    override var collectionId: String
        get() = id!!
        set(id) {
            this.id = id
        }

    /**
     * The collection description is backed by title, not by the description field, so setting it
     * overwrites the title.
     */
    override var collectionDescription: String?
        get() = title
        set(description) {
            this.title = description
        }

    override var collectionPreviewPhotos: List<IPhoto>?
        get() {
            // Null while the preview list is null; throws only if an item lacks its id.
            return previewPhotos?.map { item ->
                Logger.d("Collection", "${item.urls?.thumb}")
                // Each read builds new Photo objects, so edits to the returned items never reach
                // previewPhotos; assign a list through the setter to change them.
                Photo().apply {
                    imageId = item.id!!
                    previewUrl = item.urls?.thumb
                    imageUrl = item.urls?.full
                }
            }
        }
        set(previewPhotos) {
            // Assigning null clears the preview list.
            if (previewPhotos == null) {this.previewPhotos = null; return}
            this.previewPhotos = ArrayList()
            for (photo in previewPhotos!!) {
                val item = PreviewPhotosItem(Urls(null, photo.previewUrl, null, null, photo.imageUrl), photo.imageId)
                // Each + creates a new list, which keeps the input order; three photos give lists
                // of one, two and three items.
                this.previewPhotos = this.previewPhotos!! + item
            }
        }

    override var collectionPhotos: List<IPhoto>?
        get() {
            return photos
        }
        set(photos) {
            this.photos = photos
        }

    override val photosCount: Int?
        get() = totalPhotos!!

}
