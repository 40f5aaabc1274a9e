/*
 * Answers episode queries from the programs data read through DoppelgangerRepository.programs, not
 * from this object's own storage. Its own refreshData loads programs only when the programs
 * feature is on.
 */
package com.selletix.doppelganger.datasource.repositories

import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.DoppelgangerRepository
import com.selletix.doppelganger.datasource.connectors.ProgramsConnector
import com.selletix.doppelganger.datasource.models.Episode
import com.selletix.doppelganger.datasource.models.responses.ProgramsResponse
import com.selletix.doppelganger.datasource.models.responses.ResponseConstants

object EpisodesRepository : BaseRepository<ProgramsResponse, ProgramsResponse>() {
    override val ttl: Int = 3600 * 1000

    override fun refreshData(baseUrl: String, refresh: Boolean) {
        // Only a flag equal to true triggers the load; otherwise getById returns whatever is
        // already stored.
        if (Doppelganger.config.features_programs == true)
            ProgramsConnector.loadData(baseUrl, refresh)
    }

    /**
     * Sets programId on each returned episode in place, so the cached program's episodes keep that
     * id afterward.
     */
    fun getEpisodes(baseUrl: String, programId: String): List<Episode>? {
        return DoppelgangerRepository.programs.getById(ResponseConstants.PROGRAMS, baseUrl)
            ?.programs?.find {
                it.id.equals(programId)
            }?.episodes?.onEach { episode ->
                episode.programId = programId
            }
    }

    fun getEpisodeById(programId: String, episodeId: String, baseUrl: String): Episode? {
        // Unlike getEpisodes, leaves programId on the found episode untouched.
        return (DoppelgangerRepository.programs.getProgramById(programId, baseUrl)?.episodes?.find { it.id == episodeId })
    }
}
