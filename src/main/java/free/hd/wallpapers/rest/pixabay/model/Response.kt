/*
 * Search result body that Gson fills; any field the JSON omits stays null.
 */
package free.hd.wallpapers.rest.pixabay.model

data class Response(

	val hits: List<HitsItem>? = null,

	val total: Int? = null,

	val totalHits: Int? = null
)
