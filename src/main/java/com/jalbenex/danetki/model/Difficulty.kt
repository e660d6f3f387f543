/*
 * Difficulty levels of a danetka, parcelled in Danetka by constant name.
 */
package com.jalbenex.danetki.model

enum class Difficulty {
    EASY,
    MEDIUM,
    HARD
}
