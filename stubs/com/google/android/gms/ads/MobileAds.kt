// Stand-in for Google Mobile Ads (not served here): the members the app calls, no ad network.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {
        Log.i("MobileAds", "initialize($applicationCode)")
    }
}
