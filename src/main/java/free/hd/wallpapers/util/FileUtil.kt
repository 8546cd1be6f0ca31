package free.hd.wallpapers.util

import android.graphics.Bitmap

import java.io.File
import java.io.FileOutputStream

object FileUtil {

    private val TAG = FileUtil::class.java.simpleName

    /**
     * Writes the bitmap as JPEG into dir (made if missing) and returns the file's path, or null
     * when it can't be written.
     */
    fun saveToFile(bitmap: Bitmap, dir: File, name: String): String? {
        if (!dir.exists() && !dir.mkdirs()) return null
        val file = File(dir, name)
        return try {
            val written = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            if (written) file.absolutePath else null
        } catch (e: Exception) {
            Logger.e(TAG, "saveToFile() - error: ${e.message}")
            null
        }
    }
}
