package org.alsavia.android.ui.activities

import com.selletix.doppelganger.datasource.models.responses.ProgramsResponse
import org.json.JSONObject
import org.alsavia.android.audio.StreamMetadata
import org.alsavia.android.audio.StreamType

class PlayOnDemandEpisodeCallback(
    private val activity: MainActivity,
    private val data: JSONObject
) : (ProgramsResponse) -> Unit {
    override fun invoke(value: ProgramsResponse) {
        // The stream type is set before playback starts, even when programs is null and nothing is
        // played.
        StreamMetadata.type = StreamType.ON_DEMAND

        // A null program list skips playback; the JSON data is passed through unchanged.
        value.programs?.let { activity.playOnDemandEpisode(it, data) }
    }
}
