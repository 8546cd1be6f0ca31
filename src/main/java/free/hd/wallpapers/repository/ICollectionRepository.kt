/*
 * Defines the source-neutral contract for listing collections, fetching one collection, paging
 * through a collection's photos, downloading a photo body and signalling a download. Every member
 * returns an Rx stream except the download signal, which returns a Retrofit call.
 */
package free.hd.wallpapers.repository

import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.rest.IPhotoCollection
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call

interface ICollectionRepository<TCollection : IPhotoCollection, TPhoto : IPhoto> {

    /**
     * Callers through the interface default to page 1 with 30 items; overriding functions cannot
     * redeclare these defaults and inherit them.
     */
    fun collections(page: Int = 1, perPage: Int = 30): Observable<List<TCollection>>

    fun featuredCollections(page: Int = 1, perPage: Int = 30): Observable<List<TCollection>>

    fun collection(collectionId: String): Observable<TCollection>

    fun photos(collectionId: String?, page: Int = 1, perPage: Int = 30): Observable<List<TPhoto>>

    fun downloadPhoto(photoUrl: String): Observable<ResponseBody>

    fun triggerDownload(id: String): Call<Void>

}
