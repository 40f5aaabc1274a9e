package org.alsavia.android.ui.activities

import com.selletix.doppelganger.datasource.models.Episode
import com.selletix.doppelganger.datasource.models.Program

internal class PlayOnDemandEpisodeLookup(
  private val episodeId: String?
) : (Program) -> Pair<Program, Episode>? {
  /**
   * Pairs the program with the first episode whose id matches; null when the program has no
   * episodes or no match.
   */
  override fun invoke(program: Program): Pair<Program, Episode>? = program.episodes?.firstOrNull {
    it.id == episodeId
  }?.let {
    program to it
  }
}
