/*
 * Shows the photo collections in a paged list, with a search box in the toolbar. An
 * activity-scoped view model supplies the paged list and a load status. The list feeds a
 * CollectionPagedAdapter, and the status drives the progress bar and error messages. Tapping a
 * collection and submitting a search both open the selected-collection screen, and clearing the
 * search resets the view model's query to null.
 */
package free.hd.wallpapers.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import free.hd.wallpapers.R
import free.hd.wallpapers.adapter.CollectionPagedAdapter
import free.hd.wallpapers.datasource.factory.CollectionsViewModelFactory
import free.hd.wallpapers.datasource.model.State
import free.hd.wallpapers.datasource.model.Status
import free.hd.wallpapers.datasource.viewmodel.CollectionsViewModel
import free.hd.wallpapers.rest.IPhotoCollection
import free.hd.wallpapers.util.Logger
import kotlinx.android.synthetic.main.fragment_collections.*

class CollectionsFragment : BaseFragment(), SearchView.OnQueryTextListener {
    private val TAG = CollectionsFragment::class.java.simpleName
    // Scoped to the activity, so this fragment shares one view model with the activity. The
    // factory receives null and the files directory path. The first access needs a context, so it
    // must come after attach.
    private val collectionsViewModel: CollectionsViewModel by lazy {
        ViewModelProviders.of(activity as AppCompatActivity, CollectionsViewModelFactory(null, context?.filesDir?.absolutePath!!)).get(
            CollectionsViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_collections, container, false)
        setHasOptionsMenu(true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))

        init()

        initState()

    }

    private fun init() {
        // The first callback retries a failed load; the second opens the tapped collection.
        val adapterCollection =
            CollectionPagedAdapter(
                { collectionsViewModel.retry() },
                { clickCallback(it) })

        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapterCollection

        // Each new PagedList replaces the adapter's list, and observing through viewLifecycleOwner
        // ends the updates when the view is destroyed.
        collectionsViewModel.collections.observe(viewLifecycleOwner, Observer<PagedList<IPhotoCollection>> { collections ->
            adapterCollection.submitList(collections)
        })

    }

    /**
     *  Panel loader
     */
    private fun initState() {

        collectionsViewModel.getState().observe(viewLifecycleOwner, object: Observer<Status> {
            override fun onChanged(status: Status) {
                // Only LOADING shows the spinner; ERROR also shows the error text through the
                // host.
                progressBar.visibility = if (status.state == State.LOADING) View.VISIBLE else View.GONE
                if (status.state == State.ERROR)
                    showMessage(status.error!!)

            }

        })
    }

    /**
     *  MENU
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {

        inflater?.inflate(R.menu.menu_collection, menu )
        // The search item's action view is the SearchView, and this fragment receives its submits
        // and text changes.
        val searchView: SearchView = menu?.findItem(R.id.menuSearch)?.actionView as SearchView
        searchView.setOnQueryTextListener( this )
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        Logger.d(TAG, "onQueryTextSubmit() - $query")
        // A submitted query is passed on as the collection id, the same way a tapped collection
        // is.
        query?.let {
            openCollection(query)
        }
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        Logger.d(TAG, "onQueryTextChange() - $newText")
        // Only an emptied box resets the query; typed text changes nothing until it is submitted.
        if ( newText == null || newText.length == 0 ) collectionsViewModel.setQuery(null)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menuSearch -> {
                Logger.d(TAG, "menuSearch clicked")
            }
            // This menu item id is also a navigation action id, so it goes straight to navigate.
            R.id.action_collectionsFragment_to_favoritesFragment -> {
                navigate(item.itemId, null)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun clickCallback(photoCollection: IPhotoCollection) {

        openCollection(photoCollection.collectionId)
    }

    private fun openCollection(collectionId: String) {

        val bundle = Bundle()
        // Both callers put their string under the key "id".
        bundle.putString("id", collectionId)
        navigate(R.id.action_collectionsFragment_to_selectedCollectionFragment, bundle)
    }

    // Holds nothing beyond the observers, which end with the view lifecycle.
    override fun release() {

    }


}
