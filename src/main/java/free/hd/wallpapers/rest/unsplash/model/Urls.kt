/*
 * Holds the URLs of one photo's image sizes under Unsplash's JSON names; the fields are mutable
 * because Photo's setters write into them, and @Parcelize lets them travel inside a parcelled
 * Photo.
 */
package free.hd.wallpapers.rest.unsplash.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class Urls(
    @SerializedName("raw")
    var raw: String? = null,
    @SerializedName("thumb")
    var thumb: String? = null,
    @SerializedName("small")
    var small: String? = null,
    @SerializedName("regular")
    var regular: String? = null,
    @SerializedName("full")
    var full: String? = null
) : Parcelable
