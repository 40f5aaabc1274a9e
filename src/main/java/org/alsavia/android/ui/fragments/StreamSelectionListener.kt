package org.alsavia.android.ui.fragments

import com.selletix.doppelganger.datasource.models.Stream

class StreamSelectionListener(
    private val fragment: HomeGroupTabFragment
): (Stream) -> Unit {
    override fun invoke(streamSelection: Stream) {
        // Each selection rebuilds the stream prompt for that stream.
        fragment.createStreamPrompt(streamSelection)
    }
}
