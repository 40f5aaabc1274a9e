/*
 * Custom command names handled by AudioPlaybackPreparer.onCommand, and the Bundle keys those
 * commands read from extras.
 */
package org.alsavia.android.audio

object MediaControllerCommand {
    const val ARG_AD_OBJECT = "adObject"
    const val ARG_EPISODE_ID = "episodeId"
    const val ARG_PROGRAM_ID = "programId"
    const val ARG_STREAM_ID = "streamId"

    const val CMD_INIT_AD_AND_LIVE_STREAMS = "cmd:init:adAndLiveStreams"
    const val CMD_INIT_AD_STREAM = "cmd:init:adStream"
    const val CMD_INIT_ON_DEMAND = "cmd:init:onDemand"
    const val CMD_INIT_LIVE_STREAM = "cmd:init:liveStream"
}
