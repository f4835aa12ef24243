package welratec.trakzee.main

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.api.LoadingIndicator
import app.binding.ActivityBottomNavigationBinding
import app.list.BaseActivity
import viewmodel.ProfileViewModel

/**
 * The main screen after login: the warning the login handed over, and a bottom navigation over
 * the dashboard, the report drawer and the settings drawer with the screens they open.
 */
class BottomNavigationActivity : BaseActivity<ActivityBottomNavigationBinding>(ActivityBottomNavigationBinding::inflate) {

    private val profileViewModel: ProfileViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        val warning = intent.getStringExtra("warningMessage")
        if (!warning.isNullOrEmpty()) {
            binding.tvWarningMessage.text = warning
            binding.tvWarningMessage.visibility = View.VISIBLE
        }
        // A form the login handed opens over the dashboard; saving it comes back here without it.
        val tableForm = intent.getSerializableExtra("tableFormData")
        if (tableForm != null && savedInstanceState == null) {
            startActivity(android.content.Intent(this, TableFormActivity::class.java).putExtra("tableFormData", tableForm))
        }
        val navController = (supportFragmentManager.findFragmentById(binding.navHostFragment.id) as NavHostFragment).navController
        navController.addOnDestinationChangedListener { _, destination, _ -> supportActionBar?.title = destination.label }
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            navController.navigate(item.itemId, null, NavOptions.Builder().setLaunchSingleTop(true)
                .setPopUpTo(navController.graph.startDestination, false).build())
            true
        }
        // In a new language the app starts again (and logs in again), once the profile is done with the change.
        profileViewModel.languageChanged.observe(this) { changed ->
            if (changed) {
                profileViewModel.languageChanged.value = false
                binding.root.post {
                    LoadingIndicator.reset()
                    launchActivity(SplashScreenActivity::class.java, true)
                }
            }
        }
    }
}
