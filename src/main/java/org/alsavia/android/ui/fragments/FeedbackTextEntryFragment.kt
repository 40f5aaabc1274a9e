/*
 * Shows one text-entry step of a feedback flow and hands the typed text to the next screen.
 * onCreate reads the feedback from the arguments. onViewCreated fills the header, description and
 * input from the first step's elements, and enables Continue only while the input holds text.
 * Continue bundles the feedback and text, then replaces this screen with one of two follow-up
 * fragments chosen by the feedback code. The binding lives from onCreateView to onDestroyView, so
 * every binding use falls between them.
 */
package org.alsavia.android.ui.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.selletix.doppelganger.datasource.models.AndroidFeedback
import com.selletix.doppelganger.datasource.models.FeedbackElement

import org.alsavia.android.R
import org.alsavia.android.databinding.FragmentFeedbackTextEntryBinding
import org.alsavia.android.ui.utils.findAndFixPronunciations
import org.alsavia.android.ui.utils.logEvent
import org.alsavia.android.ui.utils.setDefaultFocusedView
import org.alsavia.android.ui.utils.setFeedbackEntryViewEventBundle
import org.alsavia.android.ui.utils.setFeedbackQuestionInputType
import org.alsavia.android.ui.utils.setFeedbackQuestionMaxLine

import kotlinx.serialization.InternalSerializationApi

@Suppress("PrivatePropertyName")
private const val FEEDBACK_TYPE = "feedback_type"

@InternalSerializationApi
class FeedbackTextEntryFragment : Fragment() {
    private lateinit var constraintLayout: ConstraintLayout
    /**
     * Stays null when there are no arguments or no "feedback" entry; then the layout keeps its
     * default texts, the title is set to null and no view event is logged.
     */
    private var feedback: AndroidFeedback? = null
    private var _binding: FragmentFeedbackTextEntryBinding? = null
    /**
     * Throws before onCreateView and after onDestroyView, because _binding is only non-null
     * between those calls.
     */
    private val binding get() = _binding!!

    private lateinit var feedbackHeader: AppCompatTextView
    private lateinit var feedbackDescription: AppCompatTextView

    /**
     * Resolved on first use, which is in onResume while an activity is attached; a null activity
     * would make the cast throw.
     */
    private val inputMethodManager: InputMethodManager by lazy {
        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key "feedback" matches the key this screen itself writes into the bundle for the
        // next fragment.
        arguments?.also { argument ->
            feedback = argument.getParcelable("feedback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFeedbackTextEntryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Re-attach the entry views so they stack directly below the toolbar
        if (feedback?.stream != null) {
            // Each view is removed before its constraint changes and then re-added. addView keeps
            // the layout params just edited and appends the views in header, description,
            // separator, entry order, so each one's topToBottom target is already present.
            val group: ViewGroup = binding.root
            group.removeView(binding.feedbackDescription)
            group.removeView(binding.feedbackHeader)
            group.removeView(binding.firstSeparator)
            group.removeView(binding.feedbackTextEntry)
            (binding.feedbackHeader.layoutParams as ConstraintLayout.LayoutParams).topToBottom =
                binding.myToolbar.id
            (binding.feedbackDescription.layoutParams as ConstraintLayout.LayoutParams).topToBottom =
                binding.feedbackHeader.id
            (binding.firstSeparator.layoutParams as ConstraintLayout.LayoutParams).topToBottom =
                binding.feedbackDescription.id
            (binding.feedbackTextEntry.layoutParams as ConstraintLayout.LayoutParams).topToBottom =
                binding.firstSeparator.id
            group.addView(binding.feedbackHeader)
            group.addView(binding.feedbackDescription)
            group.addView(binding.firstSeparator)
            group.addView(binding.feedbackTextEntry)

        }

        // Only the first step's elements are read. When several elements share a type, the last
        // one in the list wins, since each match overwrites the same view.
        val elements = feedback?.steps?.get(0)?.elements

        if (elements != null && elements.isNotEmpty()) {
            for (element in elements) {
                if (element is FeedbackElement.FeedbackText) {
                    binding.feedbackDescription.text = element.text
                } else if (element is FeedbackElement.FeedbackHeader) {
                    binding.feedbackHeader.text = element.text
                } else if (element is FeedbackElement.FeedbackQuestion) {
                    binding.feedbackTextEntry.apply {
                        // The question element supplies the hint, while the helpers adapt the
                        // entry's line limit and input type to that same element.
                        setHint(element.placeholder)
                        setFeedbackQuestionMaxLine(element, this)
                        setFeedbackQuestionInputType(element, this)
                    }
                }
            }
        }

        binding.feedbackTextEntry.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty text gets the empty-background colour and a disabled button. A null
                // Editable fails both checks: it gets gray800 yet still leaves the button
                // disabled, because null == false is false.
                if (s?.isEmpty() == true) {
                    binding.feedbackTextEntry.setBackgroundColor(
                        resources.getColor(
                            R.color.feedback_text_entry_empty_background,
                            null
                        )
                    )
                } else {
                    binding.feedbackTextEntry.setBackgroundColor(
                        resources.getColor(
                            R.color.gray800,
                            null
                        )
                    )
                }
                binding.feedbackContinueBtn.isEnabled = s?.isEmpty() == false
            }
        })

