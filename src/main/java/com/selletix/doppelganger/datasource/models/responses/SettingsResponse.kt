/*
 * Holds the settings payload read from a response and, through propagate, hands itself to
 * SettingsRepository; responseType defaults to ResponseConstants.SETTINGS when absent.
 */
package com.selletix.doppelganger.datasource.models.responses

import com.selletix.doppelganger.datasource.models.Settings
import com.selletix.doppelganger.datasource.repositories.SettingsRepository
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A response object that contains app settings.
 */

@JsonClass(generateAdapter = true)
data class SettingsResponse(
    @Json(name = "settings") val settings: Settings,
    override var responseType: String = ResponseConstants.SETTINGS
) : BaseResponse {
    /**
     * Passes the whole response object, not only its settings, to SettingsRepository.put.
     */
    override fun propagate() {
        SettingsRepository.put(this)
    }
}
