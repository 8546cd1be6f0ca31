/*
 * Maps one Pixabay search hit, filled by Gson from the JSON keys in each @SerializedName, onto the
 * app's IPhoto properties, so the screens can show or save it like any other photo. Each IPhoto
 * property reads and writes one backing field directly, and @Parcelize lets a hit be put in a
 * Bundle, as PhotoScreenTest does.
 */
package free.hd.wallpapers.rest.pixabay.model

import com.google.gson.annotations.SerializedName

import free.hd.wallpapers.rest.IPhoto

import kotlinx.android.parcel.Parcelize

/**
 * One hit of Pixabay's search answer, under Pixabay's JSON names.
 */
@Parcelize
class HitsItem(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("largeImageURL")
    var largeImageURL: String? = null,
    @SerializedName("webformatURL")
    var webformatURL: String? = null,
    @SerializedName("previewURL")
    var previewURL: String? = null,
    @SerializedName("user")
    var user: String? = null
) : IPhoto {

    override var imageId: String
        get() = id
        set(value) { id = value }

    override var imageUrl: String?
        get() = largeImageURL
        set(value) { largeImageURL = value }

    /**
     * The names shift by one size here: previewUrl reads webformatURL, while thumbUrl below reads
     * Pixabay's previewURL.
     */
    override var previewUrl: String?
        get() = webformatURL
        set(value) { webformatURL = value }

    override var thumbUrl: String?
        get() = previewURL
        set(value) { previewURL = value }

    override var author: String?
        get() = user
        set(value) { user = value }
}
