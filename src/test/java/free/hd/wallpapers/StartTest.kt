/*
 * Checks that starting the app copies four bundled collections into filesDir/collections and lists
 * them, and that later starts copy only files that are missing while leaving existing copies
 * untouched, even when their content has changed.
 */
package free.hd.wallpapers

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashCopiesTheBundledCollectionsAndOpensTheCollectionsScreen() {
        val activity = AppHost.startApp()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        // Waits for the adapter to hold all four collections before checking, since the copy and
        // the listing need not be done when startApp returns.
        AppHost.waitFor { recycler.adapter!!.itemCount == 4 }
        assertEquals(setOf("animals", "city", "nature", "sea_sky"),
            File(activity.filesDir, "collections").list()!!.toSet())
        // Labels need not match folder names: the folder sea_sky is shown as "sea & sky".
        assertEquals(setOf("animals", "city", "nature", "sea & sky"), AppHost.texts(recycler).toSet())

        // copied once: a second start leaves the copies alone
        val copy = File(activity.filesDir, "collections/city/city_1.png").apply { writeText("kept") }
        AppHost.startApp()
        assertEquals("kept", copy.readText())

        // a copy that stopped short: the missing file is copied, those already there are passed over
        val missing = File(activity.filesDir, "collections/nature/nature_3.png").apply { delete() }
        AppHost.startApp()
        assertTrue(missing.length() > 0)
        assertEquals("kept", copy.readText())
    }
}
