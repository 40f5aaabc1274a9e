package org.alsavia.android.ui.fragments

import androidx.compose.runtime.Composable
import com.selletix.doppelganger.datasource.models.AndroidFeedback
import org.alsavia.android.ui.compose.FeedbackButtonView

/**
 * Composable wrapper that shows the feedback button.
 */
private class FeedbackButtonContent(
    private val fragment: HomeGroupTabFragment,
    private val feedback: AndroidFeedback
) {

    @Composable
    fun Content() {
        // Throws if the fragment is not attached to an activity.
        val activity = fragment.requireActivity()
        FeedbackButtonView(feedback, activity)
    }
}
