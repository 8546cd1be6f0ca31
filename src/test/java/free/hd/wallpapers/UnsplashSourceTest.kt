/*
 * Exercises the Unsplash repository and its page-keyed data sources against a local MockWebServer,
 * checking both the models parsed from canned JSON and the exact request paths sent. The
 * repository helper installs a dispatcher that answers by path, and the Initial callback gathers
 * the pages each loadInitial delivers so the test can inspect them. A second test checks, without
 * any network, how a Collection derives its preview photos.
 */
package free.hd.wallpapers

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource

import free.hd.wallpapers.datasource.UnsplashCollectionsDataSource
import free.hd.wallpapers.datasource.UnsplashPhotosDataSource
import free.hd.wallpapers.repository.UnsplashCollectionRepository
import free.hd.wallpapers.rest.IPhotoCollection
import free.hd.wallpapers.rest.service.UnsplashApiService
import free.hd.wallpapers.rest.unsplash.model.Collection
import free.hd.wallpapers.rest.unsplash.model.Photo
import free.hd.wallpapers.rest.unsplash.model.PreviewPhotosItem
import free.hd.wallpapers.rest.unsplash.model.Urls

import io.reactivex.disposables.CompositeDisposable

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** The Unsplash source, not wired into the app, works when a caller creates it. */
@RunWith(RobolectricTestRunner::class)
class UnsplashSourceTest {

    /**
     * One collection JSON serves both the listing and the search answer; the checks below read its
     * id, title and total_photos, and expect the preview photo's thumb to come back as previewUrl
     * and its full as imageUrl.
     */
    private val collection = """{"id":"c1","title":"Mountains","total_photos":12,"cover_photo":{"id":"p0"},
        "preview_photos":[{"id":"p1","urls":{"thumb":"t1","full":"f1"}}],"user":{"name":"Ann"},"links":{"self":"s"},
        "tags":[{"type":"search","title":"peak"}],"meta":{"index":false}}"""
    /**
     * The full, regular and thumb urls and the user name are expected back as imageUrl,
     * previewUrl, thumbUrl and author; raw and small are not checked.
     */
    private val photo = """{"id":"p1","urls":{"raw":"r1","full":"f1","regular":"g1","small":"s1","thumb":"t1"},"user":{"id":"u1","name":"Ann"}}"""

    private fun repository(server: MockWebServer): UnsplashCollectionRepository {
        // Matches on the encoded path only, so query parameters never change the body; any other
        // path, such as the download trigger, gets an empty JSON object.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when (request.requestUrl!!.encodedPath()) {
                "/collections" -> "[$collection]"
                "/search/collections" -> """{"total":1,"total_pages":1,"results":[$collection]}"""
                "/collections/c1/photos" -> "[$photo]"
                else -> "{}"
            })
        }
        // The base URL is the server's root, so the service's paths arrive exactly as the
        // dispatcher matches them and as the final assertion lists them.
        val retrofit = Retrofit.Builder().baseUrl(server.url("/"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create()).build()
        return UnsplashCollectionRepository(retrofit.create(UnsplashApiService::class.java))
    }

    /**
     * Records each list passed to the three-argument onResult; the positional overload drops its
     * data, so a source that reports through it would leave pages empty and fail the single()
     * checks.
     */
    private class Initial<T> : PageKeyedDataSource.LoadInitialCallback<Int, T>() {
        val pages = mutableListOf<List<T>>()
        override fun onResult(data: List<T>, position: Int, totalCount: Int, previousPageKey: Int?, nextPageKey: Int?) {}
        override fun onResult(data: List<T>, previousPageKey: Int?, nextPageKey: Int?) { pages += data }
    }

    @Test
    fun collectionsSearchPhotosAndTheDownloadTriggerGoToUnsplashsPaths() {
        MockWebServer().use { server ->
            val repository = repository(server)
            // With no query value the first source is expected to list collections; once
            // "mountains" is set, a second source is expected to search, as the recorded paths
            // confirm.
            val query = MutableLiveData<String>()
            val collections = Initial<IPhotoCollection>()
            UnsplashCollectionsDataSource(query, repository, CompositeDisposable())
                .loadInitial(PageKeyedDataSource.LoadInitialParams(30, false), collections)
            query.value = "mountains"
            UnsplashCollectionsDataSource(query, repository, CompositeDisposable())
                .loadInitial(PageKeyedDataSource.LoadInitialParams(30, false), collections)
            // Both loads append to the same callback, so the listed and the searched page are
            // checked alike; single() fails unless each page holds exactly one collection.
            for (found in collections.pages.map { it.single() }) {
                assertEquals(listOf("c1", "Mountains", 12), listOf(found.collectionId, found.collectionDescription, found.photosCount))
                val preview = found.collectionPreviewPhotos!!.single()
                assertEquals(listOf("p1", "t1", "f1"), listOf(preview.imageId, preview.previewUrl, preview.imageUrl))
            }

            val photos = Initial<Photo>()
            UnsplashPhotosDataSource("c1", repository, CompositeDisposable())
                .loadInitial(PageKeyedDataSource.LoadInitialParams(30, false), photos)
            // Fails unless exactly one page with exactly one photo was delivered.
            val loaded = photos.pages.single().single()
            assertEquals(listOf("p1", "f1", "g1", "t1", "Ann"), listOf(loaded.imageId, loaded.imageUrl, loaded.previewUrl, loaded.thumbUrl, loaded.author))
            // Executed directly so that its request is recorded in order after the paging
            // requests.
            repository.triggerDownload("p1").execute()

            // Taking exactly requestCount requests means an extra, missing or reordered request
            // fails; page=1 and per_page=30 follow from loadInitial with a requested size of 30.
            assertEquals(listOf("/collections?page=1&per_page=30", "/search/collections?query=mountains&page=1&per_page=30",
                "/collections/c1/photos?page=1&per_page=30", "/photos/p1/download"),
                (1..server.requestCount).map { server.takeRequest().path })
        }
    }

    @Test
    fun previewPhotosAreNullWithoutAListOrAThumbnailAndAnAssignedListIsKept() {
        // Built without a preview list, the collection reports null; a list assigned afterwards is
        // read back unchanged.
        val bare = Collection(id = "c2", photos = null)
        assertNull(bare.collectionPreviewPhotos)
        bare.collectionPreviewPhotos = listOf(Photo().apply { imageId = "p2"; previewUrl = "t2"; imageUrl = "f2" })
        val kept = bare.collectionPreviewPhotos!!.single()
        assertEquals(listOf("p2", "t2", "f2"), listOf(kept.imageId, kept.previewUrl, kept.imageUrl))

        // A preview item whose urls carry only full still yields a photo, but its previewUrl stays
        // null because it comes from thumb.
        val noThumbnail = Collection(previewPhotos = listOf(PreviewPhotosItem(Urls(full = "f3"), "p3")), photos = null)
        assertNull(noThumbnail.collectionPreviewPhotos!!.single().previewUrl)
    }
}
