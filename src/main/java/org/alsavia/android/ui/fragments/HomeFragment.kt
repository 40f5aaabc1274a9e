/*
 * Shows the home screen: a toolbar, and a ViewPager2 of sections taken from one tab of the
 * MainActivity display order, chosen by the "tab_id" argument. onViewCreated wires observers for
 * request progress and settings, then calls displayHome, which shows toolbar buttons and the
 * pager. onResume and onPause show and hide the notifications prompt from SharedPreferences flags,
 * and on newer platforms may call subscribeToNotifications. retry refreshes data in the background
 * through the two view models, and prefs must be set in onViewCreated before onResume reads it.
 */
package org.alsavia.android.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayoutMediator
import com.onesignal.OneSignal
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.models.responses.SettingsResponse
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.InternalSerializationApi
import org.json.JSONObject
import org.alsavia.android.R
import org.alsavia.android.databinding.HomeBinding
import org.alsavia.android.models.Section
import org.alsavia.android.ui.activities.MainActivity
import org.alsavia.android.ui.adapters.HomeGroupTabAdapter
import org.alsavia.android.ui.utils.LiveSharedPreferences
import org.alsavia.android.ui.utils.subscribeToNotifications
import org.alsavia.android.viewmodels.HomeViewModel
import org.alsavia.android.viewmodels.SettingsViewModel

@InternalSerializationApi
class HomeFragment : Fragment() {

    private var _binding: HomeBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    /**
     * Scoped to this fragment, so each HomeFragment instance gets its own view model built from
     * the application.
     */
    private val viewModel: HomeViewModel by viewModels {
        HomeViewModel.Factory(requireActivity().application)
    }
    private val settingsViewModel: SettingsViewModel by viewModels {
        SettingsViewModel.Factory(requireActivity().application)
    }
    private lateinit var prefs: SharedPreferences
    private var inflater: LayoutInflater? = null
    /**
     * homeJob is the parent of every coroutine started in ioScope, which runs on the IO
     * dispatcher; retry is the only caller shown.
     */
    private val homeJob: CompletableJob
    private val ioScope: CoroutineScope
    private var homeGroupTabAdapter: HomeGroupTabAdapter? = null
    /**
     * A 1-based tab number from the arguments; 0 means no tab was chosen.
     */
    private var tabId = 0
    private var settings: SettingsResponse? = null

