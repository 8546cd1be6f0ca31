/*
 * Base for fragments that reach their host through IMainView. The host is kept only if it
 * implements the interface, and showMessage and navigate do nothing while none is set. Subclasses
 * free their resources in release, which runs on detach.
 */
package free.hd.wallpapers.ui.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import free.hd.wallpapers.ui.activity.IMainView

abstract class BaseFragment : Fragment() {

    private var mainView: IMainView? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is IMainView) {
            mainView = context
        }
    }

    override fun onDetach() {
        release()
        mainView = null
        super.onDetach()
    }

    fun showMessage(msg: String) {
        mainView?.showMessage(msg)
    }

    fun navigate(action: Int, bundle: Bundle?) {
        mainView?.navigate(action, bundle)
    }

    abstract fun release()
}