        binding.feedbackDescription.apply {
            // Runs after the element loop so the spoken description is built from the text the
            // feedback supplied, not the layout default.
            contentDescription = findAndFixPronunciations(text.toString())
        }

        binding.feedbackContinueBtn.setOnClickListener {
            // The next fragment receives the same feedback parcel plus the typed text under
            // "feedback_text".
            Bundle().apply {
                putParcelable("feedback", feedback)
                putString("feedback_text", binding.feedbackTextEntry.text.toString())
            }.also { bundle ->
                if (feedback?.code == "airtalk") {
                    AirTalkFeedbackNameEmailLocationEntryFragment().also { nextFragment ->
                        nextFragment.arguments = bundle
                        // The back-stack name equals the tag, and the pop animations slide this
                        // screen back in from the left when the user returns.
                        activity?.supportFragmentManager?.beginTransaction()
                            ?.setCustomAnimations(
                                R.anim.slide_in_right, //enter
                                R.anim.slide_out_left, //exit
                                R.anim.slide_in_left, //popEnter
                                R.anim.slide_out_right //popExit
                            )?.replace(
                                R.id.nav_host_fragment,
                                nextFragment,
                                "air_talk_feedback_name_email_location_entry_fragment"
                            )
                            ?.addToBackStack("air_talk_feedback_name_email_location_entry_fragment")
                            ?.commit()
                    }
                } else {
                    FeedbackNameEmailEntryFragment().also { nextFragment ->
                        nextFragment.arguments = bundle
                        activity?.supportFragmentManager?.beginTransaction()
                            ?.setCustomAnimations(
                                R.anim.slide_in_right, //enter
                                R.anim.slide_out_left, //exit
                                R.anim.slide_in_left, //popEnter
                                R.anim.slide_out_right //popExit
                            )?.replace(
                                R.id.nav_host_fragment,
                                nextFragment,
                                "feedback_name_email_entry_fragment"
                            )
                            ?.addToBackStack("feedback_name_email_entry_fragment")
                            ?.commit()
                    }
                }
            }
        }

        binding.toolbarBackArrow.setOnClickListener {
            // Routes through the activity so a toolbar tap behaves like the system back action and
            // pops this fragment off the stack.
            requireActivity().onBackPressed()
        }

        binding.apply {
            setDefaultFocusedView(toolbarTitle)
        }

        // Because feedback is a mutable property, it is re-read with !! right after this null
        // check.
        if (feedback != null) {
            logEvent(
                "feedbackEntryView",
                setFeedbackEntryViewEventBundle(feedback!!, "0")
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the next screen refocuses the entry and asks
        // again for the soft keyboard.
        binding.apply {
            toolbarTitle.text = feedback?.name
            feedbackTextEntry.requestFocus()
            // SHOW_IMPLICIT makes this a request that the input method may decline, unlike a
            // forced show.
            inputMethodManager.showSoftInput(feedbackTextEntry, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy while the fragment itself may survive on the back stack;
        // onCreateView builds a fresh binding if the user comes back.
        _binding = null
    }
}