    init {
        homeJob = Job()
        ioScope = CoroutineScope(Dispatchers.IO + homeJob)
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
        _binding = HomeBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument also yields 0.
        tabId = arguments?.getInt("tab_id") ?: 0
        prefs = requireActivity().getSharedPreferences(
            getString(R.string.shared_preferences_file_key), Context.MODE_PRIVATE)

        binding.toolbarLogo.setImageResource(R.drawable.app_logo)

        // Wraps the preference in an observable value, so the observer below runs again whenever
        // "overall_request_progress" is written.
        val requestProgress = LiveSharedPreferences(prefs).getString("overall_request_progress", "")

        // Only the two exact status strings switch screens; any other value, including the default
        // empty string, leaves the home screen as it is.
        requestProgress.observe(viewLifecycleOwner) {
            if (it == "request_status_success") {
                MainActivity.getInstance(this@HomeFragment).displaySuccessScreen()
            } else if (it == "request_status_error") {
                MainActivity.getInstance(this@HomeFragment).displayErrorScreen()
            }
        }

        // On each settings update, a tag is built per subscription code. Codes whose preference is
        // true go into one JSONObject with value 1 and are sent together; the others are deleted
        // one by one. For example, codes "a" and "b" with only "a" enabled send {"a":1} and delete
        // "b".
        settingsViewModel.settings.observe(viewLifecycleOwner, { settingsResponse ->
            settings = settingsResponse
            val tags = JSONObject()
            settings!!.settings.pushNotifications?.subscriptions?.forEach { subscription ->
                if (prefs.getBoolean(subscription.code, false)) {
                    tags.put(subscription.code, 1)
                } else {
                    OneSignal.deleteTag(subscription.code)
                }
            }

            OneSignal.sendTags(tags)
        })

        displayHome()

        // Comparing with true treats a null flag as false, so the custom back handling is added
        // only when the flag is explicitly true.
        if (Doppelganger.config.ui_contentscreen_settings_button == true) {
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    // Back does not pop this screen; it starts the launcher's home activity in a
                    // new task, which sends the app to the background.
                    override fun handleOnBackPressed() {
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_HOME)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                }
            )
        }
    }

    /**
     * Shows the toolbar buttons for any tab that lists them, not only the selected one. It then
     * picks the sections of a single tab and builds the pager, tab strip and page callback from
     * them.
     */
    private fun displayHome() {
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var sections: List<Section>? = null
        val displayOrder = MainActivity.getInstance(this).displayOrder

        displayOrder.tabs.forEach { tab ->
            tab.leadingNavItems?.let {
                if (it.isNotEmpty()) {
                    for (navItem in it) {
                        // The match is exact and case-sensitive; unknown item names are ignored.
                        if (navItem.equals("program_schedule_button")) {
                            displayProgramScheduleButton()
                        }
                    }
                }
            }

            tab.trailingNavItems?.let {
                if (it.isNotEmpty()) {
                    for (navItem in it) {
                        if (navItem.equals("settings_button")) {
                            displaySettingsButton()
                        }
                    }
                }
            }
        }

        // With exactly one tab, tabId is ignored and that tab is used.
        if (displayOrder.tabs.size == 1) {
            sections = displayOrder.tabs[0].sections
        } else if (displayOrder.tabs.size > 1) {
            if (tabId > 0) {
                // A tabId larger than the tab count would index past the end of the list.
                sections = displayOrder.tabs[tabId - 1].sections
            }
        }

        // A null sections value (no tabs, or several tabs with tabId 0) means no tab is chosen, so
        // no pages are shown; tabId is 1-based, so tab_id 2 picks tabs[1].
        if (sections == null) return
        // The cast requires the sections list to actually be an ArrayList.
        homeGroupTabAdapter = HomeGroupTabAdapter(requireActivity(), sections as ArrayList<Section>)
        binding.viewPager.adapter = homeGroupTabAdapter
        // Keeps every section page alive off screen, so switching tabs does not recreate them.
        binding.viewPager.offscreenPageLimit = sections.size
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            @SuppressLint("SyntheticAccessor")
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Each time a page becomes current, the adapter's createFragment result for that
                // position is marked as visible to the user.
                homeGroupTabAdapter!!.createFragment(position).setUserVisibleHint(true)
            }
        })

        // With a single section, the tab strip is hidden and swiping is disabled, so the one page
        // stays fixed.
        if (sections.size < 2) {
            binding.tabs.visibility = View.GONE
            binding.viewPager.setUserInputEnabled(false)
        } else {
            // Each tab is labelled with the name of the section at the same position.
            TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
                tab.text = sections[position].name
            }.attach()
        }

    }

    /**
     * The animations are, in order, enter, exit, pop-enter and pop-exit. Adding to the back stack
     * lets back return here with the reverse slide.
     */
    private fun displayProgramScheduleButton() {
        binding.toolbarSchedule.visibility = View.VISIBLE
        binding.toolbarSchedule.setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            ).replace(
                R.id.nav_host_fragment,
                ScheduleFragment(),
                "schedule_fragment"
            ).addToBackStack("schedule_fragment").commit()
        }
    }

    /**
     * Same transaction as the schedule button, but it opens SettingsFragment under its own tag and
     * back-stack name.
     */
    private fun displaySettingsButton() {
        binding.toolbarSettings.visibility = View.VISIBLE
        binding.toolbarSettings.setOnClickListener {
            requireActivity().supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            ).replace(
                R.id.nav_host_fragment,
                SettingsFragment(),
                "settings_fragment"
            ).addToBackStack("settings_fragment").commit()
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Uses the nullable binding because the view may already be destroyed by the time the
        // fragment detaches.
        _binding?.viewPager?.adapter = null
        homeGroupTabAdapter = null
    }

    /**
     * binding is still valid until _binding is cleared, so the view removal must come before the
     * null assignment.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // clean up viewpager
        binding.root.removeAllViews()
        _binding = null
    }

    /**
     * Callers must only use this while the view exists, because binding throws once _binding is
     * null.
     */
    fun displayNotificationsPrompt() {
        binding.notificationsPrompt.visibility = View.VISIBLE
    }

    fun hideNotificationsPrompt() {
        binding.notificationsPrompt.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        // Show the notifications dialog on older platforms when the preference indicates that it
        // should be shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // A missing preference counts as true, so a fresh install shows the prompt.
            if (prefs.getBoolean(getString(R.string.should_display_notifications_dialog), true)) {
                displayNotificationsPrompt()
            }
        }
        // Show the notifications dialog on newer platforms when the preference indicates that it
        // should be shown
        // AND
        // the in-settings preference is either unset or true.
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (prefs.getBoolean(getString(R.string.should_display_notifications_dialog), true)) {
                // If the in-settings key was never written, the prompt is shown; otherwise its
                // stored value decides.
                if (!prefs.contains(getString(R.string.should_display_notifications_dialog_in_settings))) {
                    displayNotificationsPrompt()
                }
                else if (prefs.getBoolean(getString(R.string.should_display_notifications_dialog_in_settings), true)) {
                    displayNotificationsPrompt()
                }
            }
        }

        // bottom navigation may be hidden, so make sure it is shown
        if (!MainActivity.getInstance(this).hasOnlyOneTab) {
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
                View.VISIBLE
        }

        // is the pref set to show the notification prompt screen?
        val explicitlyOptOut =
                if (!prefs.contains(getString(R.string.should_display_notifications_dialog)))
                    // When the key is absent, this is true, so nothing is subscribed. Otherwise it
                    // holds the stored boolean; the contains check repeats the outer test and is
                    // always true at that point.
                    true
                else
                    prefs.contains(getString(R.string.should_display_notifications_dialog)) &&
                    prefs.getBoolean(getString(R.string.should_display_notifications_dialog), false)

        val shouldCheckNotificationPermission =
                if (!prefs.contains(getString(R.string.should_check_notifications_permission)))
                    // An absent key counts as true, so the first resume on a new install can
                    // perform the permission check.
                    true
                else
                    prefs.contains(getString(R.string.should_check_notifications_permission)) &&
                    prefs.getBoolean(getString(R.string.should_check_notifications_permission), false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // For example, with the dialog flag stored as false and the check key absent,
            // subscribeToNotifications runs. The check flag is then saved as false, so later
            // resumes skip it until something sets it to true again.
            if (!explicitlyOptOut && shouldCheckNotificationPermission) {
                subscribeToNotifications(requireContext(), prefs)

                // reset the check to false
                prefs.edit().putBoolean(getString(R.string.should_check_notifications_permission), false).apply()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hiding the prompt on pause lets onResume decide afresh whether to show it.
        hideNotificationsPrompt()
    }

    /**
     * Runs the updates one after another in a single IO coroutine. Programs, streams and lists are
     * each refreshed only when their config flag is exactly true, while settings are always
     * refreshed last.
     */
    fun retry() {
        ioScope.launch {
            if (Doppelganger.config.features_programs == true) viewModel.updateProgramsData(false)
            if (Doppelganger.config.features_livestream == true) viewModel.updateStreamsData(false)
            if (Doppelganger.config.features_lists == true) viewModel.updateListsData(false)
            settingsViewModel.updateSettingsData(false)
        }
    }
}
