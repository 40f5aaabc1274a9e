package com.selletix.doppelganger.datasource.repositories

/**
 * An abstraction used to interface with a persistence layer.
 */
internal interface Database<T> {
    /**
     * Flag indicating if the data is stale.
     */
    val stale: Boolean

    /**
     * Inserts a value into the database.
     *
     * @param key The primary key of the data entry.
     * @param value The data entry to store.
     */
    fun insert(key: String, value: T)

    /**
     * Retrieves an entry from the database by primary key.
     *
     * @param key The primary key of the data entry.
     * @return The data entry.
     */
    operator fun get(key: String): T?

    /**
     * Deletes a value from the database.
     *
     * @param key The primary key of the data entry to delete.
     */
    fun delete(key: String)

    /**
     * Resets the database (i.e. deletes all the stored values).
     */
    fun drop()
}
