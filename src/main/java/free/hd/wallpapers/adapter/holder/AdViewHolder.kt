/*
 * Builds and fills list rows that show a banner ad. create() wraps one AdView in a horizontally
 * centred LinearLayout and fixes its size and ad unit from the placement and slot number. bind()
 * then finds that AdView as the container's first child and requests an ad, so bind() depends on
 * the layout that create() built.
 */
package free.hd.wallpapers.adapter.holder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import free.hd.wallpapers.R

class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * adType selects one of three ad units for each placement: 1 and 2 map to their own
         * strings, and any other value, such as 0 or 7, falls through to the third.
         */
        fun create(parent: ViewGroup, placeType: PlaceType, adType: Int): AdViewHolder {
            val container = LinearLayout(parent.context)
            container.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            container.gravity = Gravity.CENTER_HORIZONTAL
            val adView = AdView(parent.context)
            // PHOTOS rows get a medium rectangle, and COLLECTIONS, the only other value, get a
            // large banner.
            if (placeType == PlaceType.PHOTOS) {
                adView.adSize = AdSize.MEDIUM_RECTANGLE
                when (adType) {
                    1 -> adView.adUnitId = parent.context.getString(R.string.banner_photos_1)
                    2 -> adView.adUnitId = parent.context.getString(R.string.banner_photos_2)
                    else -> adView.adUnitId = parent.context.getString(R.string.banner_photos_3)
                }
            } else {
                adView.adSize = AdSize.LARGE_BANNER
                when (adType) {
                    1 -> adView.adUnitId = parent.context.getString(R.string.banner_collection_1)
                    2 -> adView.adUnitId = parent.context.getString(R.string.banner_collection_2)
                    else -> adView.adUnitId = parent.context.getString(R.string.banner_collection_3)
                }
            }
            container.addView(adView)
            return AdViewHolder(container)
        }
    }

    enum class PlaceType {
        COLLECTIONS,
        PHOTOS
    }

    fun bind() {
        // The ad view is the first child of the wrapping LinearLayout built in create()
        val adView = (itemView as? LinearLayout)?.getChildAt(0) as? AdView
        // A new request is built and loaded on every bind, so a recycled row asks for a new ad
        // each time it is bound.
        adView?.loadAd(AdRequest.Builder().build())
    }
}
