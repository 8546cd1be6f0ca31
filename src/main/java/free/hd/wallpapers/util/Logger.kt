/*
 * Forwards each call unchanged to android.util.Log at the matching level (debug, error, verbose or
 * info), passing the same tag and message.
 */
package free.hd.wallpapers.util

import android.util.Log

object Logger {

    fun d(tag: String?, message: String) {
        Log.d(tag, message)
    }

    fun e(tag: String?, message: String) {
        Log.e(tag, message)
    }

    fun v(tag: String?, message: String) {
        Log.v(tag, message)
    }

    fun i(tag: String?, message: String) {
        Log.i(tag, message)
    }
}
