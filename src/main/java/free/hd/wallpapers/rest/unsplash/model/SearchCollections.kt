package free.hd.wallpapers.rest.unsplash.model

import com.google.gson.annotations.SerializedName

/**
 * Unsplash's answer to a collection search.
 */
data class SearchCollections(
    @SerializedName("total")
    val total: Int? = null,
    @SerializedName("total_pages")
    val totalPages: Int? = null,
    @SerializedName("results")
    val results: List<Collection> = emptyList()
)
