/*
 * Holds a collection's cover photo as Gson decodes it; every field is nullable and stays null when
 * its key is absent.
 */
package free.hd.wallpapers.rest.unsplash.model

import com.google.gson.annotations.SerializedName

data class CoverPhoto(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("color")
    val color: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("urls")
    val urls: Urls? = null,
    @SerializedName("user")
    val user: User? = null
)
