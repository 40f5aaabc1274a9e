/*
 * Renders an empty, 40 dp, circular button with a light grey outline that opens a feedback text
 * entry screen when tapped. The click passes the feedback model and activity to
 * navigateToFeedbackTextEntryFragment, which stores the model in the new fragment's arguments and
 * swaps that fragment into the navigation host.
 */
package org.alsavia.android.ui.compose

import android.os.Bundle
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.selletix.doppelganger.datasource.models.AndroidFeedback
import org.alsavia.android.extensions.rgbaToHex
import org.alsavia.android.ui.fragments.FeedbackTextEntryFragment

@Composable
fun FeedbackButtonView(feedback: AndroidFeedback, activity: FragmentActivity) {
    val shape = CircleShape
    // The outline colour is an RGBA string that rgbaToHex converts into the value Color takes.
    val stroke = BorderStroke(width = 1.dp, color = Color("200,200,200,255".rgbaToHex()))

    Surface(
        modifier = Modifier
            .size(40.dp)
            .clickable {
                navigateToFeedbackTextEntryFragment(feedback = feedback, activity = activity)
            },
        shape = shape,
        border = stroke,
    ){}
}

fun navigateToFeedbackTextEntryFragment(feedback: AndroidFeedback, activity: FragmentActivity) {
    val bundle = Bundle()
    // The model travels as a Parcelable under the "feedback" key, so the fragment must read it
    // back with that same key.
    bundle.putParcelable("feedback", feedback)
    val feedbackTextEntryFragment = FeedbackTextEntryFragment()
    feedbackTextEntryFragment.arguments = bundle
    // The four animations are enter, exit, then the pair used when Back pops this entry;
    // addToBackStack makes that pop possible, and commit runs the transaction later rather than at
    // once.
    activity.supportFragmentManager.beginTransaction()
        .setCustomAnimations(
            org.alsavia.android.R.anim.slide_in_right,
            org.alsavia.android.R.anim.slide_out_left,
            org.alsavia.android.R.anim.slide_in_left,
            org.alsavia.android.R.anim.slide_out_right
        )
        .replace(org.alsavia.android.R.id.nav_host_fragment, feedbackTextEntryFragment, "feedback_text_entry_fragment")
        .addToBackStack("feedback_text_entry_fragment")
        .commit()
}
