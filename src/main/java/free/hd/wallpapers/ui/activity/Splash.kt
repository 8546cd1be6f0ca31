/*
 * Copies the bundled wallpaper images from the assets folder "collections" into the app's files
 * directory, then opens MainActivity and closes itself. The copy and the launch run on a
 * background thread, and finish is posted back to the main looper. Copying is skipped when the
 * number of files in the copied collection folders equals the number of asset images. Otherwise it
 * runs again and passes over files that are already present.
 */
package free.hd.wallpapers.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class Splash : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startMain()
    }


    private fun startMain() {
        // Disk work runs off the main thread, so the copy runs before MainActivity is started.
        Thread(Runnable {

            copyImagesFromAsset()

            val mainIntent = Intent(this, MainActivity::class.java)
            startActivity(mainIntent)

            // finish is posted to the main thread 50 ms after the launch request.
            Handler(Looper.getMainLooper()).postDelayed(Runnable { finish() }, 50)


        }).start()
    }


    /**
     * Mirrors assets/collections/<name>/<image> into filesDir/collections/<name>/<image>, with one
     * folder per collection.
     */
    fun copyImagesFromAsset() {

        if (isAssetImagesCopied())
            return

        val collectionsNames = assets.list("collections")

        for (collectionName in collectionsNames!!) {
            val imagesNames = assets.list("collections/$collectionName")
            val photoCollectionFolder = File(filesDir, "collections/$collectionName")

            // On the first run, mkdirs also creates the collections parent folder.
            if (!photoCollectionFolder.exists()) {
                photoCollectionFolder.mkdirs()
            }

            for (imageName in imagesNames!!) {

                // The stream is opened before the exists check, so the skip path below has to
                // close it.
                val inputStream = assets.open("collections/$collectionName/$imageName")

                val file = File(photoCollectionFolder, imageName)


                // An existing file is passed over, so an interrupted copy goes on with the rest.
                if (file.exists()) {
                    inputStream.close()
                    continue
                }

                file.createNewFile()
                val out: OutputStream = FileOutputStream(file)
                try {
                    // A failed copy is deleted, so the count check copies it again on the next start;
                    // the finally block still closes both streams.
                    inputStream.copyTo(out)
                } catch (e: Exception) {
                    file.delete()
                } finally {
                    out.flush()
                    inputStream.close()
                    out.close()
                }

            }

        }
    }

    /**
     * Only totals are compared. For example, 3 collections with 10, 5 and 7 images give 22 assets,
     * and the copy counts as done once the per-folder file counts under filesDir also sum to 22.
     */
    private fun isAssetImagesCopied(): Boolean {

        var countAssets = 0
        val collectionsNames = assets.list("collections")

        for (collectionName in collectionsNames!!) {
            val imagesNames = assets.list("collections/$collectionName")

            countAssets += imagesNames?.size!!

        }

        val fileFolder = File(filesDir, "collections")

        var countFiles = 0
        // listFiles gives null while the folder doesn't exist yet, so countFiles stays 0 on the
        // first run and any non-empty asset set triggers the copy.
        fileFolder.listFiles()?.forEach { file ->
            countFiles += file.list()?.size!!
        }

        // With no assets and no folder, 0 equals 0 and nothing is copied.
        return countAssets == countFiles
    }
}
