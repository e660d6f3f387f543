package com.jalbenex.danetki.features.list

import android.app.Activity
import timber.log.Timber

/**
 * Tracks the list as the screen that the app is left from.
 */
object ListTracker {

    fun showExit(activity: Activity) {
        Timber.tag("MOLDBG").d("Exit screen shown: %s", activity.localClassName)
    }
}
