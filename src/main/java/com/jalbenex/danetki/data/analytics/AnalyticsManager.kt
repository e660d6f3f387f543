package com.jalbenex.danetki.data.analytics

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's analytics events. No analytics service is joined: each event is logged under TAG.
 */
@Singleton
class AnalyticsManager @Inject constructor() {

    fun sendOpenDetailsEvent() = log("open_details")

    fun trackDetailsSwipe() = log("details_swipe")

    private fun log(event: String) {
        Log.i(TAG, event)
    }

    companion object {
        const val TAG = "Analytics"
    }
}
