/*
 * Room row per episode, keyed by a caller-supplied episodeId; every other column may be null.
 */
package org.alsavia.android.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "episodes")
data class EpisodeEntity(
    @PrimaryKey(autoGenerate = false) val episodeId: String,
    var percentage: Float?,
    var completed: Boolean?,
    var duration: Long?
)
