package org.alsavia.android.ui.activities

import com.selletix.doppelganger.datasource.models.Episode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import org.alsavia.android.database.EpisodeEntity

internal suspend fun playOnDemandEpisodeAfterDelay(
  activity: MainActivity,
  programId: String?,
  episode: Episode,
  storedEpisode: Ref.ObjectRef<EpisodeEntity>
) {
  // Short pause before playback is started.
  delay(200L)

  // With a null program id nothing is played, yet the listener below is still added.
  programId?.let {
    activity.audioServiceViewModel.playEpisode(
      programId,
      episode.id
    )
  }

  // Added after playEpisode so the resume seek runs on the new item's READY state.
  activity.player.addListener(
    StoredEpisodePlaybackListener(
      storedEpisode = storedEpisode,
      episode = episode,
      activity = activity
    )
  )
}
