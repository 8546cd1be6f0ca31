/*
 * Holds Unsplash's title, description and index flag for a resource; absent keys stay null.
 */
package free.hd.wallpapers.rest.unsplash.model

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("index")
    val index: Boolean? = null
)
