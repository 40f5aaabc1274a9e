/*
 * Tag strings stored in responseType, including the defaults for the response models.
 */
package com.selletix.doppelganger.datasource.models.responses

class ResponseConstants {
  companion object {
    const val STREAMS = "streams-response"
    const val PROGRAMS = "programs-response"
    const val LISTS = "lists-response"
    const val HEADLINES = "headlines-response"
    const val SETTINGS = "settings-response"
  }
}
