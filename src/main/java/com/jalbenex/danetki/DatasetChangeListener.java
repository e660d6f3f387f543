/*
 * Callback with a single, argument-free notification that a dataset changed.
 */
package com.jalbenex.danetki;

public interface DatasetChangeListener
{
    void onChanged();
}
