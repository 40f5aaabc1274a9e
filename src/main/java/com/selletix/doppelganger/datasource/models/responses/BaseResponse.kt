/*
 * Response models carry a responseType tag and a propagate() hand-off.
 */
package com.selletix.doppelganger.datasource.models.responses

open interface BaseResponse {
  var responseType: String
  fun propagate()
}
