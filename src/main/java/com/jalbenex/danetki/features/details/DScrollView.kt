package com.jalbenex.danetki.features.details

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class DScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.scrollViewStyle, defStyleRes: Int = 0) :
        ScrollView(context, attrs, defStyle, defStyleRes) {

    /**
     * Returning false when the content fits lets the touch fall through to the parent, such as the
     * vertical pager, instead of being consumed here.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean = if (isScrollable()) super.onTouchEvent(ev) else false

    // Touches are only handled when the content (plus padding) does not fit into the view.
    private fun isScrollable(): Boolean {
        val contentHeight = getChildAt(0)?.height
        // No child means not scrollable.
        return contentHeight?.let { height < it + paddingTop + paddingBottom } ?: false
    }
}
