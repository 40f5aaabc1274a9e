/*
 * Serves headline articles from a single headlines entry. Each lookup goes through the base
 * getById, which first reloads through HeadlinesConnector when the stored data is stale, then
 * filters the cached list in memory.
 */
package com.selletix.doppelganger.datasource.repositories

import com.selletix.doppelganger.datasource.connectors.HeadlinesConnector
import com.selletix.doppelganger.datasource.models.Headline
import com.selletix.doppelganger.datasource.models.responses.HeadlinesResponse
import com.selletix.doppelganger.datasource.models.responses.ResponseConstants

object ArticlesRepository : BaseRepository<HeadlinesResponse, HeadlinesResponse>() {
    override val ttl: Int = 3600 * 1000

    override fun refreshData(baseUrl: String, refresh: Boolean) {
        HeadlinesConnector.loadData(baseUrl, refresh)
    }

    fun getAllArticles(baseUrl: String): List<Headline>? {
        return getById(ResponseConstants.HEADLINES, baseUrl)?.headlines
    }

    fun getArticleById(articleId: String, baseUrl: String): Headline? {
        // Linear search by id that returns null when there is no entry, no headlines list or no
        // matching id.
        return getById(ResponseConstants.HEADLINES, baseUrl)?.headlines?.find {
            it.id.equals(articleId)
        }
    }

}
