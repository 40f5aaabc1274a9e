/*
 * Keeps one Room database for episodes per process, built on the first getInstance call; a schema
 * version change without a migration wipes and recreates the table.
 */
package org.alsavia.android.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [EpisodeEntity::class], version = 1, exportSchema = false)
abstract class EpisodesDatabase : RoomDatabase() {
    abstract val episodesDao: EpisodesDao

    companion object {
        @Volatile
        private var instance: EpisodesDatabase? = null

        fun getInstance(context: Context): EpisodesDatabase {
            // The lock makes concurrent first calls build only one instance, and @Volatile lets
            // other threads see the stored reference.
            synchronized(this) {
                var dbInstance = instance
                if (dbInstance == null) {
                    dbInstance = Room.databaseBuilder(
                        context.applicationContext,
                        EpisodesDatabase::class.java,
                        "episodes_database"
                    ).fallbackToDestructiveMigration().build()
                    instance = dbInstance
                }
                return dbInstance
            }
        }
    }
}
