package com.jalbenex.danetki.model

import java.util.Comparator

/**
 * Sorts by rating, highest first, and treats a missing rating as 0. Equal ratings fall back to
 * AlphabetComparator, so 4.5 comes before 3.0.
 */
object RatingComparator : Comparator<DanetkaWithInfo> {
    override fun compare(o1: DanetkaWithInfo, o2: DanetkaWithInfo): Int =
            (o2.danetka.rating ?: 0.0f).compareTo(o1.danetka.rating ?: 0.0f)
                    .takeIf { it != 0 } ?: AlphabetComparator.compare(o1, o2)
}
