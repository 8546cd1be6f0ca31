/*
 * Exposes Unsplash collections and photos through the generic collection interface by logging the
 * arguments and delegating each call to the Unsplash service. The repository keeps no state beyond
 * the service, so paging and results come straight from the service's streams. It also offers a
 * query-based collection search outside the interface, which returns the service's search wrapper
 * instead of a list.
 */
package free.hd.wallpapers.repository

import free.hd.wallpapers.rest.service.UnsplashApiService
import free.hd.wallpapers.rest.unsplash.model.Collection
import free.hd.wallpapers.rest.unsplash.model.Photo
import free.hd.wallpapers.rest.unsplash.model.SearchCollections
import free.hd.wallpapers.util.Logger
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call

class UnsplashCollectionRepository(private val unsplashApiService: UnsplashApiService) : ICollectionRepository<Collection, Photo> {

    private val TAG = UnsplashCollectionRepository::class.java.simpleName

    override fun collections(page: Int, perPage: Int): Observable<List<Collection>> {
        Logger.v(TAG, "collections() page: $page, perPage: $perPage")
        return unsplashApiService.collections(page, perPage)
    }

    /**
     * This calls the same service method as collections, so both return the same pages for the
     * same arguments.
     */
    override fun featuredCollections(page: Int, perPage: Int): Observable<List<Collection>> {
        Logger.v(TAG, "collections() page: $page, perPage: $perPage")
        return unsplashApiService.collections(page, perPage)
    }

    /**
     * This overload, outside the interface, searches by query and defaults to "wallpapers", page 1
     * and 30 per page. It is chosen by supplying a query, because two positional Int arguments
     * match the override.
     */
    fun collections(query: String? = "wallpapers",
                    page: Int = 1, perPage: Int = 30): Observable<SearchCollections> {
        Logger.v(TAG, "collections() query: $query, page: $page, perPage: $perPage")
        return unsplashApiService.collections(query, page, perPage)
    }

    override fun collection(collectionId: String): Observable<Collection> {
        Logger.v(TAG, "collections() collectionId: $collectionId")
        return unsplashApiService.collection(collectionId)
    }

    override fun photos(collectionId: String?, page: Int, perPage: Int): Observable<List<Photo>> {
        Logger.v(TAG, "collections() collectionId: $collectionId, page: $page, perPage: $perPage")
        // collectionId is passed through as given, including null.
        return unsplashApiService.photos(collectionId, page, perPage)
    }

    override fun downloadPhoto(photoUrl: String): Observable<ResponseBody> {
        return unsplashApiService.downloadPhoto(photoUrl)
    }

    override fun triggerDownload(id: String): Call<Void> {
        Logger.v(TAG, "triggerDownload() - id: $id")
        // The returned Retrofit Call is not executed here, so the request is sent only when the
        // caller executes or enqueues it.
        return unsplashApiService.triggerDownload(id)
    }
}
