/*
 * Creates a small thumbnail cell for a collection's preview strip and loads the photo's thumbnail
 * URL into it with Glide.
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

class CollectionPreviewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): CollectionPreviewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_collection_preview, parent, false)
            return CollectionPreviewHolder(view)
        }
    }

    private val ivThumb: ImageView = itemView.findViewById(R.id.ivThumb)

    fun bind(photo: IPhoto) {
        // The request is sized to the view's current width and height and shows a placeholder
        // until the image arrives. DiskCacheStrategy.ALL keeps both the source image and the
        // transformed image on disk.
        GlideApp.with(ivThumb)
                .load(photo.thumbUrl)
                .override(ivThumb.width, ivThumb.height)
                .placeholder(R.drawable.ic_image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivThumb)
    }
}
