package org.alsavia.android.ui.fragments

import androidx.compose.runtime.Composable
import com.selletix.doppelganger.datasource.models.Inline
import org.alsavia.android.ui.compose.InlinePromptSlimButtonView

/**
 * Composable wrapper that shows the slim inline prompt button.
 */
private class InlineSlimButtonContent(
    private val fragment: HomeGroupTabFragment,
    private val inline: Inline
) {

    @Composable
    fun Content() {
        // Throws if the fragment is not attached to a context.
        val context = fragment.requireContext()
        InlinePromptSlimButtonView(context, inline)
    }
}
