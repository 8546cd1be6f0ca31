// Stand-in for Google Mobile Ads (not served here): the members the app calls, no ad network.
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {}
}
