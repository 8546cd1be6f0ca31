// Stand-in for Google Mobile Ads (not served here): the members the app calls, no ad network.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
