/*
 * Declares Retrofit endpoints relative to Unsplash's base URL: paged collection lists and
 * searches, one collection, a collection's photos, and two download calls. The list, search and
 * download calls return RxJava Observables that emit the Gson-decoded body, while triggerDownload
 * returns a Call that sends nothing until it is executed or enqueued.
 */
package free.hd.wallpapers.rest.service

import free.hd.wallpapers.rest.unsplash.model.Collection
import free.hd.wallpapers.rest.unsplash.model.Photo
import free.hd.wallpapers.rest.unsplash.model.SearchCollections
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Unsplash's API, relative to its base URL (https://api.unsplash.com/).
 */
interface UnsplashApiService {

    @GET("collections")
    fun collections(@Query("page") page: Int, @Query("per_page") perPage: Int): Observable<List<Collection>>

    /**
     * Shares its name with the list call above; Retrofit tells them apart by path, and a null
     * query is left out of the URL.
     */
    @GET("search/collections")
    fun collections(@Query("query") query: String?, @Query("page") page: Int,
                    @Query("per_page") perPage: Int): Observable<SearchCollections>

    @GET("collections/{id}")
    fun collection(@Path("id") collectionId: String): Observable<Collection>

    @GET("collections/{id}/photos")
    fun photos(@Path("id") collectionId: String?, @Query("page") page: Int,
               @Query("per_page") perPage: Int): Observable<List<Photo>>

    @GET
    fun downloadPhoto(@Url photoUrl: String): Observable<ResponseBody>

    @GET("photos/{id}/download")
    fun triggerDownload(@Path("id") id: String): Call<Void>
}
