package com.jalbenex.danetki.features.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.jalbenex.danetki.data.api.DanetkiApi
import com.jalbenex.danetki.db.DanetkiDao
import com.jalbenex.danetki.model.DanetkaWithInfo
import com.jalbenex.danetki.model.Filter
import com.jalbenex.danetki.model.Status
import timber.log.Timber
import java.util.concurrent.Executor
import javax.inject.Inject

/**
 * Loads the danetki from the server into the database once, and shows what the database holds
 * through the filter in force. A failed load keeps the stored danetki and sets the error.
 */
class ListViewModel @Inject constructor(
        private val dao: DanetkiDao,
        api: DanetkiApi,
        private val executor: Executor
) : ViewModel() {

    private val _filter = MutableLiveData(Filter.DEFAULT)
    val filter: LiveData<Filter> = _filter

    private val loading = MutableLiveData(true)
    private val error = MutableLiveData<Throwable?>(null)
    private val stored = dao.getDanetki()

    val state: LiveData<ListState> = MediatorLiveData<ListState>().apply {
        val update = Observer<Any?> {
            value = ListState(loading.value == true, error.value, _filter.value!!.applyTo(stored.value.orEmpty()))
        }
        addSource(stored, update)
        addSource(_filter, update)
        addSource(loading, update)
        addSource(error, update)
    }

    init {
        executor.execute {
            try {
                val danetki = api.getDanetki()
                dao.insertDanetki(danetki)
                dao.updateDanetki(danetki)
            } catch (e: Exception) {
                Timber.tag("MOLDBG").d(e, "Loading danetki failed")
                error.postValue(e)
            }
            loading.postValue(false)
        }
    }

    fun applyFilter(filter: Filter) {
        _filter.value = filter
    }

    /**
     * Hands the filter in force out again, so that the sheet's controls show it once more.
     */
    fun cancelFilter() {
        _filter.value = _filter.value
    }

    fun openDanetka(danetka: DanetkaWithInfo) {
        if (danetka.info.isNew) {
            executor.execute { dao.saveInfo(danetka.info.copy(status = Status.NONE)) }
        }
    }
}
