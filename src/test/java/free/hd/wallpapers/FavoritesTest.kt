/*
 * Checks the Favorites screen and FavoritesDataSource under Robolectric. The UI tests put files
 * named id__author__timestamp.jpg in filesDir/favorites after the app starts and before the screen
 * opens. They then check the empty text, the listed rows, opening a favorite without the save
 * button, and the long-press delete dialog. The last test calls FavoritesDataSource directly on a
 * temp dir to check how a file name splits into id and author, and that a name without those parts
 * makes the load fail.
 */
package free.hd.wallpapers

import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import free.hd.wallpapers.datasource.FavoritesDataSource
import free.hd.wallpapers.ui.activity.MainActivity
import free.hd.wallpapers.ui.fragment.FavoritesFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.io.File

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    /**
     * Each name holds an id, an author and a 14-digit timestamp joined by double underscores; the
     * opened photo's credits must show one of these authors.
     */
    private val names = listOf("1041__Oskar Wolff__20261217101010.jpg", "1001__Ravi Shah__20261217101111.jpg")

    /** Starts the app with [saved] favorites (copies of a bundled image) and opens the Favorites screen. */
    private fun openFavorites(saved: List<String>): Pair<MainActivity, View> {
        val activity = AppHost.startApp()
        // Files are written after startApp and before the Favorites screen opens, so the screen's
        // first load finds them.
        val favorites = File(activity.filesDir, "favorites").apply { mkdirs() }
        // Every favorite is a copy of the same bundled image; only the file names differ.
        saved.forEach { name -> activity.assets.open("collections/city/city_1.png").use { File(favorites, name).outputStream().use(it::copyTo) } }
        AppHost.shown<androidx.fragment.app.Fragment>(activity, R.id.collectionsFragment)
        shadowOf(activity).clickMenuItem(R.id.action_collectionsFragment_to_favoritesFragment)
        val view = AppHost.shown<androidx.fragment.app.Fragment>(activity, R.id.favoritesFragment).requireView()
        // A hidden progress bar means the first load has finished, so each test starts from a
        // settled list.
        AppHost.waitFor { view.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        return activity to view
    }

    private fun rows(view: View) = view.findViewById<RecyclerView>(R.id.recycler)

    @Test
    fun withNoneSavedTheEmptyTextShows() {
        val (_, view) = openFavorites(emptyList())
        val empty = view.findViewById<TextView>(R.id.tvEmpty)
        AppHost.waitFor { empty.visibility == View.VISIBLE }
        // With no files, the empty text shows and the list has no rows.
        assertEquals("No favorite photos yet", empty.text.toString())
        assertEquals(0, rows(view).adapter!!.itemCount)
    }

    @Test
    fun savedPhotosAreListedAndATapOpensOneWithoutTheSaveButton() {
        val (activity, view) = openFavorites(names)
        // Two files give two rows, and the empty text stays hidden.
        AppHost.waitFor { rows(view).adapter!!.itemCount == 2 }
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvEmpty).visibility)
        val favorites = AppHost.shown<FavoritesFragment>(activity, R.id.favoritesFragment)
        val row = AppHost.waitFor { rows(view).findViewHolderForAdapterPosition(0) }.itemView
        row.performClick()
        val photo = AppHost.shown<androidx.fragment.app.Fragment>(activity, R.id.selectedBackgroundFragment)
        // Once the photo screen shows, the Favorites view model's LiveData must have no observers.
        assertFalse(favorites.favoritesViewModel.favoritesImages.hasObservers())
        val shown = photo.requireView()
        // A favorite is already saved, so the save button is hidden.
        assertEquals(View.GONE, shown.findViewById<View>(R.id.btnDownloadImage).visibility)
        val author = shown.findViewById<TextView>(R.id.tvCredits).text.toString()
        // The row order is not fixed, so either author is accepted.
        assertTrue(author, author in listOf("Oskar Wolff", "Ravi Shah"))
        // The set-wallpaper button enables once the image has loaded from the file.
        AppHost.waitFor { shown.findViewById<MaterialButton>(R.id.btnSetAsWallpaper).isEnabled }
    }

    @Test
    fun aLongPressAsksAndYesDeletesTheFileAndItsRowWhileNoKeepsBoth() {
        val (activity, view) = openFavorites(names)
        AppHost.waitFor { rows(view).adapter!!.itemCount == 2 }
        val favorites = File(activity.filesDir, "favorites")

        AppHost.waitFor { rows(view).findViewHolderForAdapterPosition(0) }.itemView.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // After No closes the dialog, both files and both rows must remain.
        AppHost.waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(2, favorites.list()!!.size)
        assertEquals(2, rows(view).adapter!!.itemCount)

        AppHost.waitFor { rows(view).findViewHolderForAdapterPosition(0) }.itemView.performLongClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The second long press must ask the same question; Yes must delete one file and its row
        // and show "Photo was deleted".
        assertEquals("Do you want to delete this photo?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitFor { AppHost.texts(activity.window.decorView).contains("Photo was deleted") }
        assertEquals(1, favorites.list()!!.size)
        assertEquals(1, rows(view).adapter!!.itemCount)
    }

    @Test
    fun aFileNameGivesThePhotosIdAndAuthorAndANameWithoutThemIsAnError() {
        val dir = createTempDir()
        // A dir without a favorites folder must give an empty list, not an error.
        assertEquals(emptyList<Any>(), FavoritesDataSource().getImages(dir.path).blockingFirst())
        val favorites = File(dir, "favorites").apply { mkdirs() }
        // Empty contents are enough, since only the file name is parsed; imageUrl must be the
        // file's absolute path.
        File(favorites, "a1__Jane Doe__20260101120000.jpg").writeText("")
        val photo = FavoritesDataSource().getImages(dir.path).blockingFirst().single()
        assertEquals(listOf("a1", "Jane Doe", File(favorites, "a1__Jane Doe__20260101120000.jpg").absolutePath),
            listOf(photo.imageId, photo.author, photo.imageUrl))
        File(favorites, "nameless.jpg").writeText("")
        // A name without the double-underscore parts makes the whole load fail: materialize turns
        // the error into a notification, and the first notification is not onNext.
        assertFalse(FavoritesDataSource().getImages(dir.path).materialize().blockingFirst().isOnNext)
    }
}
