package org.alsavia.android.ui.activities

import com.selletix.doppelganger.datasource.models.Stream

class PlayLiveStreamCallback(
    private val activity: MainActivity
): (List<Stream>) -> Unit {
    /**
     * The stream list is ignored; its arrival only signals that live playback can start.
     */
    override fun invoke(value: List<Stream>) {
        activity.playLiveStream()
    }
}
