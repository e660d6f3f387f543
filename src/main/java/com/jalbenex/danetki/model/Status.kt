package com.jalbenex.danetki.model

/**
 * Info counts only NEW as new and only GUESSED as guessed.
 */
enum class Status {
    NEW,
    GUESSED,
    NONE
}
