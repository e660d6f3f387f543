/*
 * Orders danetki by title, using case-sensitive String.compareTo on character codes.
 */
package com.jalbenex.danetki.model

object AlphabetComparator : Comparator<DanetkaWithInfo> {

    override fun compare(o1: DanetkaWithInfo, o2: DanetkaWithInfo) =
            o1.danetka.title.compareTo(o2.danetka.title)
}
