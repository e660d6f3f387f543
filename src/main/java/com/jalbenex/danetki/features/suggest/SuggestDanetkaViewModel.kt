/*
 * Sends a suggestion through api.suggest on the injected executor and turns the outcome into one
 * of two LiveData messages taken from string resources: success when the call returns, failure on
 * any Exception. postValue lets the executor's thread set them, and observers get them on the main
 * thread.
 */
package com.jalbenex.danetki.features.suggest

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalbenex.danetki.R
import com.jalbenex.danetki.data.api.DanetkiApi
import com.jalbenex.danetki.model.SuggestedDanetka
import timber.log.Timber
import java.util.concurrent.Executor
import javax.inject.Inject

/**
 * Sends a suggested danetka to the server, off the main thread, and posts the message that tells
 * how it went.
 */
class SuggestDanetkaViewModel @Inject constructor(
        private val app: Application,
        private val api: DanetkiApi,
        private val executor: Executor
) : ViewModel() {

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    private val _successMessage = MutableLiveData<String>()
    val successMessage: LiveData<String> = _successMessage

    /**
     * Returns at once, and the result arrives only through the two LiveData fields. Each call
     * sends again, so two clicks send two suggestions.
     */
    fun submitSuggestion(suggestion: SuggestedDanetka) = executor.execute {
        try {
            api.suggest(suggestion)
            _successMessage.postValue(app.getString(R.string.suggest_danetka_success))
        } catch (e: Exception) {
            Timber.tag("MOLDBG").d(e, "Sending the suggestion failed")
            _errorMessage.postValue(app.getString(R.string.suggest_danetka_failure))
        }
    }
}
