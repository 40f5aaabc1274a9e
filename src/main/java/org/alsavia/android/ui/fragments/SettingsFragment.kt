package org.alsavia.android.ui.fragments

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.InternalSerializationApi

import org.alsavia.android.BuildConfig
import org.alsavia.android.R
import org.alsavia.android.databinding.SettingsBinding
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.android.ui.utils.animationOutToLeft
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.permitPushNotification
import org.alsavia.android.ui.utils.setDefaultFocusedView
import org.alsavia.android.ui.utils.subscribeToNotifications
import org.alsavia.android.viewmodels.HomeViewModel
import org.alsavia.android.viewmodels.SettingsViewModel

/**
 * [Fragment] subclass for the Settings screen.
 */
@InternalSerializationApi
class SettingsFragment : Fragment(), HasDefaultViewModelProviderFactory {

    /**
     * This factory is used by viewModels delegates that do not pass their own factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            val application = requireContext().applicationContext as Application
            return SettingsViewModel.Factory(application)
        }

    // Settings View Model, created lazily
    private val viewModel : SettingsViewModel by lazy { SettingsViewModel.get(this) }

    // Initialize Home View Model as lazily as possible
    private val homeViewModel: HomeViewModel by viewModels { HomeViewModel.Factory(requireActivity().application) }

    // Declare a Job for handling asynchronous data retrieval
    private var settingsJob = Job()

    // Declare a CoroutineScope for handling asynchronous data retrieval on the IO thread
    private var ioScope = CoroutineScope(Dispatchers.IO + settingsJob)

    // Declare an [SharedPreferences] for storing configuration data as lazily as possible
    private val prefs: SharedPreferences by lazy {
        requireActivity().getSharedPreferences(
            requireActivity().getString(R.string.shared_preferences_file_key),
            Context.MODE_PRIVATE
        )
    }

    // Automatically created by data binding. Cleaned up safely by overriding onDestroyView().
    private val binding get() = _binding!!
    private var _binding: SettingsBinding? = null
    private var baseUrl : String? = null

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater LayoutInflater -- The LayoutInflater object that can be used to inflate
     * any views in the fragment.
     * @param container ViewGroup? -- If non-null, this is the parent view that the fragment's
     * UI should be attached to. The fragment should not add the view itself, but this can be
     * used to generate the LayoutParams of the view.
     * @param savedInstanceState Bundle? -- If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return the Settings [View]
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Instantiate the layout for this fragment using View Binding
        _binding = SettingsBinding.inflate(inflater, container, false)
        binding.enableNotificationsDescription.text = Doppelganger.config.push_prompt_text
        binding.enableNotificationsButton.setOnClickListener {
            context?.let { permitPushNotification(it) }
        }

        baseUrl = getBaseUrl(prefs)

        // Each lookup calls getSettings again for the same base URL. A null base URL or missing
        // settings leaves all three values null.
        val beta = baseUrl?.let { DoppelgangerRepository.settings.getSettings(it)?.settings?.beta }
        val android = baseUrl?.let { DoppelgangerRepository.settings.getSettings(it)?.settings?.beta?.android }
        val signUpUrl = baseUrl?.let { DoppelgangerRepository.settings.getSettings(it)?.settings?.beta?.android?.url }

        // The beta section is shown only when the android beta entry carries a url. A non-null url
        // already implies the two parent values are non-null.
        if (beta != null && android != null && signUpUrl != null) {
            binding.beta.visibility = View.VISIBLE
            binding.fifthSeparator.visibility = View.VISIBLE
            binding.signUpForBeta.visibility = View.VISIBLE
            // The sign-up row opens the url in an ACTION_VIEW intent when tapped.
            binding.signUpForBeta.setIntent(Intent(Intent.ACTION_VIEW, Uri.parse(signUpUrl)))
            binding.sixthSeparator.visibility = View.VISIBLE
        } else {
            binding.beta.visibility = View.GONE
            binding.fifthSeparator.visibility = View.GONE
            binding.signUpForBeta.visibility = View.GONE
            binding.sixthSeparator.visibility = View.GONE
        }

        // The version label is BuildConfig's, appended to the app name, not read from the package.
        binding.versionName.text = "${getString(R.string.app_name)} v${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
        // Hide tab bar if configured so or if there is only one tab
        if (Doppelganger.config.ui_contentscreen_settings_button == true || MainActivity
                .getInstance(this).hasOnlyOneTab) {
            // The bottom navigation is hidden on the activity and is not restored by this
            // fragment.
            activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.visibility = View.GONE
        }

        // Return KPCC Layout
        return binding.root
    }

    override fun onViewCreated(
                               view: View,
                               savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.leaveFeedback.setOnClickListener {
            // lifecycleScope ties this launch to the fragment's lifecycle, so it is cancelled once
            // the fragment is destroyed.
            lifecycleScope.launch {
                binding.myToolbar.startAnimation(animationOutToLeft(requireContext()))
                // The tab bar is hidden before the transaction so it stays hidden while the
                // feedback screen slides in.
                activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.visibility = View.GONE
                activity?.run {
                    supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right
                        )
                        .replace(R.id.nav_host_fragment,
                                 FeedbackFragment(),
                                 "feedback_fragment"
                        )
                        .addToBackStack("feedback_fragment")
                        .commit()
                }
            }
        }
        binding.configure.setOnClickListener {
            // As with feedback, the tab bar is hidden while the notifications settings screen is
            // on top.
            activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.visibility = View.GONE
            activity?.run {
                supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_right, R.anim.slide_out_left,
                        R.anim.slide_in_left, R.anim.slide_out_right
                    )
                    .replace(R.id.nav_host_fragment,
                        NotificationsSettingsFragment(),
                        "notifications_settings_fragment"
                    )
                    .addToBackStack("notifications_settings_fragment")
                    .commit()
            }
        }

        // Reveal dev menu and debug if 'About' section tapped for 10 secs
        if (!prefs.contains("isDevMenuEnabled") || prefs.getBoolean("isDevMenuEnabled", false)) {
            // The handler is bound to the looper of the thread running onViewCreated, so the
            // reveal runnable runs on that thread and can touch views directly.
            val handler = Handler(Looper.myLooper()!!)
            val revealDevMenu = Runnable {
                // The flag is stored so that onResume shows the debug rows on later visits without
                // repeating the gesture.
                prefs.edit().putBoolean("isDevMenuEnabled", true).apply()
                binding.debug.visibility = View.VISIBLE
                binding.seventhSeparator.visibility = View.VISIBLE
                binding.devMenu.visibility = View.VISIBLE
            }
            binding.versionName.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Post the runnable with a 10 seconds delay
                        handler.postDelayed(revealDevMenu, 10000)
                    }
                    // Both UP and CANCEL must remove the callback; otherwise a drag off the view
                    // or an interrupted gesture would still reveal the menu after the delay.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Remove any pending callbacks if the view is released or canceled
                        handler.removeCallbacks(revealDevMenu)
                    }
                }
                // Calling performClick keeps accessibility click handling working for a view whose
                // touch listener consumes every event.
                v.performClick()
                // Returning true consumes the DOWN event, which is what makes the matching UP or
                // CANCEL arrive here.
                true
            }
        }
        // This checks visibility at the moment the view is created, before onResume sets the dev
        // rows from preferences. The listener is only attached if the menu is already visible at
        // this point.
        if (binding.devMenu.isVisible == true) {
            binding.devMenu.setOnClickListener {
                activity?.run {
                    supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.slide_in_right, R.anim.slide_out_left,
                            R.anim.slide_in_left, R.anim.slide_out_right
                        )
                        .replace(R.id.nav_host_fragment,
                            DevMenuFragment(),
                            "dev_menu_fragment"
                        )
                        .addToBackStack("dev_menu_fragment")
                        .commit()
                }
            }
        }
        // Make back arrow visible if configured as true and add onClickListener that performs
        // onBackPressed()
        if (Doppelganger.config.ui_contentscreen_settings_button == true) {
            binding.toolbarBackArrow.visibility = View.VISIBLE
            binding.toolbarBackArrow.setOnClickListener {
                // The back arrow delegates to the activity's back handling, so it pops the same
                // back stack as the system back button.
                requireActivity().onBackPressed()
            }
        }

        // The toolbar title receives default focus each time the view is created.
        setDefaultFocusedView( binding.toolbarTitle)
    }

    override fun onResume() {
        super.onResume()
        // This local shadows the lazy prefs property but opens the same file in private mode.
        val prefs = requireActivity().getSharedPreferences(getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)
        if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            binding.notifications.visibility = View.VISIBLE
            binding.thirdSeparator.visibility = View.VISIBLE
            binding.configure.visibility = View.VISIBLE
            binding.fourthSeparator.visibility = View.VISIBLE
            binding.ninthSeparator.visibility = View.GONE
            binding.notificationsPrompt.visibility = View.GONE
            binding.tenthSeparator.visibility = View.GONE
            var shouldCheckNotificationsPermission =
                prefs.getBoolean(
                    getString(R.string.should_check_notifications_permission_in_settings),
                    false
                )

            var shouldDisplayNotificationsDialog =
                prefs.getBoolean(
                    getString(R.string.should_display_notifications_dialog_in_settings),
                    false
                )

            // Subscribe to notifications if the permission check is still pending and no dialog is due
            if (!prefs.contains(getString(R.string.should_display_notifications_dialog_in_settings)) ||
                prefs.contains(getString(R.string.should_display_notifications_dialog_in_settings)) &&
                shouldDisplayNotificationsDialog
            ) {
                shouldDisplayNotificationsDialog = true
            }
            // The dialog flag is cleared once it has been read above.
            prefs.edit().putBoolean(getString(R.string.should_display_notifications_dialog_in_settings), false).apply()
            // A missing key counts as true. The first resume with notifications enabled therefore
            // treats the permission check as pending.
            if (!prefs.contains(getString(R.string.should_check_notifications_permission_in_settings)) ||
                prefs.contains(getString(R.string.should_check_notifications_permission_in_settings)) &&
                shouldCheckNotificationsPermission
            ) {
                shouldCheckNotificationsPermission = true
            }
            // Subscribing from here only happens on API 33 and above. The check flag is then
            // written false, so it runs once until something sets the flag again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!shouldDisplayNotificationsDialog && shouldCheckNotificationsPermission) {
                    subscribeToNotifications(requireContext(), prefs)
                    prefs.edit().putBoolean(
                        getString(R.string.should_check_notifications_permission_in_settings),
                        false
                    ).apply()
                }
            }
        } else {
            binding.notifications.visibility = View.GONE
            binding.thirdSeparator.visibility = View.GONE
            binding.configure.visibility = View.GONE
            binding.fourthSeparator.visibility = View.GONE
            binding.ninthSeparator.visibility = View.VISIBLE
            binding.notificationsPrompt.visibility = View.VISIBLE
            binding.tenthSeparator.visibility = View.VISIBLE
            // With notifications off, the prompt rows are shown and the dialog flag is set to true
            // for later screens to read.
            prefs.edit().putBoolean(getString(R.string.should_display_notifications_dialog_in_settings), true).apply()
        }
        // Reveal dev menu and debug if dev menu is enabled and revert if disabled
        if (prefs.contains("isDevMenuEnabled") && prefs.getBoolean("isDevMenuEnabled", false) == true) {
            binding.debug.visibility = View.VISIBLE
            binding.seventhSeparator.visibility = View.VISIBLE
            binding.devMenu.visibility = View.VISIBLE
        } else {
            binding.debug.visibility = View.GONE
            binding.seventhSeparator.visibility = View.GONE
            binding.devMenu.visibility = View.GONE
        }
    }

    fun retry() {
        // The refresh runs on the IO dispatcher under settingsJob. Feature data is only refreshed
        // when its config flag is exactly true, and settings data is always refreshed.
        ioScope.launch {
            if (Doppelganger.config.features_programs == true) {
                homeViewModel.updateProgramsData(false)
            }
            if (Doppelganger.config.features_livestream == true) {
                homeViewModel.updateStreamsData(false)
            }
            if (Doppelganger.config.features_lists == true) {
                homeViewModel.updateListsData(false)
            }
            viewModel.updateSettingsData(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this line, the binding getter throws, so callbacks must not touch binding once the
        // view is destroyed.
        _binding = null // Clean up the binding object to allow for garbage-collection
    }
}
