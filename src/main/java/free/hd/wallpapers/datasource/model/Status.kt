/*
 * Pairs a State with an optional error text and progress value.
 */
package free.hd.wallpapers.datasource.model

data class Status(val state: State, val error: String? = null, val progress: Int? = null)
