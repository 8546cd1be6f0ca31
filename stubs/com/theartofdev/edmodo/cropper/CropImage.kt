// Stand-in for the Android Image Cropper library (not served here): the members the app calls.
// CropImageActivity below really crops: it keeps the central part of the image it is given.
package com.theartofdev.edmodo.cropper

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

object CropImage {

    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7001
    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 7002
    internal const val EXTRA_SOURCE = "crop_source"
    internal const val EXTRA_ERROR = "crop_error"

    @JvmStatic
    fun activity(uri: Uri): ActivityBuilder = ActivityBuilder(uri)

    /**
     * The cropped image's uri on success, the error when the image could not be cropped.
     */
    @JvmStatic
    fun getActivityResult(data: Intent?): ActivityResult =
        ActivityResult(data?.data ?: Uri.EMPTY, data?.getSerializableExtra(EXTRA_ERROR) as? Exception)

    class ActivityBuilder(private val source: Uri) {
        fun start(context: Context, fragment: Fragment) {
            val intent = Intent(context, CropImageActivity::class.java).putExtra(EXTRA_SOURCE, source)
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    class ActivityResult(val uri: Uri, val error: Exception?)
}
