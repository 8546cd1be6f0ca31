/*
 * Holds an Unsplash user's id, username and name; mutable and Parcelable so Photo can set and
 * parcel its author.
 */
package free.hd.wallpapers.rest.unsplash.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class User(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("username")
    var username: String? = null,
    @SerializedName("name")
    var name: String? = null
) : Parcelable
