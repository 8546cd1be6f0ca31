/*
 * Builds a SelectedBackgroundViewModel from the cache directory path for a ViewModelProvider.
 */
package free.hd.wallpapers.datasource.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import free.hd.wallpapers.datasource.viewmodel.SelectedBackgroundViewModel

class SelectedBackgroundViewModelFactory(private val cacheDir: String)
    : ViewModelProvider.NewInstanceFactory() {
    /**
     * Any modelClass yields this view model, cast to T.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return SelectedBackgroundViewModel(cacheDir) as T
    }
}
