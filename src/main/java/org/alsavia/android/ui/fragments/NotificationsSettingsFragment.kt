/*
 * Builds the notification settings screen from the server's settings document. When the view is
 * created, it reads the base URL from the app's private shared preferences. It then fetches the
 * settings on the IO dispatcher and, back on the main thread, adds one SwitchComponent per active
 * push subscription to the container. The fetch runs in the view's lifecycle scope, so it ends
 * when the view is destroyed.
 */
package org.alsavia.android.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.InternalSerializationApi
import org.alsavia.android.R
import org.alsavia.android.databinding.NotificationsSettingsBinding
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.setDefaultFocusedView
import org.alsavia.android.ui.views.SwitchComponent

/**
 * The push notification subscriptions from settings, one switch each.
 */
@InternalSerializationApi
class NotificationsSettingsFragment : Fragment() {

    private var _binding: NotificationsSettingsBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = NotificationsSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the activity's bottom navigation while this screen is shown; nothing in this
        // fragment makes it visible again.
        activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.visibility = View.GONE

        val prefs = requireActivity().getSharedPreferences(
            getString(R.string.shared_preferences_file_key),
            Context.MODE_PRIVATE
        )
        viewLifecycleOwner.lifecycleScope.launch {
            val subscriptions = withContext(Dispatchers.IO) {
                // A null base URL, a null result from getSettings or any null level of the
                // settings chain gives null subscriptions, and then no switch is added.
                getBaseUrl(prefs)?.let { DoppelgangerRepository.settings.getSettings(it) }
                    ?.settings?.pushNotifications?.subscriptions
            }
            // Inactive subscriptions are skipped. Each switch is labelled with the subscription's
            // name and gets its code as preferenceKey.
            subscriptions?.filter { it.active }?.forEach { subscription ->
                binding.notificationsSettingsContainer.addView(
                    SwitchComponent(
                        requireContext(),
                        null,
                        0,
                        label = subscription.name,
                        preferenceKey = subscription.code
                    )
                )
            }
        }

        binding.toolbarBackArrow.setOnClickListener {
            requireActivity().onBackPressed()
        }

        setDefaultFocusedView(binding.toolbarTitle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any binding access throws through the !! getter, so view work must stay
        // between onCreateView and onDestroyView.
        _binding = null
    }
}
