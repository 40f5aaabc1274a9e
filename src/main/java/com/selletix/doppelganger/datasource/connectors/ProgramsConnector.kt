/*
 * Points the shared NetworkConnector loader at programs.json, parsing the reply with
 * ProgramsDeserializer.
 */
package com.selletix.doppelganger.datasource.connectors

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.selletix.doppelganger.datasource.models.responses.ProgramsResponse
import com.selletix.doppelganger.datasource.models.serialization.ProgramsDeserializer

object ProgramsConnector: NetworkConnector<ProgramsResponse>() {
    /**
     * Joined to baseUrl by plain concatenation, so baseUrl must end with a slash.
     */
    override val path = "programs.json"
    override val serializer: ResponseDeserializable<ProgramsResponse> = ProgramsDeserializer()
}
