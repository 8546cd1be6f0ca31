/*
 * Binds BasePhotosDataSource to the Pixabay model types PhotoCollection and HitsItem, passing the
 * optional collection id, repository and shared CompositeDisposable unchanged to its constructor,
 * and adds no members.
 */
package free.hd.wallpapers.datasource

import free.hd.wallpapers.repository.PixabayCollectionRepository
import free.hd.wallpapers.rest.pixabay.model.HitsItem
import free.hd.wallpapers.rest.pixabay.model.PhotoCollection

import io.reactivex.disposables.CompositeDisposable

class PixabayPhotosDataSource(
        val collectionId: String?,
        collectionRepository: PixabayCollectionRepository,
        val compositeDisposable: CompositeDisposable)
    : BasePhotosDataSource<PhotoCollection, HitsItem>(collectionId, collectionRepository, compositeDisposable) {
}
