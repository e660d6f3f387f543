/*
 * Gives each feed page its danetka as LiveData from the DAO and saves the info changes made on
 * those pages through the injected executor, so writes leave the calling thread. Each change
 * copies the whole Info, because saveInfo replaces the stored row; the page's LiveData then
 * delivers the saved state.
 */
package com.jalbenex.danetki.features.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.jalbenex.danetki.db.DanetkiDao
import com.jalbenex.danetki.model.DanetkaWithInfo
import com.jalbenex.danetki.model.Info
import com.jalbenex.danetki.model.Status
import java.util.concurrent.Executor
import javax.inject.Inject

/**
 * The danetki of the feed, each with its info, which the feed's pages change.
 */
class DetailsViewModel @Inject constructor(
        private val dao: DanetkiDao,
        private val executor: Executor
) : ViewModel() {

    fun danetka(id: String): LiveData<DanetkaWithInfo> = dao.getDanetka(id)

    fun openAnswer(danetka: DanetkaWithInfo) = save(danetka.info.copy(status = Status.GUESSED))

    fun toggleFavorite(danetka: DanetkaWithInfo) = save(danetka.info.copy(favorite = !danetka.info.favorite))

    private fun save(info: Info) = executor.execute { dao.saveInfo(info) }
}
