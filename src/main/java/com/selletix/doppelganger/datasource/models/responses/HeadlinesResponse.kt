/*
 * Holds a headlines payload read from JSON, and propagate() stores the whole response in
 * ArticlesRepository. When the JSON has no responseType, it takes the headlines tag.
 */
package com.selletix.doppelganger.datasource.models.responses

import com.selletix.doppelganger.datasource.models.Headline
import com.selletix.doppelganger.datasource.repositories.ArticlesRepository
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeadlinesResponse(@param:Json(name = "headlines") val headlines: List<Headline>?,
                             override var responseType: String = ResponseConstants.HEADLINES) : BaseResponse {
  override fun propagate() = ArticlesRepository.put(this)
}
