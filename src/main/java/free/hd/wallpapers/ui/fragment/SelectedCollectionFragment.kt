/*
 * Shows the photos of one collection, whose id comes from the fragment arguments, as a paged
 * single-column list with a progress bar driven by the view model's state. Tapping a photo starts
 * its download and saves a small copy of the tapped image as a placeholder file in the cache
 * directory. It then navigates to the photo screen.
 */
package free.hd.wallpapers.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import free.hd.wallpapers.R
import free.hd.wallpapers.adapter.PhotosPagedAdapter
import free.hd.wallpapers.datasource.factory.PhotosViewModelFactory
import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.datasource.viewmodel.PhotosViewModel
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.util.FileUtil

import java.io.File

class SelectedCollectionFragment : BaseFragment() {
    private val TAG = SelectedCollectionFragment::class.simpleName
    /**
     * The factory reads collectionId when this lazy value is first used, so it must not be touched
     * before onViewCreated sets the id. Otherwise the view model is created with null.
     */
    private val photosViewModel by lazy {
        ViewModelProviders.of(this, PhotosViewModelFactory(collectionId))
            .get(PhotosViewModel::class.java)
    }
    private var collectionId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_selected_collection, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before init(), which first touches photosViewModel and so fixes the id it is
        // created with.
        collectionId = arguments?.getString("id")
        init()
        initState()
    }

    private fun init() {
        val adapter = PhotosPagedAdapter { view, photo ->
            openPhoto(
                view,
                photo
            )
        }
        // A span count of 1 gives a plain vertical list of one photo per row.
        val gridLayoutManager = GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        photosViewModel.photos.observe(viewLifecycleOwner, Observer<PagedList<IPhoto>> {
            adapter.submitList(it)
        })
    }

    private fun initState() {
        photosViewModel.getState().observe(viewLifecycleOwner, Observer<State> { state ->
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                if (state == State.LOADING) View.VISIBLE else View.GONE
        })
    }

    private fun openPhoto(view: View, photo: IPhoto) {
        // The download is started before navigating, so it is already under way when the photo
        // screen opens.
        photosViewModel.triggerDownload(photo.imageId)
        savePlaceholder(view)
        val bundle = Bundle().apply {
            putParcelable("photo", photo)
        }
        navigate(
            R.id.action_selectedCollectionFragment_to_selectedBackgroundFragment,
            bundle
        )
    }

    /**
     * Any earlier placeholder is deleted first, so the file is left absent when the view is not an
     * ImageView showing a BitmapDrawable.
     */
    private fun savePlaceholder(view: View) {
        if (view is ImageView) {
            val file = File(context?.cacheDir?.absolutePath, "placeholder.jpg")
            if (file.exists()) {
                file.delete()
            }
            if (view.drawable != null) {
                val bitmap = (view.drawable as? BitmapDrawable)?.bitmap
                if (bitmap != null) {
                    // The width is fixed at 90 px and the height keeps the aspect ratio,
                    // truncated. For a 1080x1920 bitmap the ratio is about 1.778 and the height
                    // 160.
                    val ratio = bitmap.height.toFloat() / bitmap.width
                    val scaledBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        90,
                        (ratio * 90f).toInt(),
                        false
                    )
                    FileUtil.saveToFile(
                        scaledBitmap,
                        File(context?.cacheDir?.absolutePath),
                        "placeholder.jpg"
                    )
                    // Only the scaled copy is recycled; the original bitmap still belongs to the
                    // ImageView.
                    scaledBitmap.recycle()
                }
            }
        }
    }

    override fun release() {
    }
}
