/*
 * Room queries for favorite programs; list reads are sorted ascending by the order column and emit
 * again through LiveData or Flow when the table changes.
 */
package org.alsavia.android.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteProgramsDao {

    /**
     * Adding a slug that already exists replaces its row, including dateAdded and order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavoriteProgram(favoriteProgram: FavoriteProgramEntity)

    /**
     * The column name is backquoted because ORDER is an SQL keyword.
     */
    @Query("SELECT * from favorite_programs ORDER BY `order`")
    fun getAllFavoritePrograms(): LiveData<List<FavoriteProgramEntity>?>

    @Query("SELECT * from favorite_programs ORDER BY `order`")
    fun getAllFavoriteProgramsAsFlow(): Flow<List<FavoriteProgramEntity>?>

    @Query("SELECT * from favorite_programs WHERE programSlug = :slug")
    fun getFavoriteProgramBySlug(slug: String): LiveData<FavoriteProgramEntity?>

    @Query("DELETE FROM favorite_programs WHERE programSlug = :slug")
    fun deleteFavoriteProgramBySlug(slug: String)

}
