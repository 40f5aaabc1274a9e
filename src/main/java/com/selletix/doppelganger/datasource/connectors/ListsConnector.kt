/*
 * Points the shared NetworkConnector loader at lists.json and parses the reply with
 * ListsDeserializer.
 */
package com.selletix.doppelganger.datasource.connectors

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.selletix.doppelganger.datasource.models.responses.ListsResponse
import com.selletix.doppelganger.datasource.models.serialization.ListsDeserializer

object ListsConnector: NetworkConnector<ListsResponse>() {
    /**
     * Concatenated onto baseUrl with no separator added.
     */
    override val path = "lists.json"
    override val serializer: ResponseDeserializable<ListsResponse> = ListsDeserializer()
}
