/*
 * Collects a name, an email address and a location for a feedback form, checks each field as it is
 * typed, and submits them together with the feedback text passed in. In onCreate the fragment
 * reads its AndroidFeedback and that text from its arguments. In onViewCreated it binds the second
 * step's description, headers and three questions to the layout. From then on every edit runs the
 * validator, which sets one of three flags, and the send button is enabled only while all three
 * are true. On send, createFeedbackInfo builds a Feedback, the view model sends it, and a one-shot
 * observer either re-enables the button or pops the feedback screens.
 */
package org.alsavia.android.ui.fragments

import android.app.Application
import android.content.Context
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
import org.alsavia.android.databinding.FragmentAirTalkFeedbackNameEmailLocationEntryBinding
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

/**
 * Implements HasDefaultViewModelProviderFactory so the fragment supplies its own view model
 * factory through defaultViewModelProviderFactory at the end of the class.
 */
class AirTalkFeedbackNameEmailLocationEntryFragment : Fragment(),
    HasDefaultViewModelProviderFactory {

    private val viewModel by lazy { FeedbackNameEmailEntryViewModel.get(this) }
    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter
     * throws a NullPointerException outside that span, so listeners that touch it must run while
     * the view is alive.
     */
    private var _binding: FragmentAirTalkFeedbackNameEmailLocationEntryBinding? = null
    private val binding get() = _binding!!
    /**
     * Looked up on first use. The cast fails if no activity is attached at that moment, which does
     * not occur for its callers, the send click and onResume.
     */
    private val inputMethodManager by lazy {
        activity?.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
    }

    /**
     * Form definition from the arguments. When it is null, no labels are bound, no events are
     * logged and the back-stack pop takes its three-entry branch.
     */
    var feedback: AndroidFeedback? = null
    /**
     * Question text from the previous screen; createFeedbackInfo requires it to be non-null.
     */
    private var feedbackText: String? = null

    /**
     * One flag per field, written only by the validator; since each starts false, the watchers can
     * enable sending only after every field has been edited into a valid state.
     */
    private var hasFullName: Boolean = false
    private var hasCorrectEmailAddress: Boolean = false
    private var hasLocation: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys are read once; a missing key gives null here rather than an error.
        feedback = arguments?.getParcelable("feedback")
        feedbackText = arguments?.getString("feedback_text")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentAirTalkFeedbackNameEmailLocationEntryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads only the second step (index 1), so steps must hold at least two entries. takeIf
        // turns an empty element list into null so that the loop below is skipped.
        val elements =
            (feedback?.steps?.get(1)?.elements?.takeIf { it.isNotEmpty() })

        // Every text element writes the same description view, so the last one wins. Headers are
        // placed by list position, and only indices 1, 3 and 5 are shown. For example, text,
        // header, question, header, question, header, question fills all three header views.
        elements?.forEachIndexed { index, element ->
            if (element is FeedbackElement.FeedbackText) {
                binding.feedbackNameEmailLocationDescription.text = element.text
            } else if (element is FeedbackElement.FeedbackHeader) {
                when (index) {
                    1 -> binding.feedbackHeader1.text = element.text
                    3 -> binding.feedbackHeader2.text = element.text
                    5 -> binding.feedbackHeader3.text = element.text
                }
            } else if (element is FeedbackElement.FeedbackQuestion) {
                // Questions are matched by code, and the input type set here later decides which
                // flag the validator updates; an unknown code leaves its question unbound.
                when (element.code) {
                    "name" -> {
                        binding.feedbackTextEntry1.hint = element.placeholder
                        setFeedbackQuestionMaxLine(element, binding.feedbackTextEntry1)
                        setFeedbackQuestionInputType(element, binding.feedbackTextEntry1)
                    }
                    "email_address" -> {
                        binding.feedbackTextEntry2.hint = element.placeholder
                        setFeedbackQuestionMaxLine(element, binding.feedbackTextEntry2)
                        setFeedbackQuestionInputType(element, binding.feedbackTextEntry2)
                    }
                    "location" -> {
                        binding.feedbackTextEntry3.hint = element.placeholder
                        setFeedbackQuestionMaxLine(element, binding.feedbackTextEntry3)
                        setFeedbackQuestionInputType(element, binding.feedbackTextEntry3)
                    }
                    else -> {
                    }
                }
            }
        }

        // The three watchers are identical: validate the edited field, then recompute the button
        // from all three flags, so making one field invalid disables sending even when the other
        // two are valid.
        binding.feedbackTextEntry1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                hasFullNameOrCorrectEmailAddressOrLocation(binding.feedbackTextEntry1, s)
                binding.feedbackSendBtn.isEnabled =
                    hasFullName && hasCorrectEmailAddress && hasLocation
            }

        })

        binding.feedbackTextEntry2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                hasFullNameOrCorrectEmailAddressOrLocation(binding.feedbackTextEntry2, s)
                binding.feedbackSendBtn.isEnabled =
                    hasFullName && hasCorrectEmailAddress && hasLocation
            }

        })

        binding.feedbackTextEntry3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                hasFullNameOrCorrectEmailAddressOrLocation(binding.feedbackTextEntry3, s)
                binding.feedbackSendBtn.isEnabled =
                    hasFullName && hasCorrectEmailAddress && hasLocation
            }

        })

        // it is the clicked button; it stays disabled for the whole request and is re-enabled on
        // each failure path so the user can retry.
        binding.feedbackSendBtn.setOnClickListener {
            lifecycleScope.launch {
                it.isEnabled = false
                // Any view in the window supplies the token needed to hide the keyboard; the first
                // entry is used.
                inputMethodManager.hideSoftInputFromWindow(
                    binding.feedbackTextEntry1.applicationWindowToken, 0
                )
                val application = requireActivity().application
                // Connectivity is checked here before sending, and checked again when the response
                // arrives.
                if (!checkInternetConnection(application)) {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.feedback_sending_failed),
                        Toast.LENGTH_LONG
                    ).show()
                    it.isEnabled = true
                    return@launch
                }
                val feedbackInfo = createFeedbackInfo()
                viewModel.sendFeedback(feedbackInfo)
                // The response is posted to a later turn of the main loop; yielding lets it land
                // first, so observeOnce does not get the response of an earlier attempt.
                yield()
                // Success needs both a live connection and response.isSuccessful; if either fails,
                // the user sees the same toast as in the offline case.
                this@AirTalkFeedbackNameEmailLocationEntryFragment.observeOnce(viewModel.feedbackLiveData) { response ->
                    if (!checkInternetConnection(requireActivity().application) || !response.isSuccessful) {
                        Toast.makeText(
                            context,
                            resources.getString(R.string.feedback_sending_failed),
                            Toast.LENGTH_LONG
                        ).show()
                        it.isEnabled = true
                        return@observeOnce
                    }

                    requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility =
                        View.GONE
                    // Popping inclusively to the entry at count minus N removes the top N entries
                    // in one call. With five entries and a stream set, index 3 is the target and
                    // entries 3 and 4 go; without a stream, index 2 is the target and three
                    // entries go. The stack must therefore hold at least two or three entries.
                    val fm = requireActivity().supportFragmentManager
                    if (feedback?.stream != null) {
                        fm.popBackStack(
                            fm.getBackStackEntryAt(
                                fm.backStackEntryCount - 2
                            ).id,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                        )
                    } else {
                        fm.popBackStack(
                            fm.getBackStackEntryAt(
                                fm.backStackEntryCount - 3
                            ).id,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                        )
                    }

                    // The form's own confirmation text takes precedence; the default string is
                    // used only when it is null.
                    val confirmation = feedback?.confirmation
                        ?: resources.getString(R.string.feedback_sending_successful)
                    Toast.makeText(
                        context,
                        confirmation,
                        Toast.LENGTH_LONG
                    ).show()

                    feedback?.let {
                        logEvent(
                            "feedbackSubmitted", setFeedbackSubmittedEventBundle(it)
                        )
                    }
                }
            }
        }

        binding.toolbarBackArrow.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Runs on each view creation, so returning to this fragment from the back stack logs the
        // entry view again.
        setDefaultFocusedView(binding.toolbarTitle)

        feedback?.let {
            logEvent("feedbackEntryView", setFeedbackEntryViewEventBundle(it, "1"))
        }
    }

    /**
     * Worked through with TYPE_CLASS_TEXT as 0x1, CAP_WORDS as 0x2000 and the email variation as
     * 0x20: a name field typed 0x2000 or 0x2001 maps to 0x2001 either way. A field carrying any
     * further flag, such as multi-line, matches no branch, so its flag never changes and sending
     * stays disabled.
     */
    private fun hasFullNameOrCorrectEmailAddressOrLocation(
        editText: AppCompatEditText,
        text: Editable?
    ) {
        // Each field's role comes from its inputType value, which setFeedbackQuestionInputType
        // sets from the question; the text class is added before comparing, so a type set with or
        // without it matches.
        when (editText.inputType or InputType.TYPE_CLASS_TEXT) {
            // CAP_WORDS marks the name field. Empty input gets the empty-background colour
            // and clears hasFullName.
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS -> {
                // Only non-emptiness is required, so a name made only of spaces counts as filled.
                if (text?.isEmpty() == true) {
                    editText.setBackgroundColor(
                        resources.getColor(
                            R.color.feedback_text_entry_empty_background,
                            null
                        )
                    )
                    hasFullName = false
                } else {
                    editText.setBackgroundColor(resources.getColor(R.color.gray800, null))
                    hasFullName = true
                }
            }
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS -> {
                if (text.isNullOrEmpty() || !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                    editText.setBackgroundColor(
                        resources.getColor(
                            R.color.feedback_text_entry_empty_background,
                            null
                        )
                    )
                    hasCorrectEmailAddress = false
                } else {
                    editText.setBackgroundColor(resources.getColor(R.color.gray800, null))
                    hasCorrectEmailAddress = true
                }
            }
            // Text class with no flags or variation marks the location field.
            InputType.TYPE_CLASS_TEXT -> {
                if (text?.isEmpty() == true) {
                    editText.setBackgroundColor(
                        resources.getColor(
                            R.color.feedback_text_entry_empty_background,
                            null
                        )
                    )
                    hasLocation = false
                } else {
                    editText.setBackgroundColor(resources.getColor(R.color.gray800, null))
                    hasLocation = true
                }
            }
            else -> {
            }
        }
    }

    /**
     * Picks each value with the same input-type rule as the validator, scanning entries 1 to 3 and
     * taking the first match, so the order in which questions were bound does not matter. Must run
     * while the view exists.
     */
    fun createFeedbackInfo(): Feedback {
        val location = when {
            (binding.feedbackTextEntry1.inputType or InputType.TYPE_CLASS_TEXT) == InputType.TYPE_CLASS_TEXT -> {
                binding.feedbackTextEntry1.text.toString()
            }
            (binding.feedbackTextEntry2.inputType or InputType.TYPE_CLASS_TEXT) == InputType.TYPE_CLASS_TEXT -> {
                binding.feedbackTextEntry2.text.toString()
            }
            (binding.feedbackTextEntry3.inputType or InputType.TYPE_CLASS_TEXT) == InputType.TYPE_CLASS_TEXT -> {
                binding.feedbackTextEntry3.text.toString()
            }
            else -> null
        }

        // feedbackText!! throws if the argument was absent. The body is the question and then the
        // location, each under a starred label and blank lines; when no field is plain text,
        // location is null and the text null is written.
        val body = "*question:*" + "\n" + "\n" + feedbackText!! + "\n" + "\n" + "*location:*" + "\n" + "\n" + location
        val content = Content(body)

        // app_code must be set in the Doppelganger config before sending, or this line throws.
        val appCode = Doppelganger.config.app_code!!
        //doppelUID
        val appBuild = BuildConfig.VERSION_CODE.toString()
        //appVersion
        val appVersion = BuildConfig.VERSION_NAME
        val formCode = feedback?.code
        // Manufacturer and model joined by a single space.
        val deviceMake = Build.MANUFACTURER + " " + Build.MODEL
        // Null when no field has the email input type; the null is passed on to Meta.
        val email = when {
            (binding.feedbackTextEntry1.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) -> {
                binding.feedbackTextEntry1.text.toString()
            }
            (binding.feedbackTextEntry2.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) -> {
                binding.feedbackTextEntry2.text.toString()
            }
            (binding.feedbackTextEntry3.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) -> {
                binding.feedbackTextEntry3.text.toString()
            }
            else -> null
        }
        val name = when {
            (binding.feedbackTextEntry1.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS) -> {
                binding.feedbackTextEntry1.text.toString()
            }
            (binding.feedbackTextEntry2.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS) -> {
                binding.feedbackTextEntry2.text.toString()
            }
            (binding.feedbackTextEntry3.inputType or InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS) -> {
                binding.feedbackTextEntry3.text.toString()
            }
            else -> null
        }
        val osVersion = Build.VERSION.RELEASE
        //OS
        val os = "android"
        // Arguments are positional, so their order must match the Meta constructor.
        val meta = Meta(
            appCode,
            appBuild,
            appVersion,
            formCode,
            deviceMake,
            email,
            name,
            osVersion,
            os
        )
        return Feedback(content, meta)
    }

    /**
     * Runs on every resume, so coming back to the screen refocuses the first entry and asks for
     * the keyboard. SHOW_IMPLICIT lets the system decline when the user has not explicitly asked
     * for input.
     */
    override fun onResume() {
        super.onResume()
        binding.toolbarTitle.text = feedback?.name
        binding.feedbackTextEntry1.requestFocus()
        inputMethodManager.showSoftInput(
            binding.feedbackTextEntry1,
            InputMethodManager.SHOW_IMPLICIT
        );
    }

    /**
     * Drops the binding so the destroyed view is not retained while the fragment instance lives on
     * in the back stack.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Each read builds a new FeedbackRepository and factory from the application context;
     * requireContext means it may only be read while the fragment is attached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            val application = requireContext().applicationContext as Application
            val repository = FeedbackRepository()
            return FeedbackNameEmailEntryViewModel.Factory(application, repository)
        }
}
