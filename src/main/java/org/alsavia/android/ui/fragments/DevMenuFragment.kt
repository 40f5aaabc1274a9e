/*
 * Developer menu screen. It reads and writes one boolean preference in the app's private
 * preferences file, opens the analytics events log as a new back stack entry, and goes back when
 * the toolbar arrow is tapped.
 */
package org.alsavia.android.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import org.alsavia.android.R
import org.alsavia.android.ui.utils.GlobalConstants
import org.alsavia.android.ui.views.NavigationComponent

/**
 * Developer options: the switch to the development data source that getBaseUrl reads, and the
 * log of analytics events.
 */
class DevMenuFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dev_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val prefs = requireActivity().getSharedPreferences(
            getString(R.string.shared_preferences_file_key),
            Context.MODE_PRIVATE
        )

        view.findViewById<SwitchCompat>(R.id.dev_base_url_switch).apply {
            // The stored value is applied before the listener is set, so showing it writes nothing
            // back. It starts off when it has never been saved.
            isChecked = prefs.getBoolean(GlobalConstants.IS_DATA_SOURCE_BASE_DEV_URL, false)
            // apply updates the preferences in memory at once and writes them to disk in the
            // background.
            setOnCheckedChangeListener { _, isChecked ->
                prefs.edit().putBoolean(GlobalConstants.IS_DATA_SOURCE_BASE_DEV_URL, isChecked).apply()
            }
        }

        view.findViewById<NavigationComponent>(R.id.analytics_events).setOnClickListener {
            // replace swaps the logging screen into the host container. The back stack entry lets
            // back return here, using the last two animations on the way back.
            requireActivity().supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right
                )
                .replace(R.id.nav_host_fragment, LoggingFragment(), "logging_fragment")
                .addToBackStack("logging_fragment")
                .commit()
        }

        view.findViewById<View>(R.id.toolbar_back_arrow).setOnClickListener {
            requireActivity().onBackPressed()
        }
    }
}
