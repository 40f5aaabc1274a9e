/*
 * Stores programs responses with no loader, so getById returns only entries inserted through put.
 */
package com.selletix.doppelganger.datasource.repositories

import com.selletix.doppelganger.datasource.models.responses.ProgramsResponse

internal object AudioSegmentsRepository :
    BaseRepository<ProgramsResponse, ProgramsResponse>() {
    override val ttl: Int? = null
}
