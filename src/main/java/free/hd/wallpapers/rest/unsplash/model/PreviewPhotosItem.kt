/*
 * Holds one preview photo's id and its nested Urls, both nullable as decoded.
 */
package free.hd.wallpapers.rest.unsplash.model

import com.google.gson.annotations.SerializedName

data class PreviewPhotosItem(
    @SerializedName("urls")
    val urls: Urls? = null,
    @SerializedName("id")
    val id: String? = null
)
