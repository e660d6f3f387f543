/*
 * Stand-in for an outside onboarding library that no registry serves (stubs/, not the real
 * library): only what the app calls.
 */
package lib.intro.slides.util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object IntroUtils {
    fun getColor(context: Context, @ColorRes color: Int): Int = ContextCompat.getColor(context, color)
}
