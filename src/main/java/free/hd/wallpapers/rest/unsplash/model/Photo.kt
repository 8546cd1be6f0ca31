/*
 * Decodes one Unsplash photo with Gson and presents it through IPhoto, reading image URLs from the
 * nested Urls and the author's name from the nested User. Each setter first creates the nested
 * object if it is null, so setting previewUrl on a photo without urls leaves a new Urls where only
 * regular is set.
 */
package free.hd.wallpapers.rest.unsplash.model

import com.google.gson.annotations.SerializedName

import free.hd.wallpapers.rest.IPhoto

import kotlinx.android.parcel.Parcelize

/**
 * One Unsplash photo, under Unsplash's JSON names.
 */
@Parcelize
class Photo(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("width")
    var width: Int? = null,
    @SerializedName("height")
    var height: Int? = null,
    @SerializedName("color")
    var color: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("urls")
    var urls: Urls? = null,
    @SerializedName("user")
    var user: User? = null
) : IPhoto {

    /**
     * A null id reads as an empty string, so imageId never returns null.
     */
    override var imageId: String
        get() = id ?: ""
        set(value) { id = value }

    override var imageUrl: String?
        get() = urls?.full
        set(value) { urls = (urls ?: Urls()).apply { full = value } }

    override var previewUrl: String?
        get() = urls?.regular
        set(value) { urls = (urls ?: Urls()).apply { regular = value } }

    override var thumbUrl: String?
        get() = urls?.thumb
        set(value) { urls = (urls ?: Urls()).apply { thumb = value } }

    override var author: String?
        get() = user?.name
        set(value) { user = (user ?: User()).apply { name = value } }
}
