/*
 * Serves item lists from a single lists entry, loaded by ListsConnector only when the lists
 * feature flag is true.
 */
package com.selletix.doppelganger.datasource.repositories

import com.selletix.doppelganger.core.Doppelganger
import com.selletix.doppelganger.datasource.connectors.ListsConnector
import com.selletix.doppelganger.datasource.models.ItemList
import com.selletix.doppelganger.datasource.models.responses.ListsResponse
import com.selletix.doppelganger.datasource.models.responses.ResponseConstants

object ListsRepository: BaseRepository<ListsResponse, ListsResponse>() {

    override val ttl: Int = 3600 * 1000

    override fun refreshData(baseUrl: String, refresh: Boolean) {
        if (Doppelganger.config.features_lists == true)
            ListsConnector.loadData(baseUrl, refresh)
    }

    /**
     * refresh is passed through; with false, data is loaded only when the stored lists are stale.
     */
    fun getAllLists(baseUrl: String, refresh: Boolean): ListsResponse? {
        return getById(ResponseConstants.LISTS, baseUrl, refresh)
    }

    /**
     * Always passes refresh = true, so every lookup calls refreshData before searching, even when
     * the stored lists are fresh.
     */
    fun getListById(listId: String, baseUrl: String): ItemList? {
        return getById(ResponseConstants.LISTS, baseUrl, true)?.lists?.find {
            it.id == listId
        }
    }
}
