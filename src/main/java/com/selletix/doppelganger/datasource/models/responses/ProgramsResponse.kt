/*
 * Holds programs and groups read from JSON, and propagate() passes the response to
 * ProgramsRepository. Either list may be null. When responseType is absent, it falls back to the
 * programs tag.
 */
package com.selletix.doppelganger.datasource.models.responses

import com.selletix.doppelganger.datasource.models.Group
import com.selletix.doppelganger.datasource.models.Program
import com.selletix.doppelganger.datasource.repositories.ProgramsRepository
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProgramsResponse(@param:Json(name = "programs") val programs: List<Program>?,
                       @param:Json(name = "groups") val groups: List<Group>?,
                       override var responseType: String = ResponseConstants.PROGRAMS) : BaseResponse {
  override fun propagate() = ProgramsRepository.put(this)
}
