package org.alsavia.android.ui.activities

import com.google.android.exoplayer2.Player
import com.selletix.doppelganger.datasource.models.Episode
import kotlin.jvm.internal.Ref
import org.alsavia.android.database.EpisodeEntity

class StoredEpisodePlaybackListener(
  private val storedEpisode: Ref.ObjectRef<EpisodeEntity>,
  private val episode: Episode,
  private val activity: MainActivity
) : Player.Listener {
  override fun onPlaybackStateChanged(playbackState: Int) {
    super.onPlaybackStateChanged(playbackState)

    // Acts only on the first READY state, after which the listener removes itself.
    if (playbackState == Player.STATE_READY) {
      when {
        storedEpisode.element == null -> { }
        // Uses the episode's own timing when it has several audios or one with a positive
        // duration.
        episode.audios!!.size > 1 || (episode.audios!!.size == 1 && (episode.audios?.get(0)?.duration ?: 0L) > 0) -> {
          val percentagePlayedAsLong = episode.percentageToPlayedTime(
            storedEpisode.element!!.percentage!!
          )

          // Skips the seek when the position is within 5 seconds of the end, so playback does not
          // restart at its close.
          if (percentagePlayedAsLong < (storedEpisode.element!!.duration!! - 5000)) {
            activity.audioServiceViewModel.seekTo(percentagePlayedAsLong.toInt() / 1000)
          }
        }
        else -> {
          // Percentage of the stored duration in milliseconds; 50 percent of 600000 gives 300000.
          val percentageDuration = storedEpisode.element!!.percentage!! *
            storedEpisode.element?.duration!! / 100

          if (percentageDuration < (storedEpisode.element!!.duration!! - 5000)) {
            // seekTo takes seconds here: 300000 ms becomes 300.
            activity.audioServiceViewModel.seekTo((percentageDuration / 1000).toInt())
          }
        }
      }

      activity.player.playWhenReady = true
      activity.player.removeListener(this@StoredEpisodePlaybackListener)
    }
  }
}
