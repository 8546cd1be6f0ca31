/*
 * Lists the preview photos of one collection. Tapping any preview reports the whole collection,
 * not the single photo, to the click callback.
 */
package free.hd.wallpapers.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import free.hd.wallpapers.adapter.holder.CollectionPreviewHolder
import free.hd.wallpapers.rest.IPhotoCollection

class CollectionPreviewAdapter(private val collection: IPhotoCollection,
                               private val clickCallback: (IPhotoCollection) -> Unit)
    : RecyclerView.Adapter<CollectionPreviewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionPreviewHolder {
        return CollectionPreviewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        // A collection with no preview list shows zero rows.
        return collection.collectionPreviewPhotos?.size ?: 0
    }

    override fun onBindViewHolder(holder: CollectionPreviewHolder, position: Int) {
        // The listener is set on every bind because holders are recycled across positions.
        holder.itemView.setOnClickListener { clickCallback(collection) }
        val photo = collection.collectionPreviewPhotos?.get(position)
        holder.bind(photo!!)
    }
}
