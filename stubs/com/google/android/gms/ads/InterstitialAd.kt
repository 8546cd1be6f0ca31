// Stand-in for Google Mobile Ads (not served here): loadAd reports onAdLoaded, show() shows nothing.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

class InterstitialAd(context: Context?) {

    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        Log.i("InterstitialAd", "loadAd($adUnitId)")
        adListener?.onAdLoaded()
    }

    fun show() {
        Log.i("InterstitialAd", "show($adUnitId)")
    }
}
