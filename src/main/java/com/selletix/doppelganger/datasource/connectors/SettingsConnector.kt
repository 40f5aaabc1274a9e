/*
 * Points the shared NetworkConnector loader at settings.json and parses the reply with
 * SettingsDeserializer.
 */
package com.selletix.doppelganger.datasource.connectors

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.selletix.doppelganger.datasource.models.responses.SettingsResponse
import com.selletix.doppelganger.datasource.models.serialization.SettingsDeserializer

object SettingsConnector: NetworkConnector<SettingsResponse>() {
    /**
     * Appended to baseUrl as is, so baseUrl supplies the trailing slash.
     */
    override val path = "settings.json"
    override val serializer: ResponseDeserializable<SettingsResponse> = SettingsDeserializer()
}
