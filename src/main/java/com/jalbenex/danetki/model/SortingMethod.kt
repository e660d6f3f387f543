package com.jalbenex.danetki.model

import java.util.Comparator

/**
 * Each option maps to a comparator. Filter parcels the option by name, so renaming a constant
 * makes valueOf fail on the old name.
 */
enum class SortingMethod {
    RATING,
    ALPHABET;

    val comparator: Comparator<DanetkaWithInfo> get() = when (this) {
        ALPHABET -> AlphabetComparator
        RATING -> RatingComparator
    }
}
