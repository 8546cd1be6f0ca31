/*
 * Shows one wallpaper and lets the user set, crop, save or share it. When a "photo" argument is
 * present, the image is downloaded through SelectedBackgroundViewModel. Its progress and imageFile
 * LiveData drive the progress bar and feed each finished file into setImage. When there is no such
 * argument, a "local_photo" path is loaded straight into setImage. setImage renders with Glide,
 * recycles the placeholder and enables "set as wallpaper" on the first success. init wires the
 * bottom sheet and buttons after the view exists. Crop, share and save all write the displayed
 * bitmap through saveImage, and crop results return via onActivityResult into setImage.
 */
package free.hd.wallpapers.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.theartofdev.edmodo.cropper.CropImage

import free.hd.wallpapers.R
import free.hd.wallpapers.datasource.factory.SelectedBackgroundViewModelFactory
import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.datasource.model.Status
import free.hd.wallpapers.datasource.viewmodel.SelectedBackgroundViewModel
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.util.AppProperties
import free.hd.wallpapers.util.FileUtil
import free.hd.wallpapers.util.GlideApp
import free.hd.wallpapers.util.Logger

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SelectedBackgroundFragment : BaseFragment() {

    companion object {
        /**
         * Nullable because simpleName is String?; it tags every Logger call in this class.
         */
        val TAG: String? = SelectedBackgroundFragment::class.simpleName
    }

    /**
     * Filled from the "photo" or "local_photo" argument; its author is shown in the credits and
     * its imageId and author go into saved file names.
     */
    private var photo: IPhoto? = null
    /**
     * Bitmap shown while the real image loads; after the first successful Glide load it is
     * recycled and nulled, so later loads get a BitmapDrawable with no bitmap as placeholder.
     */
    private var placeholder: Bitmap? = null
    /**
     * Holds the URI most recently passed to setImage, whether it came from a download, a local
     * file or a crop result.
     */
    private var imageUri: Uri? = null
    /**
     * Null until init runs, which is why every click handler reaches it through ?.let.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    /**
     * Built on first access, which happens in downloadPhoto; the !! throws a NullPointerException
     * if the fragment has no context at that moment.
     */
    private val selectedBackgroundViewModel: SelectedBackgroundViewModel by lazy {
        val cachePath = context?.cacheDir?.absolutePath!!
        ViewModelProviders.of(
            this,
            SelectedBackgroundViewModelFactory(cachePath))
            .get(SelectedBackgroundViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.d(TAG, "onCreateView()")
        return inflater.inflate(R.layout.fragment_selected_background, container, false)
    }

    private fun showInterstitialAd() {
        Logger.d(TAG, "showInterstitialAd()")
        // A new interstitial is requested on every onViewCreated and shown as soon as it finishes
        // loading.
        val ad = InterstitialAd(activity)
        ad.adUnitId = getString(R.string.interstitial_ad_selected_background_id)
        ad.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                ad.show()
            }
        }
        val adRequest = AdRequest.Builder().build()
        ad.loadAd(adRequest)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d(TAG, "onViewCreated()")
        val btnSetAsWallpaper = requireView().findViewById<MaterialButton>(R.id.btnSetAsWallpaper)
        // Stays disabled until setImage's onResourceReady reports a rendered image, so the chooser
        // is not offered before there is anything shown.
        btnSetAsWallpaper.isEnabled = false

        showInterstitialAd()

        // get bundle arguments
        photo = arguments?.getParcelable("photo")

        // if photo object is passed to fragment, download selected image
        // otherwise assume local stored image (absolute file path)
        if (photo != null) {
            Logger.d(TAG, "passed photo object: $photo")

            val cacheDir = context?.cacheDir?.absolutePath
            val placeholderFile = File(cacheDir, "placeholder.jpg")
            // A cached placeholder.jpg in the cache dir is preferred, and the bundled drawable is
            // decoded only when that file is absent.
            placeholder = if (placeholderFile.exists()) {
                BitmapFactory.decodeFile(placeholderFile.absolutePath)
            } else {
                BitmapFactory.decodeResource(
                    context?.resources,
                    R.drawable.ic_image_placeholder
                )
            }

            requireView().findViewById<ImageView>(R.id.ivBackground).apply {
                setImageBitmap(placeholder)
            }

            // The !! throws if the passed photo has no imageUrl.
            downloadPhoto(photo?.imageUrl!!)

            requireView().findViewById<MaterialButton>(R.id.btnDownloadImage).apply {
                visibility = View.VISIBLE
            }
        } else {
            photo = arguments?.getParcelable("local_photo")
            // In this branch imageUrl is treated as an absolute file path, not a URL.
            val localFile = File(photo?.imageUrl)
            val uri = Uri.fromFile(localFile)
            Logger.d(TAG, "passed local photo: $photo")

            requireView().findViewById<MaterialButton>(R.id.btnDownloadImage).apply {
                visibility = View.GONE
            }

            // Local images bypass the view model and go straight to Glide.
            setImage(uri)
        }

        requireView().findViewById<TextView>(R.id.tvCredits).apply {
            // Kotlin's toString on a null author yields the text "null", which is what the credits
            // show then.
            text = photo?.author.toString()
        }

        // Runs last because it looks up views and attaches listeners that assume the layout is in
        // place.
        init()
    }

    private fun downloadPhoto(photoUrl: String) {
        Logger.d(TAG, "downloadPhoto: $photoUrl")

        // The file observer is registered before the download is started below.
        showImage()

        // Both observers are tied to viewLifecycleOwner, so they are dropped when the view is
        // destroyed.
        selectedBackgroundViewModel.progress
            .observe(viewLifecycleOwner, Observer<Status> { status ->
                when (status.state) {
                    State.LOADING -> {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).apply {
                            visibility = View.VISIBLE
                            isIndeterminate = false
                            // A null progress is shown as 0; for example, a status with progress
                            // 42 puts the bar at 42 of 100.
                            progress = status.progress ?: 0
                            max = 100
                        }
                    }
                    State.DONE -> {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).apply {
                            visibility = View.GONE
                        }
                        // DONE only hides the bar; the image itself arrives through the imageFile
                        // observer in showImage.
                        Toast.makeText(context, "Image downloaded", Toast.LENGTH_LONG).show()
                    }
                    State.ERROR -> {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).apply {
                            visibility = View.GONE
                        }
                        Toast.makeText(
                            context,
                            status.error ?: "Error while downloading photo",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })

        selectedBackgroundViewModel.downloadPhoto(photoUrl)
    }

    private fun showImage() {
        selectedBackgroundViewModel.imageFile
            .observe(viewLifecycleOwner, Observer<File> { file ->
                file?.let {
                    val uri = Uri.fromFile(file)
                    setImage(uri)
                }
            })
    }

    private fun setImage(uri: Uri) {
        Logger.d(TAG, "setImage() uri: $uri")

        imageUri = uri

        // Shown here and hidden again by whichever listener callback fires.
        requireView().findViewById<ProgressBar>(R.id.progressBar).apply {
            visibility = View.VISIBLE
        }

        // Cancels any earlier request on the view so an older load cannot finish over this one.
        GlideApp.with(requireView().findViewById<ImageView>(R.id.ivBackground))
            .clear(requireView().findViewById<ImageView>(R.id.ivBackground))

        GlideApp.with(requireView().findViewById<ImageView>(R.id.ivBackground))
            .load(uri)
            .placeholder(BitmapDrawable(context?.resources, placeholder))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {

                    requireView().findViewById<ProgressBar>(R.id.progressBar).apply {
                        visibility = View.GONE
                    }

                    // The !! throws if Glide passes no exception or the exception has no message.
                    showMessage(e?.message!!)

                    // Returning false leaves Glide's normal failure handling on the target in
                    // place.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {

                    requireView().findViewById<ProgressBar>(R.id.progressBar).apply {
                        visibility = View.GONE
                    }

                    requireView().findViewById<ImageView>(R.id.ivBackground).apply {
                        // Clears the placeholder from the view before it is recycled below, so the
                        // view never draws a recycled bitmap; Glide then sets the new drawable
                        // because false is returned.
                        setImageResource(0)
                    }

                    placeholder?.recycle()
                    // a recycled bitmap must not be used as placeholder again
                    placeholder = null

                    // Enabled on the first successful render; a later crop reload leaves it
                    // enabled.
                    requireView().findViewById<MaterialButton>(R.id.btnSetAsWallpaper).apply {
                        isEnabled = true
                    }

                    return false
                }
            })
            .into(requireView().findViewById<ImageView>(R.id.ivBackground))
    }

    /**
     * Flips between two modes: any scale type other than CENTER_CROP becomes CENTER_CROP with the
     * "scrollable" label, and CENTER_CROP becomes FIT_CENTER with the "fixed" label. For example,
     * FIT_CENTER goes to CENTER_CROP on the first click and back on the second. The icon set shows
     * the other mode.
     */
    private fun toggleImageScaleType() {
        Logger.d(TAG, "toggleImageScaleType() current scaleType: " +
            requireView().findViewById<ImageView>(R.id.ivBackground).scaleType.toString())

        // Replace scaleType and icon in "Scrollable/Fixed" toggle button
        // based on current image view scaleType
        if (requireView().findViewById<ImageView>(R.id.ivBackground).scaleType != ImageView.ScaleType.CENTER_CROP) {
            Logger.i(TAG, "set centerCrop")
            requireView().findViewById<MaterialButton>(R.id.btnScrollableFixed).apply {
                // context!! throws if the fragment is detached when the button is clicked.
                icon = ContextCompat.getDrawable(this@SelectedBackgroundFragment.context!!, R.drawable.ic_photo_fit_center)
                text = getString(R.string.scrollable)
            }
            requireView().findViewById<ImageView>(R.id.ivBackground).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        } else {
            Logger.i(TAG, "set fitCenter")
            requireView().findViewById<MaterialButton>(R.id.btnScrollableFixed).apply {
                icon = ContextCompat.getDrawable(this@SelectedBackgroundFragment.context!!, R.drawable.ic_photo_crop_center)
                text = getString(R.string.fixed)
            }
            requireView().findViewById<ImageView>(R.id.ivBackground).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }

        Logger.i(TAG, "toggleImageScaleType() updated scaleType: " +
            requireView().findViewById<ImageView>(R.id.ivBackground).scaleType.toString())
    }

    private fun init() {
        Logger.d(TAG, "init()")
        // The sheet cannot be hidden. The callback labels btnMore "more" only when the sheet is
        // collapsed, and "less" for every other state, including dragging and settling.
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<LinearLayout>(R.id.bottom_sheet_background)).apply {
            isHideable = false
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    requireView().findViewById<MaterialButton>(R.id.btnMore).apply {
                        text = if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                            getString(R.string.more) else getString(R.string.less)
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        }

        // Any state other than collapsed counts as open, so a click while the sheet is settling
        // collapses it.
        requireView().findViewById<MaterialButton>(R.id.btnMore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                bottomSheetBehavior?.let {
                    it.state = if (it.state == BottomSheetBehavior.STATE_COLLAPSED) {
                        BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
            }
        })

        requireView().findViewById<MaterialButton>(R.id.btnSetAsWallpaper).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The content URI is built with the authority packageName + ".file.provider",
                    // which must match the FileProvider declared for the app. FileProvider throws
                    // IllegalArgumentException for a file outside its configured paths.
                    // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the file.
                    val intent = Intent(Intent.ACTION_ATTACH_DATA)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // Same path as getTempBackgroundFile and the file saveTempBackground writes.
                    val file = File(this@SelectedBackgroundFragment.context?.cacheDir, "temp/background.jpg")
                    intent.setDataAndType(
                        FileProvider.getUriForFile(
                            this@SelectedBackgroundFragment.context!!,
                            this@SelectedBackgroundFragment.context?.applicationContext?.packageName + ".file.provider",
                            file
                        ), "image/*"
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.putExtra("mimeType", "image/*")
                    startActivity(Intent.createChooser(intent, "Set Image"))
                }
            })
        }

        requireView().findViewById<MaterialButton>(R.id.btnScrollableFixed).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    bottomSheetBehavior?.let {
                        // Each action button collapses the sheet first so the image is
                        // unobstructed.
                        it.state = BottomSheetBehavior.STATE_COLLAPSED
                    }

                    toggleImageScaleType()
                }
            })
        }

        requireView().findViewById<MaterialButton>(R.id.btnCropImage).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    bottomSheetBehavior?.let {
                        it.state = BottomSheetBehavior.STATE_COLLAPSED
                    }

                    // Writes the shown bitmap to the default WALLPAPERS_DIR under the cache dir.
                    // It then hands a content URI to the cropper, whose result comes back to
                    // onActivityResult. Nothing happens if saving returns null.
                    val path = saveImage(this@SelectedBackgroundFragment.context?.cacheDir)

                    if (path != null) {
                        val file = File(path)
                        CropImage.activity(
                            FileProvider.getUriForFile(
                                this@SelectedBackgroundFragment.context!!,
                                this@SelectedBackgroundFragment.context?.applicationContext?.packageName + ".file.provider",
                                file
                            )
                        )
                            .start(this@SelectedBackgroundFragment.context!!, this@SelectedBackgroundFragment)
                    }
                }
            })
        }

        requireView().findViewById<MaterialButton>(R.id.btnDownloadImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                bottomSheetBehavior?.let {
                    it.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                // Favorites go under the app's internal files dir, and the confirmation appears
                // only when saveImage returns a path.
                val path = saveImage(
                    context?.filesDir,
                    AppProperties.FAVORITES_DIR
                )

                if (path != null) {
                    showMessage(getString(R.string.image_saved))
                }
            }
        })

        requireView().findViewById<MaterialButton>(R.id.btnShare).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Logger.d(TAG, "btnShare.Click()")

                    bottomSheetBehavior?.let {
                        it.state = BottomSheetBehavior.STATE_COLLAPSED
                    }

                    // Sharing uses the same cache copy as cropping. Request code 1 is not matched
                    // in onActivityResult, so it falls through to super. The "shared" message
                    // appears as soon as the chooser opens, not when sharing completes.
                    val path = saveImage(this@SelectedBackgroundFragment.context?.cacheDir)

                    if (path != null) {
                        val link = getString(R.string.app_link)
                        val file = File(path)
                        val uri = FileProvider.getUriForFile(
                            this@SelectedBackgroundFragment.context!!,
                            this@SelectedBackgroundFragment.context?.applicationContext?.packageName + ".file.provider",
                            file
                        )

                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        sharingIntent.type = "image/*"
                        sharingIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "Shared via FullHD Wallpapers: $link"
                        )
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
                        startActivityForResult(
                            Intent.createChooser(
                                sharingIntent,
                                getString(R.string.share_image_using)
                            ), 1
                        )

                        showMessage(getString(R.string.image_shared))
                    }
                }
            })
        }
    }

    /**
     * Crop results are routed here. On RESULT_OK the cropped URI is loaded through setImage again.
     * On the cropper's error code, its error text is shown. Request code 10 is swallowed, and
     * every other code is passed to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onActivityResult()")
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                setImage(resultUri)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                showMessage(result.error.toString())
            }
        } else if (requestCode == 10) {
            // result of request code 10 is ignored
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun getTempBackgroundFile(): File {
        // Same fixed location the set-as-wallpaper chooser points at.
        return File(context?.cacheDir, "temp/background.jpg")
    }

    private fun saveTempBackground(drawable: Drawable?) {
        // A null drawable writes nothing. A non-null drawable is cast to BitmapDrawable, so any
        // other drawable type throws ClassCastException.
        if (drawable == null) return

        val bitmap = (drawable as BitmapDrawable).bitmap
        if (bitmap != null) {
            // Creates the temp subfolder on first use so FileUtil.saveToFile has a target
            // directory, then overwrites background.jpg each time.
            val subDir = File(context?.cacheDir, "temp")
            if (!subDir.exists()) {
                subDir.mkdirs()
            }
            FileUtil.saveToFile(bitmap, subDir, "background.jpg")
        }
    }

    /**
     * Saves the bitmap currently shown in ivBackground and returns FileUtil.saveToFile's result.
     * It returns null without writing when mainDir is null or the view has no drawable. The
     * drawable is cast to BitmapDrawable.
     */
    private fun saveImage(mainDir: File?, subDir: String = AppProperties.WALLPAPERS_DIR): String? {
        Logger.d(TAG, "saveImage() ")

        if (mainDir == null) return null

        if (requireView().findViewById<ImageView>(R.id.ivBackground).drawable == null) return null

        val dir = File(mainDir, subDir)
        val bitmap = (requireView().findViewById<ImageView>(R.id.ivBackground).drawable as BitmapDrawable).bitmap
        val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

        // A missing author is written as the text "null", matching what a missing imageId produces
        // in the name below.
        val author = if (photo?.author != null) "${photo?.author}" else "null"
        // Gives names like "42__null__" followed by the yyyyMMddHHmmss timestamp and ".jpg"; the
        // second-level timestamp keeps repeated saves of one photo apart.
        val fileName = "${photo?.imageId}__${author}__${formatter.format(Calendar.getInstance().time)}.jpg"

        return FileUtil.saveToFile(
            bitmap,
            dir, fileName
        )
    }

    /**
     * Only logs; the fragment frees nothing itself here.
     */
    override fun release() {
        Logger.d(TAG, "release()")
    }
}
