package com.jalbenex.danetki.model

/**
 * Holds an integer id and a favorite flag, and its table name is in TABLE_NAME.
 */
data class LegacyDanetka(val _id: Int, val isFav: Boolean) {
    companion object {
        const val TABLE_NAME = "danetki"
    }
}
