/*
 * Builds a CollectionsViewModel from the search text and files directory for a ViewModelProvider.
 */
package free.hd.wallpapers.datasource.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import free.hd.wallpapers.datasource.viewmodel.CollectionsViewModel

class CollectionsViewModelFactory(private val search: String?, private val filesDir: String) : ViewModelProvider.NewInstanceFactory() {
    /**
     * modelClass is not checked, and any request gets a CollectionsViewModel cast to T.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
            CollectionsViewModel(search, filesDir) as T
}
