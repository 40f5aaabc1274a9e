package com.selletix.doppelganger.datasource

/**
 * An interface that provides access points for retrieving data
 */
interface Repository <OutType> {
    /**
     * Returns null when nothing matches the id; refresh defaults to false so plain lookups need
     * not pass it.
     */
    fun getById(id: String, baseUrl: String, refresh: Boolean = false): OutType?
}
