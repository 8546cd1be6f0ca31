// Stand-in for the Android Image Cropper library's activity (not served here): crops the given
// image to its central part, writes it to a new file and returns that file's uri.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CropImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setResult(RESULT_OK, Intent().setData(crop(intent.getParcelableExtra(CropImage.EXTRA_SOURCE)!!)))
        } catch (e: Exception) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, Intent().putExtra(CropImage.EXTRA_ERROR, e))
        }
        finish()
    }

    /**
     * Keeps the middle half of the image in each direction.
     */
    private fun crop(source: Uri): Uri {
        val bitmap = contentResolver.openInputStream(source).use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("Can't read the image $source")
        val cropped = Bitmap.createBitmap(bitmap, bitmap.width / 4, bitmap.height / 4,
            maxOf(1, bitmap.width / 2), maxOf(1, bitmap.height / 2))
        val dir = File(cacheDir, "cropped").apply { mkdirs() }
        val file = File(dir, "cropped_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return Uri.fromFile(file)
    }
}
