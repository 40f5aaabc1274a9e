/*
 * Holds a lists payload read from JSON, and propagate() hands the response to ListsRepository.
 * When responseType is absent, it falls back to the lists tag.
 */
package com.selletix.doppelganger.datasource.models.responses

import com.selletix.doppelganger.datasource.models.ItemList
import com.selletix.doppelganger.datasource.repositories.ListsRepository
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ListsResponse(@param:Json(name = "lists") val lists: List<ItemList>?,
                    override var responseType: String = ResponseConstants.LISTS) : BaseResponse {
  override fun propagate() = ListsRepository.put(this)
}
