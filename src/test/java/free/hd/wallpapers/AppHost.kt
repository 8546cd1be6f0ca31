package free.hd.wallpapers

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.test.core.app.ApplicationProvider

import free.hd.wallpapers.ui.activity.MainActivity
import free.hd.wallpapers.ui.activity.Splash

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import pixabay.PixabayStandIn

/**
 * The host's part under Robolectric: starts Splash as Android would, hands the intent it starts on
 * to MainActivity and runs the main looper while the app's background work finishes.
 */
object AppHost {

    fun startApp(): MainActivity {
        PixabayStandIn.start()
        Robolectric.buildActivity(Splash::class.java).setup()
        val intent = waitFor { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper until [value] gives non-null (or true), at most [seconds]. */
    fun <T> waitFor(seconds: Int = 15, value: () -> T?): T {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val result = value()
            if (result != null && result != false) return result
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Hands an activity's started intent to the activity class it names, as Android would. */
    fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
