/*
 * Room database at schema version 7 over LegacyComment and LegacyDanetkaData, kept in the file
 * "danetki_db.sqlite" and shared as one lazily built instance. Opening a version 6 file runs
 * MIGRATION_6_7 before the database is handed out.
 */
package com.jalbenex.danetki.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import timber.log.Timber

@Database(entities = [LegacyComment::class, LegacyDanetkaData::class], version = 7)
abstract class LegacyDb : RoomDatabase() {

    abstract fun legacyDao(): LegacyDao

    companion object {

        @Volatile
        private var INSTANCE: LegacyDb? = null

        fun getDatabase(context: Context): LegacyDb =
                INSTANCE
                        ?: synchronized(this) {
                    val db = INSTANCE ?:
                            Room.databaseBuilder(context, LegacyDb::class.java, "danetki_db.sqlite").addMigrations(MIGRATION_6_7)
                                    .build()
                    INSTANCE = db
                    db
                }

        private val MIGRATION_6_7 = object : Migration(6, 7) {

            override fun migrate(database: SupportSQLiteDatabase) {
                Timber.tag("MOLDBG").d("Migrate legacy DB types")
                // The table is rebuilt by copy, drop and rename, so afterwards `danetki` holds
                // only `_id` and `isFav`, with `_id` as its primary key.
                database.execSQL("CREATE TABLE IF NOT EXISTS `danetki_backup` (`_id` INTEGER NOT NULL, `isFav` INTEGER NOT NULL, PRIMARY KEY(`_id`))")
                // The SELECT list is matched to the new table's columns by position, so its order
                // must follow the backup table's column order.
                database.execSQL("INSERT INTO `danetki_backup` SELECT `_id`, `isFav` FROM `danetki`")
                database.execSQL("DROP TABLE `danetki`")
                database.execSQL("ALTER TABLE `danetki_backup` RENAME TO `danetki`")
            }
        }
    }
}
