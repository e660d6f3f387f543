package com.jalbenex.danetki.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalbenex.danetki.model.Danetka
import com.jalbenex.danetki.model.DanetkaWithInfo
import com.jalbenex.danetki.model.Info

/**
 * Danetki with their info. A danetka without an info row reads as Info(danetkaId): new, not a
 * favorite. The LiveData queries follow every change of both tables.
 */
@Dao
interface DanetkiDao {

    @Query("SELECT danetki.*, IFNULL(danetki_info.status, 0) AS status, IFNULL(danetki_info.favorite, 0) AS favorite FROM danetki LEFT JOIN danetki_info ON danetki.id = danetki_info.danetkaId")
    fun getDanetki(): LiveData<List<DanetkaWithInfo>>

    @Query("SELECT danetki.*, IFNULL(danetki_info.status, 0) AS status, IFNULL(danetki_info.favorite, 0) AS favorite FROM danetki LEFT JOIN danetki_info ON danetki.id = danetki_info.danetkaId WHERE danetki.id = :id")
    fun getDanetka(id: String): LiveData<DanetkaWithInfo>

    /**
     * Ignores the danetki that are stored already: replacing them would delete their info rows,
     * which cascade with the danetka. updateDanetki brings those up to date.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertDanetki(danetki: List<Danetka>)

    @Update
    fun updateDanetki(danetki: List<Danetka>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveInfo(info: Info)
}
