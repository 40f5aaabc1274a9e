package org.alsavia.android.ui.activities

import kotlin.jvm.internal.Ref
import org.alsavia.android.database.EpisodeEntity

internal class StoredEpisodeSetter(
  private val storedEpisode: Ref.ObjectRef<EpisodeEntity>
) : (EpisodeEntity) -> Unit {
  override fun invoke(episodeEntity: EpisodeEntity): Unit {
    // Writes into the shared reference so the playback listener can read the stored episode.
    storedEpisode.element = episodeEntity
  }
}
