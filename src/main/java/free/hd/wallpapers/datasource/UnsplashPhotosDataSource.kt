/*
 * Binds BasePhotosDataSource to the Unsplash model types Collection and Photo, passing the
 * optional collection id, repository and shared CompositeDisposable unchanged to its constructor,
 * and adds no members.
 */
package free.hd.wallpapers.datasource

import free.hd.wallpapers.repository.UnsplashCollectionRepository
import free.hd.wallpapers.rest.unsplash.model.Collection
import free.hd.wallpapers.rest.unsplash.model.Photo

import io.reactivex.disposables.CompositeDisposable

class UnsplashPhotosDataSource(
        val collectionId: String?,
        unsplashCollectionRepository: UnsplashCollectionRepository,
        val compositeDisposable: CompositeDisposable
)
    : BasePhotosDataSource<Collection, Photo>(collectionId, unsplashCollectionRepository, compositeDisposable) {
}
