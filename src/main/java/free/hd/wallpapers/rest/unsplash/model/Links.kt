/*
 * Holds the link strings Unsplash returns for a resource under their JSON names; any of them may
 * be null.
 */
package free.hd.wallpapers.rest.unsplash.model

import com.google.gson.annotations.SerializedName

data class Links(
    @SerializedName("self")
    val self: String? = null,
    @SerializedName("html")
    val html: String? = null,
    @SerializedName("photos")
    val photos: String? = null,
    @SerializedName("related")
    val related: String? = null
)
