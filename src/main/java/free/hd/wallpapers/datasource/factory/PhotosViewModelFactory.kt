package free.hd.wallpapers.datasource.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import free.hd.wallpapers.datasource.viewmodel.PhotosViewModel

class PhotosViewModelFactory(private val collectionId: String?) : ViewModelProvider.NewInstanceFactory()  {
    /**
     * modelClass is ignored; any request returns a PhotosViewModel built with collectionId.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = PhotosViewModel(collectionId) as T
}
