package org.alsavia.android.ui.fragments

import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.selletix.doppelganger.datasource.models.Inline
import com.selletix.doppelganger.datasource.models.responses.SettingsResponse

// Adds the slim button compose view to the home inline prompt container once settings arrive.
internal class ShowSlimButtonLambda(
    private val homeInlinePromptContainer: FrameLayout,
    private val fragment: HomeGroupTabFragment,
    private val inline: Inline
) : (SettingsResponse) -> Unit {
    override fun invoke(response: SettingsResponse) {
        // The response is unused; its arrival is only the trigger, and requireContext throws if
        // the fragment is detached by then.
        val composeView = ComposeView(fragment.requireContext()).apply {
            // Ties disposal of the composition to the destruction of the view tree's lifecycle
            // owner rather than to window detachment.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent(SlimButtonContent(fragment, inline))
        }
        // Each invocation appends another view; nothing here clears earlier ones from the
        // container.
        homeInlinePromptContainer.addView(composeView)
    }
}
