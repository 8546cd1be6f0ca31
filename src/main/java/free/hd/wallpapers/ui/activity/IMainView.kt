/*
 * Lets fragments show messages and navigate through their host activity.
 */
package free.hd.wallpapers.ui.activity

import android.os.Bundle

interface IMainView {

    fun showMessage(message: String?)

    fun navigate(resourceId: Int, bundle: Bundle?)
}
