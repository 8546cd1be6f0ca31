/*
 * Drives the Collections screen under Robolectric through AppHost. All but one of the tests start
 * the app from Splash; the last starts MainActivity on its own. The tests tap rows, previews, the
 * search view or menu items, then run the main looper until the paged lists settle. Together they
 * check paging with ad rows, navigation by collection id and by search word, that a hidden screen
 * drops its LiveData observers, navigating up from Favorites, and how a failed load is reported.
 */
package free.hd.wallpapers

import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import free.hd.wallpapers.datasource.viewmodel.CollectionsViewModel
import free.hd.wallpapers.datasource.viewmodel.PhotosViewModel
import free.hd.wallpapers.ui.activity.MainActivity
import free.hd.wallpapers.ui.fragment.CollectionsFragment
import free.hd.wallpapers.ui.fragment.FavoritesFragment
import free.hd.wallpapers.ui.fragment.SelectedCollectionFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CollectionsTest {

    @Test
    fun tappingARowListsItsPhotosWithAdRowsAndScrollingLoadsTheNextPage() {
        val activity = AppHost.startApp()
        val photos = AppHost.openCollection(activity, "nature")
        // Waits for the whole first page of 30 before scrolling to its end.
        AppHost.waitFor { photos.adapter!!.itemCount >= 30 }
        // Scrolling to the last loaded row makes the paged list ask for page 2; the test expects
        // 10 more rows, so 30 + 10 = 40.
        photos.scrollToPosition(29)
        AppHost.waitFor { photos.adapter!!.itemCount == 40 }
        // Positions 10, 20 and 30 are tenth rows, which PagingRulesTest expects to be ad view
        // types; here each must hold a medium-rectangle AdView as its first child.
        for (position in listOf(10, 20, 30)) {
            photos.scrollToPosition(position)
            val ad = AppHost.waitFor { photos.findViewHolderForAdapterPosition(position) }.itemView as android.view.ViewGroup
            assertEquals(AdSize.MEDIUM_RECTANGLE, (ad.getChildAt(0) as AdView).adSize)
        }
        // page 3 is past the stand-in's 40 hits: it answers 400 and the progress bar goes away
        photos.scrollToPosition(39)
        // The progress bar is looked up in the recycler's parent, the layout of the photo screen.
        val progressBar = (photos.parent as View).findViewById<ProgressBar>(R.id.progressBar)
        AppHost.waitFor { progressBar.visibility == View.GONE }
        // The failed third page adds no rows, so the count stays at 40.
        assertEquals(40, photos.adapter!!.itemCount)
    }

    @Test
    fun tappingAPreviewOpensItsCollection() {
        val activity = AppHost.startApp()
        // With preview = true, the test taps the first preview inside the row instead of the row
        // itself.
        val photos = AppHost.openCollection(activity, "sea & sky", preview = true)
        val fragment = AppHost.shown<SelectedCollectionFragment>(activity, R.id.selectedCollectionFragment)
        // The collection is opened by its id argument, which differs from the row's title.
        assertEquals("sea_sky", fragment.requireArguments().getString("id"))
        // Six photos are expected in that collection.
        AppHost.waitFor { photos.adapter!!.itemCount == 6 }
    }

    @Test
    fun submittingASearchOpensTheWordAndClearingItReloadsTheCollections() {
        val activity = AppHost.startApp()
        val rows = AppHost.recyclerOf(activity, R.id.collectionsFragment)
        // Four collection rows are expected before any search.
        AppHost.waitFor { rows.adapter!!.itemCount == 4 }
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menuSearch).actionView as SearchView
        val before = (rows.adapter as androidx.paging.PagedListAdapter<*, *>).currentList
        // An empty query, set without submitting, must load a new PagedList; the test compares
        // instances rather than contents to show that the collections were reloaded.
        search.setQuery("", false)
        AppHost.waitFor { (rows.adapter as androidx.paging.PagedListAdapter<*, *>).currentList.let { it != null && it !== before } }
        assertNotSame(before, (rows.adapter as androidx.paging.PagedListAdapter<*, *>).currentList)

        // Submitting a word opens the photo screen for that word, where 12 photos are expected.
        search.setQuery("city", true)
        val photos = AppHost.recyclerOf(activity, R.id.selectedCollectionFragment)
        AppHost.waitFor { photos.adapter!!.itemCount == 12 }
    }

    @Test
    fun aScreenLeftForTheNextKeepsNoObserversUntilItShowsAgain() {
        val activity = AppHost.startApp()
        val photos = AppHost.openCollection(activity, "city")
        // Reads the activity-scoped CollectionsViewModel; its collections must have no observers
        // while the Collections screen is replaced.
        val collections = ViewModelProvider(activity).get(CollectionsViewModel::class.java).collections
        assertFalse(collections.hasObservers())
        val collection = AppHost.shown<SelectedCollectionFragment>(activity, R.id.selectedCollectionFragment)
        AppHost.waitFor { photos.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        AppHost.shown<Fragment>(activity, R.id.selectedBackgroundFragment)
        // PhotosViewModel is scoped to the collection fragment, and its photos must have no
        // observers while the photo screen is shown.
        assertFalse(ViewModelProvider(collection).get(PhotosViewModel::class.java).photos.hasObservers())
        // Two back presses return from the photo to the collection and then to Collections, which
        // must observe its LiveData again.
        activity.onBackPressed()
        activity.onBackPressed()
        AppHost.shown<CollectionsFragment>(activity, R.id.collectionsFragment)
        assertTrue(collections.hasObservers())
    }

    @Test
    fun favoritesMenuItemNavigatesByItsActionIdAndUpComesBack() {
        val activity = AppHost.startApp()
        AppHost.shown<CollectionsFragment>(activity, R.id.collectionsFragment)
        // Clicking the menu item whose id equals the navigation action id must open Favorites.
        shadowOf(activity).clickMenuItem(R.id.action_collectionsFragment_to_favoritesFragment)
        AppHost.shown<FavoritesFragment>(activity, R.id.favoritesFragment)
        // onSupportNavigateUp must report that it handled the event and bring back the Collections
        // screen.
        assertTrue(activity.onSupportNavigateUp())
        AppHost.shown<CollectionsFragment>(activity, R.id.collectionsFragment)
    }

    @Test
    fun aFailedCollectionsLoadShowsItsMessageAsASnackbar() {
        // MainActivity without Splash: no bundled collections have been copied
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The load error is expected to surface as visible text containing "must not be null",
        // found by searching every visible text in the window.
        AppHost.waitFor { AppHost.texts(activity.window.decorView).any { "must not be null" in it } }
        // The failure must leave navigation on the Collections screen.
        assertEquals(R.id.collectionsFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
