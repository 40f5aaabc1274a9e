/*
 * Shows a list of the feedback forms that are currently available. When the view is created, it
 * hides the bottom navigation and the share button. It then loads settings from the base URL
 * stored in private shared preferences, on the IO dispatcher. Back on the main thread, it adds one
 * navigation row plus one separator for each feedback that is active and whose directory is
 * active. The binding exists only between onCreateView and onDestroyView.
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
import org.alsavia.android.databinding.FragmentFeedbackBinding
import org.alsavia.android.ui.utils.getBaseUrl
import org.alsavia.android.ui.utils.setDefaultFocusedView
import org.alsavia.android.ui.views.FeedbackNavigationComponent
import org.alsavia.android.ui.views.SeparatorComponent

@Suppress("PrivatePropertyName")
private const val FEEDBACK_TYPE = "feedback_type"

/**
 * The feedback forms that settings list for the feedback directory, one row each; a row opens
 * the form's first step.
 */
@InternalSerializationApi
class FeedbackFragment : Fragment() {

    /**
     * Set to null in onDestroyView so the fragment does not keep its view hierarchy after that
     * view is gone.
     */
    private var _binding: FragmentFeedbackBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFeedbackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom navigation belongs to the host activity's layout, and the safe calls do
        // nothing if the activity or that view is absent.
        activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)?.visibility = View.GONE
        binding.toolbarShare.visibility = View.GONE

        val prefs = requireActivity().getSharedPreferences(
            getString(R.string.shared_preferences_file_key),
            Context.MODE_PRIVATE
        )
        // Tied to the view lifecycle, so the coroutine is cancelled when the view is destroyed and
        // never touches the binding after it is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            val feedbacks = withContext(Dispatchers.IO) {
                // A missing base URL, or any null along the chain, leaves feedbacks null, and then
                // no rows are added.
                getBaseUrl(prefs)?.let { DoppelgangerRepository.settings.getSettings(it) }
                    ?.settings?.feedback?.feedbacks
            }
            // A feedback with a null directory counts as inactive. Each kept feedback adds a row
            // and then a separator, so three matches produce six views, ending with a separator.
            feedbacks?.filter { it.active && it.directory?.active == true }?.forEach { feedback ->
                binding.feedbacksContainer.addView(
                    FeedbackNavigationComponent(requireContext(), requireActivity(), feedback)
                )
                binding.feedbacksContainer.addView(SeparatorComponent(requireContext()))
            }
        }

        binding.toolbarBackArrow.setOnClickListener {
            requireActivity().onBackPressed()
        }

        setDefaultFocusedView(binding.toolbarTitle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
