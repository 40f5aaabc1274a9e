/*
 * Serves the settings response stored under one key, reloaded through SettingsConnector when it is
 * stale or when refresh is true.
 */
package com.selletix.doppelganger.datasource.repositories

import com.selletix.doppelganger.datasource.connectors.SettingsConnector
import com.selletix.doppelganger.datasource.models.responses.ResponseConstants
import com.selletix.doppelganger.datasource.models.responses.SettingsResponse

object SettingsRepository : BaseRepository<SettingsResponse, SettingsResponse>() {
    override val ttl: Int = 3600 * 1000

    override fun refreshData(baseUrl: String, refresh: Boolean) {
        SettingsConnector.loadData(baseUrl, refresh)
    }

    /**
     * refresh defaults to false, so plain calls reload only when the stored settings are stale.
     */
    fun getSettings(
        baseUrl: String,
        refresh: Boolean = false
    ): SettingsResponse? {
        return getById(ResponseConstants.SETTINGS, baseUrl, refresh)

    }
}
