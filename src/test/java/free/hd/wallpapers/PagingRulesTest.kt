/*
 * Checks the paging and ad rules beneath the screens. PixabayPhotosDataSource is driven by hand
 * through its PageKeyedDataSource callbacks against PixabayStandIn. Both paged adapters are asked
 * for view types and ad view holders without any RecyclerView attached.
 */
package free.hd.wallpapers

import android.os.Looper
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.paging.PageKeyedDataSource
import androidx.test.core.app.ApplicationProvider

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import free.hd.wallpapers.adapter.CollectionPagedAdapter
import free.hd.wallpapers.adapter.PhotosPagedAdapter
import free.hd.wallpapers.adapter.holder.AdViewHolder
import free.hd.wallpapers.datasource.PixabayPhotosDataSource
import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.repository.PixabayCollectionRepository
import free.hd.wallpapers.rest.pixabay.model.HitsItem
import free.hd.wallpapers.rest.service.PixabayApiService

import io.reactivex.disposables.CompositeDisposable

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import pixabay.PixabayStandIn

@RunWith(RobolectricTestRunner::class)
class PagingRulesTest {

    /**
     * Records each loadAfter result as its size and next key, so the test can see which pages
     * answered and which did not.
     */
    private class Pages : PageKeyedDataSource.LoadCallback<Int, HitsItem>() {
        val results = mutableListOf<Pair<Int, Int?>>()
        override fun onResult(data: List<HitsItem>, adjacentPageKey: Int?) {
            results += data.size to adjacentPageKey
        }
    }

    @Test
    fun photoPagesAreKeyedFromOneStopAfterPageFourAndAFailedPageReportsError() {
        PixabayStandIn.start()
        val source = PixabayPhotosDataSource("nature", PixabayCollectionRepository(PixabayApiService.create()), CompositeDisposable())
        val first = ArrayList<Any?>()
        // The initial load is expected to call the three-argument onResult; the overload with
        // position and count is left empty.
        source.loadInitial(PageKeyedDataSource.LoadInitialParams(30, false), object : PageKeyedDataSource.LoadInitialCallback<Int, HitsItem>() {
            override fun onResult(data: List<HitsItem>, position: Int, totalCount: Int, previousPageKey: Int?, nextPageKey: Int?) {}
            override fun onResult(data: List<HitsItem>, previousPageKey: Int?, nextPageKey: Int?) {
                first.addAll(listOf(data.size, previousPageKey, nextPageKey))
            }
        })
        // Page 1 gives 30 hits, no previous key and 2 as the next key.
        assertEquals(listOf(30, null, 2), first)

        val pages = Pages()
        source.loadAfter(PageKeyedDataSource.LoadParams(2, 30), pages)
        // Page 2 gives the remaining 10 hits and 3 as the next key.
        assertEquals(listOf(10 to 3), pages.results)

        // the stand-in has no page 3 of "nature": it answers 400
        source.loadAfter(PageKeyedDataSource.LoadParams(3, 30), pages)
        // Running the main looper delivers the posted state before it is read; the failed page
        // adds no result.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(State.ERROR, source.state.value)

        // Key 5 is past page four, so the source must report DONE and not call back; results still
        // hold only page 2.
        source.loadAfter(PageKeyedDataSource.LoadParams(5, 30), pages)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(State.DONE, source.state.value)
        assertEquals(1, pages.results.size)
    }

    @Test
    fun everyTenthRowOfBothListsIsAnAdOfItsPlace() {
        val parent = FrameLayout(ApplicationProvider.getApplicationContext())
        val collections = CollectionPagedAdapter({}, {})
        val photos = PhotosPagedAdapter { _, _ -> }
        // Each pair is a position and its expected view type: 0 is a normal row, tenth positions
        // get ad types 1 to 3 (10 gives 1, 40 gives 2, 60 gives 3), and 61 is a normal row again.
        for ((position, type) in listOf(0 to 0, 10 to 1, 20 to 2, 30 to 3, 40 to 2, 50 to 1, 60 to 3, 61 to 0)) {
            assertEquals(type, collections.getItemViewType(position))
            assertEquals(type, photos.getItemViewType(position))
        }
        // View type 2 in the collections adapter must build an AdViewHolder whose LinearLayout
        // holds a large-banner AdView with the unit id banner-collection-2.
        val banner = ((collections.onCreateViewHolder(parent, 2) as AdViewHolder).itemView as LinearLayout).getChildAt(0) as AdView
        assertEquals(AdSize.LARGE_BANNER to "banner-collection-2", banner.adSize to banner.adUnitId)
        // The photos adapter uses a medium rectangle instead, again with the type number at the
        // end of its unit id.
        val rectangle = ((photos.onCreateViewHolder(parent, 3) as AdViewHolder).itemView as LinearLayout).getChildAt(0) as AdView
        assertEquals(AdSize.MEDIUM_RECTANGLE to "banner-photos-3", rectangle.adSize to rectangle.adUnitId)
    }
}
