package free.hd.wallpapers.datasource.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import free.hd.wallpapers.datasource.viewmodel.PhotosViewModel

class PhotosViewModelFactory(private val param: String?) : ViewModelProvider.NewInstanceFactory()  {
    /**
     * modelClass is ignored; any request returns a PhotosViewModel built with param.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = PhotosViewModel(param) as T
}
