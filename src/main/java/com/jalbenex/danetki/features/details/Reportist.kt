package com.jalbenex.danetki.features.details

import android.app.Activity
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.jalbenex.danetki.R

/**
 * While attached to the details feed, reports the page that the feed shows as its result
 * ("extra.position"), which the list reads in onActivityReenter when the user goes back.
 */
object Reportist {

    private var pager: ViewPager2? = null

    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = report(position)
    }

    private var activity: Activity? = null

    fun attach(activity: Activity) {
        this.activity = activity
        pager = activity.findViewById<ViewPager2>(R.id.viewPager).apply {
            registerOnPageChangeCallback(callback)
            report(currentItem)
        }
    }

    fun detach() {
        pager?.unregisterOnPageChangeCallback(callback)
        pager = null
        activity = null
    }

    private fun report(position: Int) {
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("extra.position", position))
    }
}
