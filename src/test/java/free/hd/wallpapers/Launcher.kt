package free.hd.wallpapers

import androidx.recyclerview.widget.RecyclerView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import pixabay.PixabayStandIn

/**
 * Starts the app under Robolectric as a user would (README: the start command) and prints the
 * texts of the screen that opens. Not one of the tests: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun start() {
        val activity = AppHost.startApp()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        AppHost.waitFor { recycler.adapter!!.itemCount > 0 && recycler.childCount > 0 }
        println("Pixabay stand-in at ${System.getProperty(PixabayStandIn.BASE_URL_PROPERTY)}")
        println("Screen: ${AppHost.texts(activity.window.decorView).joinToString(" | ")}")
    }
}
