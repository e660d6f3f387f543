/*
 * Room database over the Danetka and Info tables, stored as "danetki2_db" and handed out as one
 * lazily built instance per process.
 */
package com.jalbenex.danetki.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.jalbenex.danetki.model.Danetka
import com.jalbenex.danetki.model.Info

@Database(entities = [Danetka::class, Info::class], version = 1)
abstract class DanetkiRoomDb : RoomDatabase() {

    abstract fun danetkiDao(): DanetkiDao

    companion object {

        @Volatile
        private var INSTANCE: DanetkiRoomDb? = null

        fun getDatabase(context: Context): DanetkiRoomDb =
                INSTANCE ?: synchronized(this) {
                    // The second null check under the lock means two threads that both saw null
                    // build only one database; the application context keeps no activity alive.
                    val db = INSTANCE ?:
                            Room.databaseBuilder(context.applicationContext, DanetkiRoomDb::class.java, "danetki2_db").build()
                    INSTANCE = db
                    db
                }
    }
}
