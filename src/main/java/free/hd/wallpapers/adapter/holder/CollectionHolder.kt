/*
 * Creates and binds a row for one photo collection, made of a title line and a horizontal strip of
 * previews. bind() sets the title, installs a new horizontal layout manager and a
 * CollectionPreviewAdapter for the collection, and sends row taps to the callback.
 */
package free.hd.wallpapers.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import free.hd.wallpapers.R
import free.hd.wallpapers.adapter.CollectionPreviewAdapter
import free.hd.wallpapers.rest.IPhotoCollection

class CollectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): CollectionHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_collection, parent, false)
            return CollectionHolder(view)
        }
    }

    val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    val recycler: RecyclerView = itemView.findViewById(R.id.recycler)

    fun bind(collection: IPhotoCollection, clickCallback: (IPhotoCollection) -> Unit) {
        tvTitle.text = StringBuilder().apply {
            append(collection.collectionDescription)
            // The count is appended only when it is known. For example, the description "Nature"
            // with 12 photos reads "Nature (12)", while a null count leaves just "Nature".
            append(if (collection.photosCount != null) " (${collection.photosCount})" else "")
        }.toString()
        recycler.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recycler.adapter = CollectionPreviewAdapter(collection, clickCallback)
        itemView.setOnClickListener { clickCallback.invoke(collection) }
    }
}
