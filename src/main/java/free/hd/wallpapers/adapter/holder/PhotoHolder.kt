/*
 * Creates and binds a grid cell for one remote photo. bind() loads the photo's preview URL with
 * Glide at the view's current size and sends taps to the callback.
 */
package free.hd.wallpapers.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy

import free.hd.wallpapers.R
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.util.GlideApp

class PhotoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): PhotoHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_photos, parent, false)
            return PhotoHolder(view)
        }
    }

    val ivThumb: ImageView = itemView.findViewById(R.id.ivThumb)

    fun bind(photo: IPhoto, clickCallback: (ivThumb: View, photo: IPhoto) -> Unit) {
        GlideApp.with(ivThumb)
                .load(photo.previewUrl)
                .override(ivThumb.width, ivThumb.height)
                .placeholder(R.drawable.ic_image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivThumb)

        // The callback receives the ImageView together with the photo, so the caller gets the
        // exact view that was tapped.
        itemView.setOnClickListener { clickCallback.invoke(ivThumb, photo) }
    }

}
