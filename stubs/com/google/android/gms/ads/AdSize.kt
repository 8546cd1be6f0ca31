// Stand-in for Google Mobile Ads (not served here): the members the app calls, no ad network.
package com.google.android.gms.ads

/**
 * An ad's size in dp.
 */
class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
        @JvmField val LARGE_BANNER = AdSize(320, 100)
    }
}
