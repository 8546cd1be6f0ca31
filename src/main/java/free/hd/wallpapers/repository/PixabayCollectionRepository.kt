/*
 * Serves wallpaper photos from the Pixabay service through the generic collection interface. Only
 * photos and downloadPhoto reach the service: photos unwraps each page response into its hits
 * list, and downloadPhoto passes the service stream through unchanged. The collection lookups make
 * no service call, and the download trigger is a local Call that sends nothing.
 */
package free.hd.wallpapers.repository

import free.hd.wallpapers.rest.pixabay.model.HitsItem
import free.hd.wallpapers.rest.pixabay.model.PhotoCollection
import free.hd.wallpapers.rest.service.PixabayApiService
import free.hd.wallpapers.util.Logger
import io.reactivex.Observable
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PixabayCollectionRepository(private val pixabayApiService: PixabayApiService) : ICollectionRepository<PhotoCollection, HitsItem> {

    private val TAG = PixabayCollectionRepository::class.java.simpleName

    override fun collections(page: Int, perPage: Int): Observable<List<PhotoCollection>> {
        return Observable.create(null)
    }

    override fun featuredCollections(page: Int, perPage: Int): Observable<List<PhotoCollection>> {
        return Observable.create(null)
    }

    override fun collection(collectionId: String): Observable<PhotoCollection> {
        return Observable.create(null)
    }

    /**
     * collectionId is sent to the service as the category.
     */
    override fun photos(collectionId: String?, page: Int, perPage: Int): Observable<List<HitsItem>> {
        Logger.v(TAG, "collections() category: $collectionId, page: $page, perPage: $perPage")

        // A null collectionId throws before any request is built, and a response whose hits is
        // null ends the stream with a NullPointerException raised inside map.
        return pixabayApiService.photos(collectionId!!, page, perPage).map { it.hits!! }
    }

    override fun downloadPhoto(photoUrl: String): Observable<ResponseBody> = pixabayApiService.downloadPhoto(photoUrl)

    // Pixabay needs no download trigger; returns a no-op call
    override fun triggerDownload(id: String): Call<Void> {
        // The stub reports itself as already executed and cancelled, and clone hands back the same
        // instance. execute returns a success Response with a null body, while enqueue returns
        // without invoking the callback.
        return object : Call<Void> {
            override fun isExecuted() = true

            override fun clone(): Call<Void> = this

            override fun isCanceled() = true

            override fun cancel() {
            }

            override fun execute(): Response<Void> {
                return Response.success(null)
            }

            override fun enqueue(callback: Callback<Void>) {
            }

            override fun request(): Request {
                return Request.Builder().build()
            }

        }
    }
}
