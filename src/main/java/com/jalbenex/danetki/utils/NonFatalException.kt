/*
 * Declares an Exception subclass built from a message alone, with no cause.
 */
package com.jalbenex.danetki.utils

class NonFatalException(message: String) : Exception(message)
