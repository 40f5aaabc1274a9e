package com.selletix.doppelganger.datasource.repositories

import com.selletix.doppelganger.core.assertBackgroundThread
import com.selletix.doppelganger.datasource.Repository
import com.selletix.doppelganger.datasource.models.responses.BaseResponse

/**
 * The base class for all Doppelganger repositories.
 */
abstract class BaseRepository<OutType : BaseResponse, ContainerType : BaseResponse> :
    Repository<OutType> {
    /**
     * Provides access to this repo's internal database.
     */
    private var database = InMemoryDatabase<OutType>()

    /**
     * Fetch the data for this repository associated with the provided id.
     *
     * @param id The key used to identify the data in the repository.
     * @param refresh When true the data freshness is not considered and the repository
     * is always synced.
     *
     * @return The data repository entry. Null if no data.
     */
    // Synchronized so that a caller arriving while a load is in flight waits for its data instead
    // of reading the still empty database.
    @Synchronized
    override fun getById(id: String, baseUrl: String, refresh: Boolean): OutType? {
        // getById may call a connector, so it must never run on the main thread.
        assertBackgroundThread()
        // The reload happens before the read, so a stale or forced fetch is visible in the
        // returned value.
        maybeLoadData(baseUrl, refresh)

        return database.get(key = id)
    }

    /**
     * Adds a new dataset response container to the repository.
     *
     * @param container The new data being added to the repository.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun put(container: ContainerType) {
        // Entries are keyed by the container's responseType, so callers must look them up by that
        // same string. The cast relies on ContainerType and OutType being the same type in every
        // subclass.
        database.insert(container.responseType, container as OutType)
    }

    /**
     * Deletes an element from the repository.
     *
     * @param id The key used to identify the data in the repository.
     */
    internal fun delete(id: String) {
        database.delete(id)
    }

    /**
     * Edits the cached program in place. It does not change the insert time, so freshness is
     * unaffected.
     */
    fun updateEpisodeSegmentDuration(duration: Long, programId : String, episodeId : String, segmentId : String) {
        database.updateSegmentDuration(duration, programId, episodeId, segmentId)
    }

    private fun maybeLoadData(baseUrl: String, refresh: Boolean) {
        // A stale check with no forced refresh skips the connector call and returns the cached
        // value as is.
        if (refresh || database.stale) {
            refreshData(baseUrl, refresh)
        }
    }

    /**
     * Time to live (ttl) of the data stored in the repository in milliseconds.
     */
    internal abstract val ttl: Int?

    /**
     * Refreshes this repository by executing the corresponding connector method.
     */
    internal open fun refreshData(baseUrl: String, refresh: Boolean) {}
}
