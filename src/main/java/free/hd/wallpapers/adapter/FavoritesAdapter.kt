/*
 * Keeps the favorite photos in the adapter's own list and binds each one to a favorites holder
 * with the click and long-click callbacks. update replaces the whole list and redraws every row,
 * while delete removes one row with a removal notification.
 */
package free.hd.wallpapers.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import free.hd.wallpapers.adapter.holder.FavoritesHolder
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.util.Logger

class FavoritesAdapter(
        private val clickCallback: (IPhoto) -> Unit,
        private val longClickCallback: (IPhoto, Int) -> Boolean) : RecyclerView.Adapter<FavoritesHolder>() {

    private val TAG = FavoritesAdapter::class.java.simpleName
    private val photos = ArrayList<IPhoto>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesHolder {
        Logger.d(TAG, "onCreateViewHolder()")
        return FavoritesHolder.create(parent)
    }

    override fun onBindViewHolder(holder: FavoritesHolder, position: Int) {
        Logger.d(TAG, "onBindViewHolder()")
        val item = getItem(position)
        holder.bind(item!!, clickCallback, longClickCallback)
    }

    /**
     * Returns null for an index at or beyond the list size. onBindViewHolder requires a non-null
     * result.
     */
    private fun getItem(position: Int): IPhoto? {
        return if (position < photos.size) {
            photos[position]
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    fun update(photos: List<IPhoto>) {
        // The photos are copied into the adapter's own list, so later changes to the caller's list
        // are not seen until update runs again.
        this.photos.clear()
        this.photos.addAll(photos)
        notifyDataSetChanged()
    }

    fun delete(position: Int) {
        // removeAt throws for an index outside the list. The removal happens before notifying so
        // that the item count already matches.
        photos.removeAt(position)
        notifyItemRemoved(position)
    }
}
