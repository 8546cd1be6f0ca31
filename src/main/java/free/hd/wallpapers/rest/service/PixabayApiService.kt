/*
 * Declares Retrofit endpoints for a Pixabay photo search and for raw image downloads, each
 * returned as an RxJava 2 Observable. The Factory companion's create() builds the service with
 * Gson parsing, the RxJava adapter, BASE_URL and the logging client from client().
 */
package free.hd.wallpapers.rest.service

import free.hd.wallpapers.rest.pixabay.model.Response
import io.reactivex.Observable
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface PixabayApiService {
    /**
     * "." resolves to BASE_URL itself, with the query parameters appended; Retrofit requires that
     * base URL to end in a slash.
     */
    @GET(".")
    fun photos(@Query("q") category: String, @Query("page") page: Int,
               @Query("per_page") perPage: Int,
               @Query("key") key: String = "YOUR_PIXABAY_API_KEY",
               @Query("image_type") imageType: String = "photo"
    ): Observable<Response>

    @GET
    fun downloadPhoto(@Url imageUrl: String) : Observable<ResponseBody>

    companion object Factory {
        // The pixabay.base.url system property, read once when the companion initialises, replaces
        // the default host.
        var BASE_URL = System.getProperty("pixabay.base.url") ?: "https://pixabay.com/api/"
            private set

        fun client(): OkHttpClient {
            val interceptor = HttpLoggingInterceptor()
            // BODY logs headers and full bodies of every request and response.
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            return OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .build()
        }

        fun create(): PixabayApiService {
            val retrofit = Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(BASE_URL)
                    .client(client())
                    .build()

            return retrofit.create(PixabayApiService::class.java)
        }
    }
}
