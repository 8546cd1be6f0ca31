/*
 * Lists the three stages of a load: done, loading or failed.
 */
package free.hd.wallpapers.datasource.model

enum class State {
    DONE,
    LOADING,
    ERROR
}
