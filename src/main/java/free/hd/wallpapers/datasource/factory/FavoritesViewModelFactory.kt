/*
 * Builds a FavoritesViewModel from the files directory for a ViewModelProvider.
 */
package free.hd.wallpapers.datasource.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import free.hd.wallpapers.datasource.viewmodel.FavoritesViewModel

class FavoritesViewModelFactory(private val filesDir: String) : ViewModelProvider.NewInstanceFactory() {
    /**
     * Returns a FavoritesViewModel whatever modelClass asks for.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
            FavoritesViewModel(filesDir) as T
}
