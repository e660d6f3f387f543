package com.jalbenex.danetki.features.list

import com.jalbenex.danetki.model.DanetkaWithInfo

/**
 * What the list shows: the stored danetki through the filter in force, whether a load from the
 * server is running, and why the last one failed.
 */
data class ListState(
        val isLoading: Boolean,
        val error: Throwable?,
        val data: List<DanetkaWithInfo>
)
