package com.jalbenex.danetki.model

/**
 * Holds the plain text of a proposed danetka: title, description, answer and author.
 */
data class SuggestedDanetka(
        val title: String,
        val description: String,
        val answer: String,
        val author: String)
