/*
 * Uses the same single-instance pattern as the episodes database, in its own file: one Room
 * database for favorite programs, built lazily by getInstance and wiped on a version change that
 * has no migration.
 */
package org.alsavia.android.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [FavoriteProgramEntity::class], version = 1, exportSchema = false)
abstract class FavoriteProgramsDatabase : RoomDatabase() {
    abstract val favoriteProgramsDao: FavoriteProgramsDao

    companion object {
        @Volatile
        private var instance: FavoriteProgramsDatabase? = null

        fun getInstance(context: Context): FavoriteProgramsDatabase {
            synchronized(this) {
                var dbInstance = instance
                if (dbInstance == null) {
                    dbInstance = Room.databaseBuilder(
                        context.applicationContext,
                        FavoriteProgramsDatabase::class.java,
                        "favorite_programs_database"
                    ).fallbackToDestructiveMigration().build()
                    instance = dbInstance
                }
                return dbInstance
            }
        }
    }
}
