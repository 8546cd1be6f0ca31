/*
 * Source-neutral collection fields, where only the id is non-null and every other field may be
 * null.
 */
package free.hd.wallpapers.rest

interface IPhotoCollection {
    var collectionId: String
    var collectionDescription: String?
    var collectionPhotos: List<IPhoto>?
    var collectionPreviewPhotos: List<IPhoto>?
    val photosCount: Int?
}
