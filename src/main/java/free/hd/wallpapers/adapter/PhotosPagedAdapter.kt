/*
 * Shows a paged list of photos with advertisement rows at every nonzero multiple of ten.
 * getItemViewType chooses the type for each index, and onCreateViewHolder creates either an ad
 * holder for the photos placement or a photo holder. onBindViewHolder passes the photo and the
 * click callback to the photo holder; the callback receives a view along with the photo.
 */
package free.hd.wallpapers.adapter

import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import free.hd.wallpapers.adapter.holder.AdViewHolder
import free.hd.wallpapers.adapter.holder.PhotoHolder
import free.hd.wallpapers.rest.IPhoto

class PhotosPagedAdapter(private val clickCallback: (View, IPhoto) -> Unit)
    : PagedListAdapter<IPhoto, RecyclerView.ViewHolder>(PhotoDiffCallback) {

    private val TYPE_PHOTO = 0
    private val TYPE_AD_1 = 1
    private val TYPE_AD_2 = 2
    private val TYPE_AD_3 = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_AD_1 -> AdViewHolder.create(parent, AdViewHolder.PlaceType.PHOTOS, TYPE_AD_1)
            TYPE_AD_2 -> AdViewHolder.create(parent, AdViewHolder.PlaceType.PHOTOS, TYPE_AD_2)
            TYPE_AD_3 -> AdViewHolder.create(parent, AdViewHolder.PlaceType.PHOTOS, TYPE_AD_3)
            else -> PhotoHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PhotoHolder -> {
                // Only photo rows read from the paged list. Ad rows skip getItem, and a photo row
                // needs a non-null item.
                val item = getItem(position)
                holder.bind(item!!, clickCallback)
            }
            is AdViewHolder -> holder.bind()
        }
    }

    /**
     * PhotoDiffCallback lets the PagedListAdapter know
     * how to compute the diff between two non-null items in a list.
     */
    companion object {
        val PhotoDiffCallback = object : DiffUtil.ItemCallback<IPhoto>() {
            override fun areItemsTheSame(oldItem: IPhoto, newItem: IPhoto): Boolean {
                return oldItem.imageId == newItem.imageId
            }

            // Contents are compared by image id alone, just like identity, so an entry with the
            // same id never counts as changed and is not rebound.
            override fun areContentsTheSame(oldItem: IPhoto, newItem: IPhoto): Boolean {
                return oldItem.imageId == newItem.imageId
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The order matters because multiples of 30 are also multiples of 10. Index 30 or 90 gives
        // TYPE_AD_3, 20 gives TYPE_AD_2, and 70 gives TYPE_AD_1.
        return if (position > 0 && position % 30 == 0) {
            TYPE_AD_3
        } else if (position > 0 && position % 20 == 0) {
            TYPE_AD_2
        } else if (position > 0 && position % 10 == 0) {
            TYPE_AD_1
        } else {
            TYPE_PHOTO
        }
    }
}
