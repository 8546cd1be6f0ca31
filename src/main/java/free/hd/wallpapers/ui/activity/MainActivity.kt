/*
 * Hosts the navigation graph and acts as the IMainView that fragments reach through BaseFragment.
 * Messages become short snackbars on the nav host fragment's view, and navigation requests go
 * straight to the NavController. onCreate must run before navigate or onSupportNavigateUp, because
 * it assigns the lateinit controller.
 */
package free.hd.wallpapers.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import com.google.android.gms.ads.MobileAds
import com.google.android.material.snackbar.Snackbar
import free.hd.wallpapers.R

class MainActivity : AppCompatActivity(), IMainView {

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this, getString(R.string.interstitial_ad_selected_background_id))

        // Must follow setContentView, since the controller is looked up from the nav host view in
        // the inflated layout.
        navController = findNavController(R.id.nav_host_fragment)
        navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
                destination.id
            }
        })

    }

    /**
     * Hands the toolbar Up action to the navigation back stack.
     */
    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp()
    }

    override fun showMessage(message: String?) {
        val navigationHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)


        // A snackbar needs a view to find its parent, so it is anchored on the nav host fragment's
        // view.
        Snackbar.make(navigationHostFragment!!.view!!, message!!, Snackbar.LENGTH_SHORT).show()

    }

    override fun navigate(resourceId: Int, bundle: Bundle?) {
        navController.navigate(resourceId, bundle)
    }


}
