/*
 * Shows the saved favourite photos as a list in which a tap opens a photo and the delete callback
 * asks before removing it. The list and the progress bar follow two LiveData streams from the view
 * model, observed for the view's lifetime. A confirmed delete runs on the IO scheduler and reports
 * back on the main thread. That result removes the row and shows a message. The subscription is
 * kept in a CompositeDisposable, which release() clears.
 */
package free.hd.wallpapers.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import free.hd.wallpapers.R
import free.hd.wallpapers.adapter.FavoritesAdapter
import free.hd.wallpapers.datasource.factory.FavoritesViewModelFactory
import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.datasource.model.Status
import free.hd.wallpapers.datasource.viewmodel.FavoritesViewModel
import free.hd.wallpapers.rest.IPhoto
import free.hd.wallpapers.util.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FavoritesFragment : BaseFragment() {

    private val TAG = FavoritesFragment::class.java.simpleName
    private lateinit var adapter: FavoritesAdapter
    private val compositeDisposable = CompositeDisposable()
    /**
     * Built on first access, which happens in init(), with the app's files directory path passed
     * to the factory; the !! throws if the fragment is not attached to a context at that point.
     */
    internal val favoritesViewModel by lazy {
        ViewModelProviders.of(this, FavoritesViewModelFactory(context?.filesDir?.absolutePath!!))
            .get(FavoritesViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.d(TAG, "onCreateView()")
        return inflater.inflate(
            R.layout.fragment_favorites, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d(TAG, "onViewCreated()")
        // The adapter must be assigned before init() starts observing, because the observer calls
        // adapter.update and the lateinit field would otherwise throw.
        adapter =
            FavoritesAdapter({ photo: IPhoto -> openPhoto(photo) },
                { photo: IPhoto, position: Int -> deletePhoto(photo, position) })
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        init()
        initStatus()
    }

    private fun init() {
        Logger.d(TAG, "init()")
        requireView().findViewById<TextView>(R.id.tvEmpty).text =
            getText(R.string.no_favorite_photos_yet)
        // Each emitted list replaces the adapter's contents, and the empty-state text is shown
        // only when the adapter then holds zero items.
        favoritesViewModel.favoritesImages.observe(viewLifecycleOwner, Observer<List<IPhoto>> { photos ->
            Logger.d(TAG, "onResultReceived - $photos")
            adapter.update(photos)
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility =
                if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        })
    }

    private fun initStatus() {
        Logger.d(TAG, "initStatus()")
        // Only LOADING shows the progress bar, and every other state hides it. ERROR additionally
        // shows status.error, whose !! throws if an error status carries no message.
        favoritesViewModel.status.observe(viewLifecycleOwner, Observer<Status> { status ->
            when (status.state) {
                State.LOADING -> requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                    View.VISIBLE
                else -> requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                    View.GONE
            }
            if (status.state == State.ERROR) {
                showMessage(status.error!!)
            }
        })
    }

    /**
     * The position is captured when the dialog is built and is used later to remove that row once
     * the delete reports DONE. The returned value is the dialog's isShowing right after show(),
     * not the outcome of the delete.
     */
    private fun deletePhoto(photo: IPhoto, position: Int): Boolean {
        val alertDialog = AlertDialog.Builder(context!!, R.style.YesNoDialog)
            .setCancelable(true)
            .setTitle(getString(R.string.delete_photo))
            .setMessage(getString(R.string.delete_photo_question))
            .setPositiveButton(getString(R.string.yes),
                DialogInterface.OnClickListener { dialog, which ->
                    compositeDisposable.add(favoritesViewModel.deletePhoto(photo).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer {
                                // Any state other than DONE leaves the row in place and shows a
                                // fixed failure text.
                                when (it.state) {
                                    State.DONE -> {
                                        adapter.delete(position)
                                        showMessage(getString(R.string.photo_was_deleted))
                                    }
                                    else -> showMessage("Photo can't be deleted")
                                }
                            },
                            Consumer {
                                // Errors with no message show the same text as a failed delete.
                                showMessage(it.message ?: "Photo can't be deleted")
                            }
                        ))
                })
            .setNegativeButton(getString(R.string.no),
                DialogInterface.OnClickListener { dialogInterface, _ ->
                    dialogInterface.dismiss()
                })
            .show()
        return alertDialog.isShowing
    }

    private fun openPhoto(photo: IPhoto) {
        Logger.d(TAG, "openPhoto()")
        val bundle = Bundle().apply {
            // The photo travels to the destination as a Parcelable under the key "local_photo".
            putParcelable("local_photo", photo)
        }
        navigate(
            R.id.action_favoritesFragment_to_selectedBackgroundFragment,
            bundle
        )
    }

    /**
     * Drops a delete still running, so its callback no longer reaches this detached fragment.
     */
    override fun release() {
        Logger.d(TAG, "release()")
        // clear() disposes the pending deletes but leaves the composite usable, so a later delete
        // can still be added; dispose() would make it drop new additions.
        compositeDisposable.clear()
    }
}
