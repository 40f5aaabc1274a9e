package com.selletix.doppelganger.datasource.repositories

import com.selletix.doppelganger.datasource.models.Audio
import com.selletix.doppelganger.datasource.models.Episode
import com.selletix.doppelganger.datasource.models.Program
import com.selletix.doppelganger.datasource.models.responses.ProgramsResponse
import com.selletix.doppelganger.datasource.models.responses.ResponseConstants
import java.util.Collections

/**
 * Internal implementation of an in-memory databases. Used in Doppelganger repositories to temporarily
 * store data events in memory.
 */
internal class InMemoryDatabase<T>(
    private val ttlMs: Int? = 3600 * 1000
) : Database<T> {
    /**
     * Map used to store data in memory. Synchronized to avoid race conditions.
     */
    private val storage: MutableMap<String, T?> = Collections.synchronizedMap(LinkedHashMap())

    /**
     * Timestamp of the last insert
     */
    private var lastInsert : Long = 0;

    /**
     * Flag indicating if the data is stale.
     */
    override val stale: Boolean
        get() {
            // If set to null then we have an unlimited shelf life
            // In this case we'll never be stale
            if (ttlMs == null) {
                // Null means there is no expiry at all.
                return false
            } else if (ttlMs < 0) {
                // A negative ttl means the data is always stale, so every read reloads.
                return true
            }

            // lastInsert starts at 0, so the data is stale until the first non-null insert. With
            // ttl 3,600,000 and an insert at time T, it becomes stale after T+3,600,000.
            return lastInsert < System.currentTimeMillis() - ttlMs
        }

    /**
     * Inserts a value into the database.
     *
     * @param key The primary key of the data entry.
     * @param value The data entry to store.
     */
    override fun insert(key: String, value: T) {
        // The lock keeps the put and the timestamp update together, so readers never see one
        // without the other.
        synchronized(storage) {
            storage.put(key, value)
            // Storing null resets lastInsert to 0, which forces the next read to treat the data as
            // stale.
            lastInsert = if (value != null) System.currentTimeMillis() else 0
        }
    }

    /**
     * Retrieves an entry from the database by primary key.
     *
     * @param key The primary key of the data entry.
     * @return The data entry.
     */
    override operator fun get(key: String): T? {
        return storage[key]
    }

    /**
     * Updates a program/episode/segment in the storage with a new duration.
     *
     * @param duration The new duration of the segment.
     * @param programId The primary key of the program.
     * @param episodeId The primary key of the episode.
     * @param segmentId The primary key of the segment.
     */
    fun updateSegmentDuration(duration: Long, programId: String, episodeId: String, segmentId: String) {
        // Holds the same lock as insert, so a concurrent reload cannot replace the response while
        // it is being edited.
        synchronized(storage) {
            if (storage.containsKey(ResponseConstants.PROGRAMS)) {
                val programResponse: ProgramsResponse? =
                    storage.get(ResponseConstants.PROGRAMS) as ProgramsResponse?
                val program: Program? = programResponse?.programs?.find {
                    it.id == programId
                }
                val episode: Episode? = program?.episodes?.find {
                    it.id == episodeId
                }
                val segment: Audio? = episode?.audios?.find {
                    it.id == segmentId
                }
                // An unknown program, episode or segment id is ignored without error.
                if (segment != null) {
                    segment.duration = duration
                }
            }
        }
    }

    /**
     * Deletes a value from the database.
     *
     * @param key The primary key of the data entry to delete.
     */
    override fun delete(key: String) {
        // Deleting does not touch lastInsert, so freshness is unchanged.
        storage.remove(key)
    }

    /**
     * Resets the database (i.e. deletes all the stored values).
     */
    override fun drop() {
        storage.clear()
    }
}
