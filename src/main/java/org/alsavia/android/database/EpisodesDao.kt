/*
 * Room queries for the episodes table: writes are suspend functions, and reads come back as Flow
 * or LiveData that emit again whenever the table changes.
 */
package org.alsavia.android.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface EpisodesDao {

    /**
     * REPLACE overwrites any row with the same episodeId, so this call also serves as an upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEpisode(episode: EpisodeEntity)

    @Query("SELECT * from episodes WHERE episodeId = :id")
    fun getEpisodeByIdAsFlow(id: String): Flow<EpisodeEntity?>

    @Update
    suspend fun updateEpisode(episode: EpisodeEntity)

    @Query("SELECT * from episodes")
    fun getAllEpisodes(): LiveData<List<EpisodeEntity>?>

    @Query("SELECT * from episodes WHERE episodeId = :id")
    fun getEpisodeById(id: String): LiveData<EpisodeEntity?>

    @Query("DELETE FROM episodes")
    fun clearEpisodesTable()

}
