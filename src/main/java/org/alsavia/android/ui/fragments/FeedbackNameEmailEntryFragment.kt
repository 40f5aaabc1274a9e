/*
 * Collects a name and an email address as one step of a feedback flow, then sends a feedback
 * message built from them and from question text passed in the arguments. onCreate reads the
 * arguments, and onViewCreated uses the second step of the feedback definition to fill the
 * headers, description and both inputs. It also attaches watchers that keep the send button in
 * step with two shared validity flags. Sending checks connectivity, hands createFeedbackInfo's
 * result to the view model, and observes one response. A success pops back-stack entries and shows
 * a confirmation; a failure re-enables the button. The binding exists only between onCreateView
 * and onDestroyView.
 */
package org.alsavia.android.ui.fragments

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.models.AndroidFeedback
import com.selletix.doppelganger.datasource.models.FeedbackElement

import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

import org.alsavia.android.BuildConfig
import org.alsavia.android.R
import org.alsavia.android.databinding.FragmentFeedbackNameEmailEntryBinding
import org.alsavia.android.extensions.observeOnce
import org.alsavia.android.models.Content
import org.alsavia.android.models.Feedback
import org.alsavia.android.models.Meta
import org.alsavia.android.repositories.FeedbackRepository
import org.alsavia.android.ui.utils.checkInternetConnection
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setDefaultFocusedView
import org.alsavia.android.ui.utils.setFeedbackEntryViewEventBundle
import org.alsavia.android.ui.utils.setFeedbackQuestionInputType
import org.alsavia.android.ui.utils.setFeedbackQuestionMaxLine
import org.alsavia.android.ui.utils.setFeedbackSubmittedEventBundle
import org.alsavia.android.viewmodels.FeedbackNameEmailEntryViewModel

@Suppress("PrivatePropertyName")
private const val FEEDBACK_TYPE = "feedback_type"

/**
 * Argument key for the question text that createFeedbackInfo places in the sent content.
 */
@Suppress("PrivatePropertyName")
private const val FEEDBACK_TEXT = "feedback_text"

class FeedbackNameEmailEntryFragment : Fragment(), HasDefaultViewModelProviderFactory {
    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws outside that window.
     */
    private var _binding: FragmentFeedbackNameEmailEntryBinding? = null

    private val binding
        get() = _binding!!
    /**
     * Feedback definition from the "feedback" argument; its second step shapes the form, and its
     * stream, confirmation, code and name are read when sending, on resume and for logging.
     */
    var feedback: AndroidFeedback? = null
    /**
     * Must be present by the time createFeedbackInfo runs, which dereferences it with !!.
     */
    private var feedbackText: String? = null
    /**
     * Both flags start false, so the send button enables only after each field has passed
     * validation at least once.
     */
    private var hasFullName = false
    private var hasCorrectEmailAddress = false

