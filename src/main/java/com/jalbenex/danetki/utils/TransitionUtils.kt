package com.jalbenex.danetki.utils

import android.util.Pair
import android.view.View

object TransitionUtils {

    /**
     * The view and its transition name, as a scene transition takes a shared element.
     */
    fun sharedElementPair(view: View): Pair<View, String> = Pair(view, view.transitionName)
}
