/*
 * Builds its UI with Compose: the fragment's view is a ComposeView whose content is LoggingView,
 * passed the hosting activity.
 */
package org.alsavia.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import org.alsavia.android.ui.compose.LoggingView

class LoggingFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // requireActivity throws if the fragment is detached when composition runs.
                LoggingView(requireActivity())
            }
        }
    }
}
