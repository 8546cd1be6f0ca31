/*
 * Exercises the photo screen, SelectedBackgroundFragment, and its SelectedBackgroundViewModel
 * under Robolectric. Most tests reach the screen from Splash through the city collection's first
 * photo, wait until the set-wallpaper button enables, press one button, and check the file,
 * intent, view or message that results. Downloads land in cacheDir/temp/background.jpg. Crop and
 * share hand files from cacheDir/wallpapers through the app's FileProvider, and saving writes to
 * filesDir/favorites. The last two tests call the view model directly to check that a download is
 * written off the main thread and reports rising percentages.
 */
package free.hd.wallpapers

import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.theartofdev.edmodo.cropper.CropImageActivity

import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.datasource.viewmodel.SelectedBackgroundViewModel
import free.hd.wallpapers.rest.pixabay.model.HitsItem
import free.hd.wallpapers.ui.activity.MainActivity
import free.hd.wallpapers.ui.fragment.SelectedBackgroundFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

import pixabay.PixabayStandIn

import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PhotoScreenTest {

    /** From Splash to the "city" collection's photos. */
    private fun openCity(): Pair<MainActivity, RecyclerView> {
        val activity = AppHost.startApp()
        return activity to AppHost.openCollection(activity, "city")
    }

    /** From Splash to the first photo of "city", downloaded and shown. */
    private fun openPhoto(): Pair<MainActivity, View> {
        val (activity, photos) = openCity()
        // Waits until the first row has a view holder, since rows bind only after the page
        // arrives.
        AppHost.waitFor { photos.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        val view = AppHost.shown<SelectedBackgroundFragment>(activity, R.id.selectedBackgroundFragment).requireView()
        // The button enabling is taken as the sign that the download finished and the image is
        // shown.
        AppHost.waitFor { view.findViewById<MaterialButton>(R.id.btnSetAsWallpaper).isEnabled }
        return activity to view
    }

    private fun View.button(id: Int) = findViewById<MaterialButton>(id)

    /**
     * Polls until any visible text in the window contains the message, which is how snackbars are
     * found.
     */
    private fun snackbarShows(activity: MainActivity, text: String) =
        AppHost.waitFor { AppHost.texts(activity.window.decorView).any { text in it } }

    @Test
    fun tappingAPhotoShowsItsPlaceholderThenTheDownloadedImageWithCreditsAndAnInterstitial() {
        val (activity, view) = openPhoto()
        // A toast announces the finished download, and both the placeholder and the downloaded
        // file must be non-empty in the cache.
        assertEquals("Image downloaded", ShadowToast.getTextOfLatestToast())
        assertTrue(File(activity.cacheDir, "placeholder.jpg").length() > 0)
        assertTrue(File(activity.cacheDir, "temp/background.jpg").length() > 0)
        assertTrue(view.findViewById<ImageView>(R.id.ivBackground).drawable is BitmapDrawable)
        // The credits must show the author of the first city photo.
        assertEquals("Oskar Wolff", view.findViewById<TextView>(R.id.tvCredits).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.progressBar).visibility)
        // Interstitial calls are read from the InterstitialAd log tag; exactly one load and then
        // one show are expected, in that order.
        assertEquals(listOf("loadAd(interstitial-selected-background)", "show(interstitial-selected-background)"),
            ShadowLog.getLogsForTag("InterstitialAd").map { it.msg })
    }

    @Test
    fun aFailedDownloadShowsItsMessage() {
        val (activity, _) = openCity()
        // Builds a hit whose large image URL is expected to answer 404; dropping api/ from
        // PixabayStandIn's base URL reaches its image path.
        val missing = HitsItem("1", "${PixabayStandIn.start().replace("api/", "")}get/1_853x1280.jpg", null, null, "nobody")
        // Navigates straight to the photo screen with the hit under the photo argument, skipping
        // the list.
        activity.navigate(R.id.action_selectedCollectionFragment_to_selectedBackgroundFragment, Bundle().apply { putParcelable("photo", missing) })
        // The HTTP error text must show as a toast.
        AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "HTTP 404 Not Found" }
    }

    @Test
    fun setAsWallpaperOpensTheSetImageChooserOnAContentUriOfTheDownloadedFile() {
        val (activity, view) = openPhoto()
        view.button(R.id.btnSetAsWallpaper).performClick()
        // The button starts a chooser; its title and the intent it wraps are checked.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("Set Image", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val intent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, intent.action)
        // The data URI uses the file provider's authority and the temp path of the downloaded
        // file.
        assertEquals("content://free.hd.wallpapers.file.provider/temp/background.jpg", intent.data.toString())
        // The wrapped intent must grant read permission on the URI.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Reading the URI back through the content resolver must give as many bytes as the cached
        // file holds.
        val bytes = activity.contentResolver.openInputStream(intent.data!!)!!.use { it.readBytes() }
        assertEquals(File(activity.cacheDir, "temp/background.jpg").length(), bytes.size.toLong())
    }

    @Test
    fun scrollableFixedSwitchesTheScaleTypeWithTheButtonsIconAndText() {
        val (_, view) = openPhoto()
        val button = view.button(R.id.btnScrollableFixed)
        val image = view.findViewById<ImageView>(R.id.ivBackground)
        // Each tap flips between Fixed (FIT_CENTER) and Scrollable (CENTER_CROP); the icon always
        // names the other scale type.
        button.performClick()
        assertEquals(ImageView.ScaleType.FIT_CENTER to "Fixed", image.scaleType to button.text.toString())
        assertEquals(R.drawable.ic_photo_crop_center, shadowOf(button.icon).createdFromResId)
        button.performClick()
        assertEquals(ImageView.ScaleType.CENTER_CROP to "Scrollable", image.scaleType to button.text.toString())
        assertEquals(R.drawable.ic_photo_fit_center, shadowOf(button.icon).createdFromResId)
    }

    @Test
    fun moreExpandsTheSheetAndLessCollapsesIt() {
        val (_, view) = openPhoto()
        val more = view.button(R.id.btnMore)
        // The behaviour is taken from the bottom sheet view, whose state changes only after
        // settling, so each check waits.
        val sheet = BottomSheetBehavior.from(view.findViewById<View>(R.id.bottom_sheet_background))
        more.performClick()
        AppHost.waitFor { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals("Less", more.text.toString())
        more.performClick()
        AppHost.waitFor { sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
        assertEquals("More", more.text.toString())
    }

    /** Runs the cropper on the intent the app started and hands its result back, as Android would. */
    private fun crop(activity: MainActivity, request: Intent) {
        // Only create is run on the cropper, which is expected to set its result there; its result
        // code and intent are passed to MainActivity together with the original request.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, request).create().get()
        shadowOf(activity).receiveResult(request, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    @Test
    fun cropHandsTheShownImageToTheCropperAndShowsItsResult() {
        val (activity, view) = openPhoto()
        val image = view.findViewById<ImageView>(R.id.ivBackground)
        val before = (image.drawable as BitmapDrawable).bitmap
        view.button(R.id.btnCropImage).performClick()
        val request = shadowOf(activity).nextStartedActivity
        // The cropper's source must be a content URI from the app's file provider.
        assertEquals("free.hd.wallpapers.file.provider", request.getParcelableExtra<Uri>("crop_source")!!.authority)
        // The shown image is expected as the only file in cacheDir/wallpapers, with the same
        // width.
        val handedOver = File(activity.cacheDir, "wallpapers").listFiles()!!.single()
        assertEquals(before.width, BitmapFactory.decodeFile(handedOver.path).width)
        crop(activity, request)
        val cropped = File(activity.cacheDir, "cropped").listFiles()!!.single()
        // The result in cacheDir/cropped is expected to be half as wide, and the screen must then
        // show a different bitmap.
        assertEquals(before.width / 2, BitmapFactory.decodeFile(cropped.path).width)
        AppHost.waitFor { (image.drawable as BitmapDrawable).bitmap.let { it != null && it !== before } }
    }

    @Test
    fun aCropErrorShowsAsAMessage() {
        val (activity, view) = openPhoto()
        view.button(R.id.btnCropImage).performClick()
        val request = shadowOf(activity).nextStartedActivity
        // Deleting the handed-over file before the cropper runs makes it fail; the exception's
        // name must appear in a snackbar.
        File(activity.cacheDir, "wallpapers").listFiles()!!.single().delete()
        crop(activity, request)
        snackbarShows(activity, "FileNotFoundException")
    }

    @Test
    fun saveWritesTheShownImageToFavoritesUnderItsIdAuthorAndTime() {
        val (activity, view) = openPhoto()
        view.button(R.id.btnDownloadImage).performClick()
        snackbarShows(activity, "Image saved")
        val saved = File(activity.filesDir, "favorites").listFiles()!!.single()
        // The saved name is the id, the author and a 14-digit timestamp joined by double
        // underscores, the format FavoritesTest reads back.
        assertTrue(saved.name, saved.name.matches(Regex("1041__Oskar Wolff__\\d{14}\\.jpg")))
        assertTrue(BitmapFactory.decodeFile(saved.path).width > 0)
    }

    @Test
    fun shareOpensAChooserWithTheSavedImageAndTheAppsLink() {
        val (activity, view) = openPhoto()
        view.button(R.id.btnShare).performClick()
        // The snackbar confirms the share before the chooser is inspected.
        snackbarShows(activity, "Image shared")
        val intent = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, intent.action)
        // The shared file is the only one in cacheDir/wallpapers, and its name is URI-encoded in
        // the stream URI.
        val saved = File(activity.cacheDir, "wallpapers").listFiles()!!.single()
        assertEquals("content://free.hd.wallpapers.file.provider/wallpapers/${Uri.encode(saved.name)}",
            intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // The share text must end with the app's link string.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(activity.getString(R.string.app_link)))
    }

    @Test
    fun aDownloadIsWrittenWhileTheMainThreadIsBusy() {
        val url = "${PixabayStandIn.start().replace("api/", "")}get/1041_853x1280.jpg"
        val cacheDir = ApplicationProvider.getApplicationContext<Application>().cacheDir
        // Starts the download on a new view model without running the main looper, so the file can
        // only appear if it is written on another thread.
        SelectedBackgroundViewModel(cacheDir.path).downloadPhoto(url)
        // The expected bytes are fetched directly from the same URL.
        val expected = URL(url).readBytes()
        val file = File(cacheDir, "temp/background.jpg")
        val end = System.currentTimeMillis() + 15000
        // the main looper is not run here
        while (!(file.exists() && file.readBytes().contentEquals(expected))) {
            // Gives up after 15 seconds if the file never matches.
            check(System.currentTimeMillis() < end) { "not written" }
            Thread.sleep(20)
        }
    }

    @Test
    fun aDownloadReportsRisingPercentagesThenDoneWithTheWholeFile() {
        val base = PixabayStandIn.start().replace("api/", "")
        // deliver each posted value, so that none is merged into the next
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            // Running every task inline on the calling thread hands each posted value to the
            // observer at once.
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
        try {
            val cacheDir = ApplicationProvider.getApplicationContext<Application>().cacheDir
            val model = SelectedBackgroundViewModel(cacheDir.path)
            val figures = mutableListOf<Int?>()
            // Records each LOADING progress value, and -1 for any other state, so -1 marks the end
            // of the download.
            model.progress.observeForever { figures += if (it.state == State.LOADING) it.progress else -1 }
            model.downloadPhoto("${base}get/1041_853x1280.jpg")
            AppHost.waitFor { figures.lastOrNull() == -1 }
            val percentages = figures.dropLast(1)
            // There must be at least two percentages before the end, each strictly higher than the
            // one before, and the last must be 100.
            assertTrue(figures.toString(), percentages.size > 1 && percentages.zipWithNext().all { (a, b) -> a!! < b!! })
            assertEquals(100, percentages.last())
            // The finished file is published as imageFile, and decoding it must give a width of
            // 853.
            assertEquals(File(cacheDir, "temp/background.jpg"), model.imageFile.value)
            assertTrue(BitmapFactory.decodeFile(model.imageFile.value!!.path).width == 853)
        } finally {
            // Removing the delegate restores the default executor for the tests that follow.
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
    }
}
