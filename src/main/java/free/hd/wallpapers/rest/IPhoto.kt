/*
 * Source-neutral photo fields; Parcelable so photos can travel in Android bundles.
 */
package free.hd.wallpapers.rest

import android.os.Parcelable

interface IPhoto : Parcelable {
    var imageId: String
    var imageUrl: String?
    var previewUrl: String?
    var thumbUrl: String?
    var author: String?
}
