/*
 * Shows a paged list of photo collections with advertisement rows at fixed indexes.
 * getItemViewType picks a type for each index, onCreateViewHolder turns that type into either an
 * ad holder for the collections placement or a collection holder, and onBindViewHolder binds
 * whichever kind it receives.
 */
package free.hd.wallpapers.adapter

import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import free.hd.wallpapers.adapter.holder.AdViewHolder
import free.hd.wallpapers.adapter.holder.CollectionHolder
import free.hd.wallpapers.rest.IPhotoCollection

class CollectionPagedAdapter(private val retry: () -> Unit,
                             private val clickCallback: (IPhotoCollection) -> Unit)
    : PagedListAdapter<IPhotoCollection, RecyclerView.ViewHolder>(CollectionDiffCallback) {

    /**
     * View type codes. The three ad codes are also passed to AdViewHolder.create.
     */
    private val TYPE_PHOTO = 0
    private val TYPE_AD_1 = 1
    private val TYPE_AD_2 = 2
    private val TYPE_AD_3 = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_AD_1 -> AdViewHolder.create(parent, AdViewHolder.PlaceType.COLLECTIONS, TYPE_AD_1)
            TYPE_AD_2 -> AdViewHolder.create(parent, AdViewHolder.PlaceType.COLLECTIONS, TYPE_AD_2)
            TYPE_AD_3 -> AdViewHolder.create(parent, AdViewHolder.PlaceType.COLLECTIONS, TYPE_AD_3)
            else -> CollectionHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is fetched for every row, ads included. The collection holder needs it to be
        // non-null.
        val item = getItem(position)
        when(holder) {
            is CollectionHolder -> holder.bind(item!!, clickCallback)
            is AdViewHolder -> holder.bind()
        }
    }

    /**
     * CollectionDiffCallback lets the PagedListAdapter know
     * how to compute the diff between two non-null items in a list.
     */
    companion object {
        val CollectionDiffCallback = object : DiffUtil.ItemCallback<IPhotoCollection>() {
            override fun areItemsTheSame(oldItem: IPhotoCollection, newItem: IPhotoCollection): Boolean {
                // Two entries are the same collection when their ids match.
                return oldItem.collectionId == newItem.collectionId
            }

            override fun areContentsTheSame(oldItem: IPhotoCollection, newItem: IPhotoCollection): Boolean {
                // Only the description is compared, so a change to other fields alone does not
                // rebind the row.
                return oldItem.collectionDescription == newItem.collectionDescription
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The checks run from 30 down to 10, so the largest divisor wins. Index 60 gives
        // TYPE_AD_3, 40 gives TYPE_AD_2, 50 gives TYPE_AD_1, and index 0 is always a collection.
        return if(position > 0 && position % 30 == 0) {
            TYPE_AD_3
        } else if(position > 0 && position % 20 == 0) {
            TYPE_AD_2
        } else if(position > 0 && position % 10 == 0) {
            TYPE_AD_1
        } else {
            TYPE_PHOTO
        }
    }
}
