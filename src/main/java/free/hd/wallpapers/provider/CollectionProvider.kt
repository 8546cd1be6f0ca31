/*
 * Builds the collection repository the app uses: a Pixabay-backed repository around
 * PixabayApiService.create(), returned through the generic collection interface.
 */
package free.hd.wallpapers.provider

import free.hd.wallpapers.repository.ICollectionRepository
import free.hd.wallpapers.repository.PixabayCollectionRepository
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.rest.IPhotoCollection
import free.hd.wallpapers.rest.service.PixabayApiService

object CollectionProvider {

    fun provideCollectionRepository(): ICollectionRepository<IPhotoCollection, IPhoto> {
        // The cast widens the Pixabay model types to the interface types, and generics are erased,
        // so nothing checks it at runtime.
        @Suppress("UNCHECKED_CAST")
        return PixabayCollectionRepository(PixabayApiService.create()) as ICollectionRepository<IPhotoCollection, IPhoto>
    }
}