    /**
     * Resolved on first use; the cast throws if the fragment has no activity then.
     */
    private val inputMethodManager: InputMethodManager by lazy {
        activity?.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private val viewModel: FeedbackNameEmailEntryViewModel by lazy {
        FeedbackNameEmailEntryViewModel.get(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feedback = arguments?.getParcelable("feedback")
        feedbackText = arguments?.getString(FEEDBACK_TEXT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFeedbackNameEmailEntryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Step index 1 is the second step; with fewer steps, or no elements, the fields keep their
        // layout defaults.
        val elements = feedback?.steps?.getOrNull(1)?.elements

        if (!elements.isNullOrEmpty()) {
            // Every text element overwrites the description, so the last one wins. Headers are
            // placed by position: index 1 goes to the first header, index 3 to the second, and
            // headers at any other index are ignored.
            for ((index, element) in elements.withIndex()) {
                if (element is FeedbackElement.FeedbackText) {
                    binding.feedbackNameEmailDescription.text = element.text
                } else if (element is FeedbackElement.FeedbackHeader) {
                    when (index) {
                        1 -> {
                            binding.feedbackHeader1.text = element.text
                        }
                        3 -> {
                            binding.feedbackHeader2.text = element.text
                        }
                    }
                } else if (element is FeedbackElement.FeedbackQuestion) {
                    if (element.code == "name") {
                        binding.feedbackTextEntry1.hint = element.placeholder
                        setFeedbackQuestionMaxLine(element, binding.feedbackTextEntry1)
                        // The input type set here is what hasFullNameOrCorrectEmailAddress and
                        // createFeedbackInfo later use to tell the name field from the email
                        // field.
                        setFeedbackQuestionInputType(element, binding.feedbackTextEntry1)
                    } else if (element.code == "email_address") {
                        binding.feedbackTextEntry2.hint = element.placeholder
                        setFeedbackQuestionMaxLine(element, binding.feedbackTextEntry2)
                        setFeedbackQuestionInputType(element, binding.feedbackTextEntry2)
                    }
                }
            }
        }

        binding.feedbackTextEntry1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Validates first so both flags are current before the button state is recomputed
                // from them.
                hasFullNameOrCorrectEmailAddress(binding.feedbackTextEntry1, s)
                binding.feedbackSendBtn.isEnabled = hasFullName && hasCorrectEmailAddress
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.feedbackTextEntry2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                hasFullNameOrCorrectEmailAddress(binding.feedbackTextEntry2, s)
                binding.feedbackSendBtn.isEnabled = hasFullName && hasCorrectEmailAddress
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.feedbackSendBtn.setOnClickListener {
            lifecycleScope.launch {
                // Disabled for the whole attempt, so repeated taps cannot send twice; every
                // failure path below turns it back on.
                it.isEnabled = false

                // Hides the keyboard before a toast or a navigation change appears.
                inputMethodManager.hideSoftInputFromWindow(
                    binding.feedbackTextEntry1.applicationWindowToken, 0
                )

                // Display message to user if there's no Internet connection
                if (!checkInternetConnection(requireActivity().application)) {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.feedback_sending_failed),
                        Toast.LENGTH_LONG
                    ).show()
                    it.isEnabled = true
                    return@launch
                }

                viewModel.sendFeedback(createFeedbackInfo())
                // The response is posted to a later turn of the main loop; yielding lets it land
                // first, so observeOnce does not get the response of an earlier attempt.
                yield()

                this@FeedbackNameEmailEntryFragment.observeOnce(viewModel.feedbackLiveData) { feedbackResponse ->
                    // Success if there's Internet connection and feedback response is successful
                    if (checkInternetConnection(requireActivity().application) && feedbackResponse.isSuccessful) {
                        requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility = View.GONE

                        // With a stream, the entry at count minus 2 is popped inclusively, which
                        // removes the top two entries; otherwise the top three go. For example,
                        // with 5 entries the pop starts at index 3 or index 2. getBackStackEntryAt
                        // throws if the stack holds fewer entries than that.
                        if (feedback?.stream != null) {
                            requireActivity().supportFragmentManager.popBackStack(
                                requireActivity().supportFragmentManager.getBackStackEntryAt(
                                    requireActivity().supportFragmentManager.backStackEntryCount - 2
                                ).id,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                        } else {
                            requireActivity().supportFragmentManager.popBackStack(
                                requireActivity().supportFragmentManager.getBackStackEntryAt(
                                    requireActivity().supportFragmentManager.backStackEntryCount - 3
                                ).id,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                        }

                        // Prefers the confirmation text from the feedback definition and falls
                        // back to the generic success string.
                        Toast.makeText(
                            context,
                            feedback?.confirmation
                                ?: resources.getString(R.string.feedback_sending_successful),
                            Toast.LENGTH_LONG
                        ).show()

                        if (feedback != null) {
                            logEvent("feedbackSubmitted", setFeedbackSubmittedEventBundle(feedback!!))
                        }
                    } else {
                        Toast.makeText(
                            context,
                            resources.getString(R.string.feedback_sending_failed),
                            Toast.LENGTH_LONG
                        ).show()
                        it.isEnabled = true
                    }
                }
            }
        }

        binding.toolbarBackArrow.setOnClickListener {
            requireActivity().onBackPressed()
        }

        setDefaultFocusedView(binding.toolbarTitle)

        // Log feedback name and email address entry screen
        if (feedback != null) {
            // Logs each time the view is created, so returning to this screen logs the view event
            // again.
            logEvent("feedbackEntryView", setFeedbackEntryViewEventBundle(feedback!!, "1"))
        }
    }

    /**
     * Updates one validity flag and the matching field's background. Only types equal to the text
     * class plus CAP_WORDS (0x1|0x2000) or plus the email variation (0x1|0x20) match; a type
     * carrying any other flag matches neither branch, and both flags stay unchanged.
     */
    private fun hasFullNameOrCorrectEmailAddress(
        view: AppCompatEditText,
        s: Editable?
    ) {
        // The field is matched by its inputType, not by which binding it is; the text class is
        // added before comparing, so a type set with or without it matches.
        if ((view.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)) {
            // Only an empty, non-null text marks the name missing; any other text, including
            // spaces alone, counts as a name.
            if (s != null && s.isEmpty()) {
                binding.feedbackTextEntry1.setBackgroundColor(
                    resources.getColor(
                        R.color.feedback_text_entry_empty_background,
                        null
                    )
                )
                hasFullName = false
            } else {
                binding.feedbackTextEntry1.setBackgroundColor(
                    resources.getColor(
                        R.color.gray800,
                        null
                    )
                )
                hasFullName = true
            }
        } else if ((view.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
            if (s.isNullOrEmpty() || !Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                binding.feedbackTextEntry2.setBackgroundColor(
                    resources.getColor(
                        R.color.feedback_text_entry_empty_background,
                        null
                    )
                )
                hasCorrectEmailAddress = false
            } else {
                binding.feedbackTextEntry2.setBackgroundColor(
                    resources.getColor(
                        R.color.gray800,
                        null
                    )
                )
                hasCorrectEmailAddress = true
            }
        }
    }

    /**
     * Builds the payload from current field text and the device and build details. Name and email
     * are each taken from whichever field has the matching input type, and are null if neither
     * does. It throws if feedbackText or the configured app code is null.
     */
    fun createFeedbackInfo(): Feedback {
        // For example, feedbackText "Hi" becomes "*question:*\n\nHi".
        val questionForLogs = "*question:*\n\n${feedbackText!!}"
        val content = Content(questionForLogs)
        val meta = Meta(
            app = Doppelganger.config.app_code!!,
            appBuild = BuildConfig.VERSION_CODE.toString(),
            appVersion = BuildConfig.VERSION_NAME,
            code = feedback?.code,
            device = "${Build.MANUFACTURER} ${Build.MODEL}",
            emailAddress = if ((binding.feedbackTextEntry1.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) binding.feedbackTextEntry1.text.toString() else if ((binding.feedbackTextEntry2.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) binding.feedbackTextEntry2.text.toString() else null,
            name = if ((binding.feedbackTextEntry1.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)) binding.feedbackTextEntry1.text.toString() else if ((binding.feedbackTextEntry2.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)) binding.feedbackTextEntry2.text.toString() else null,
            osVersion = Build.VERSION.RELEASE,
            platform = "android"
        )
        return Feedback(content, meta)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so focus and the keyboard return to the first field whenever the
        // screen becomes visible again.
        binding.toolbarTitle.text = feedback?.name
        binding.feedbackTextEntry1.requestFocus()
        inputMethodManager.showSoftInput(binding.feedbackTextEntry1, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not kept alive by the
        // fragment.
        _binding = null
    }

    /**
     * Each read builds a new factory with a new FeedbackRepository and the application taken from
     * the context.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = FeedbackNameEmailEntryViewModel.Factory(
            requireContext().applicationContext as Application,
            FeedbackRepository()
        )
}
