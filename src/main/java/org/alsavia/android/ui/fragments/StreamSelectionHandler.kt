package org.alsavia.android.ui.fragments

import com.selletix.doppelganger.datasource.models.Stream

/**
 * Applies a stream selection only while the update prompt has not been displayed yet.
 */
private class StreamSelectionHandler(val fragment: HomeGroupTabFragment) : Function1<Stream, Unit> {
    override fun invoke(stream: Stream) {
        if (!fragment.updatePromptAlreadyDisplayed) {
            fragment.prefs.apply {
                // A stored stream is never overwritten; only an empty or missing value gets the
                // new id.
                if (fragment.prefs.getString("selected_stream", "").toString().isEmpty()) {
                    edit().putString("selected_stream", stream.id).apply()
                }
                // The dialog is shown even when a stream was already saved.
                fragment.displayUpdateDialog(stream)
            }
        }
    }
}
