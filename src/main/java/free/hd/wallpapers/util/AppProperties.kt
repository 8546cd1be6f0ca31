package free.hd.wallpapers.util

/**
 * Folder names under the app's files and cache directories.
 */
object AppProperties {
    const val FAVORITES_DIR = "favorites"
    const val WALLPAPERS_DIR = "wallpapers"
}
