/*
 * Room row for a favorited program, keyed by its slug, with an ordering position.
 */
package org.alsavia.android.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite_programs")
data class FavoriteProgramEntity(
    @PrimaryKey val programSlug: String,
    var dateAdded: Long,
    var order: Int
)
