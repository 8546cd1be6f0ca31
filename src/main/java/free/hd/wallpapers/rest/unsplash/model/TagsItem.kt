/*
 * Holds one Unsplash tag's type and title, both nullable as decoded.
 */
package free.hd.wallpapers.rest.unsplash.model

import com.google.gson.annotations.SerializedName

data class TagsItem(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("title")
    val title: String? = null
)
