/*
 * Binds a favorites grid cell to a photo stored on the device. bind() logs the stored path and
 * loads the file through a file Uri with Glide. It also sends a tap to the click callback and a
 * long press to the long-click callback, along with the cell's adapter position.
 */
package free.hd.wallpapers.adapter.holder

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy

import free.hd.wallpapers.R
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.util.GlideApp
import free.hd.wallpapers.util.Logger

import java.io.File

class FavoritesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): FavoritesHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_photos, parent, false)
            return FavoritesHolder(view)
        }
    }

    private val TAG = FavoritesHolder::class.java.simpleName

    val ivThumb: ImageView = itemView.findViewById(R.id.ivThumb)

    /**
     * Here imageUrl holds a local file path, which is loaded through a file Uri.
     */
    fun bind(photo: IPhoto, clickCallback: (IPhoto) -> Unit, longClickCallback: (IPhoto, Int) -> Boolean) {
        Logger.d(TAG, "URI PATH: ${photo.imageUrl ?: "null"}")
        val imageFile = File(photo.imageUrl)
        GlideApp.with(ivThumb)
                .load(Uri.fromFile(imageFile))
                .override(ivThumb.width, ivThumb.height)
                .placeholder(R.drawable.ic_image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivThumb)

        itemView.setOnClickListener { clickCallback.invoke(photo) }
        // adapterPosition is read when the long press happens, not at bind time, so the callback
        // gets the cell's current place in the list. The callback's Boolean becomes the listener's
        // return value, which tells Android whether the long press was consumed.
        itemView.setOnLongClickListener { longClickCallback.invoke(photo, adapterPosition) }
    }

}
