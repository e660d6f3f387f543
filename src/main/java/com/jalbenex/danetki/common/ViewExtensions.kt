package com.jalbenex.danetki.common

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) = if (value) show() else hide()

// A JVM name of its own: the property's setter above already compiles to setVisible(View, boolean).
@JvmName("setVisibleTo")
fun View.setVisible(visible: Boolean) {
    this.visible = visible
}
