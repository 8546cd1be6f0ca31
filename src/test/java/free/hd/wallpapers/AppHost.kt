package free.hd.wallpapers

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider

import free.hd.wallpapers.ui.activity.MainActivity
import free.hd.wallpapers.ui.activity.Splash

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import pixabay.PixabayStandIn

import java.time.Duration

/**
 * The host's part under Robolectric: starts Splash as Android would, hands the intent it starts on
 * to MainActivity and runs the main looper while the app's background work finishes.
 */
object AppHost {

    fun startApp(): MainActivity {
        PixabayStandIn.start()
        // a process keeps its data dirs; Robolectric gives each test new ones, FileProvider caches the old
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
        Robolectric.buildActivity(Splash::class.java).setup()
        val intent = waitFor { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper until [value] gives non-null (or true), at most [seconds]. */
    fun <T> waitFor(seconds: Int = 15, value: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            val result = value()
            if (result != null && result != false) return result
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** The fragment the nav graph shows, once it has its view. */
    fun <T : Fragment> shown(activity: MainActivity, destination: Int): T = waitFor {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        @Suppress("UNCHECKED_CAST")
        (host.childFragmentManager.primaryNavigationFragment as T?)?.takeIf {
            activity.findNavController(R.id.nav_host_fragment).currentDestination?.id == destination && it.view != null
        }
    }

    fun recyclerOf(activity: MainActivity, destination: Int) =
        shown<Fragment>(activity, destination).requireView().findViewById<RecyclerView>(R.id.recycler)

    /** Taps the Collections screen's row titled [title], or its first preview; returns the photo list. */
    fun openCollection(activity: MainActivity, title: String, preview: Boolean = false): RecyclerView {
        val rows = recyclerOf(activity, R.id.collectionsFragment)
        val row = waitFor { (0 until rows.childCount).map { rows.getChildAt(it) }.find { title in texts(it) } }
        if (preview) waitFor { row.findViewById<RecyclerView>(R.id.recycler).getChildAt(0) }.performClick() else row.performClick()
        return recyclerOf(activity, R.id.selectedCollectionFragment)
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
