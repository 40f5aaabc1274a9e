/*
 * Serves programs from a single programs entry, loaded by ProgramsConnector when the programs
 * feature flag is true and the data is stale or a refresh is requested. Lookups by id and by group
 * all go through getById, so each one may trigger that load first.
 */
package com.selletix.doppelganger.datasource.repositories

import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.connectors.ProgramsConnector
import com.selletix.doppelganger.datasource.models.Group
import com.selletix.doppelganger.datasource.models.Program
import com.selletix.doppelganger.datasource.models.responses.ProgramsResponse
import com.selletix.doppelganger.datasource.models.responses.ResponseConstants

object ProgramsRepository : BaseRepository<ProgramsResponse, ProgramsResponse>() {
    override val ttl: Int = (60 * 60 * 1000)

    override fun refreshData(baseUrl: String, refresh: Boolean) {
        if (Doppelganger.config.features_programs == true)
            ProgramsConnector.loadData(baseUrl, refresh)
    }

    fun getAllPrograms(baseUrl: String, refresh: Boolean): ProgramsResponse? {
        return getById(ResponseConstants.PROGRAMS, baseUrl, refresh)
    }

    fun getProgramById(
        programId: String,
        baseUrl: String,
        refresh: Boolean = false
    ): Program? {
        return getById(ResponseConstants.PROGRAMS, baseUrl, refresh)?.programs?.find {
            it.id == programId
        }
    }

    /**
     * Keeps the order of group.items and skips ids with no program: items [a, x, b] with x unknown
     * give [a, b], and a repeated id is added twice.
     */
    fun getProgramsByGroup(
        group: Group,
        baseUrl: String
    ): ArrayList<Program> {
        val programs = ArrayList<Program>()

        group.items.onEach { programId ->
            getProgramById(programId, baseUrl)?.let {
                programs.add(it)
            }
        }
        return programs
    }
}
