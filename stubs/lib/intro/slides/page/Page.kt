/*
 * Stand-in for an outside onboarding library that no registry serves (stubs/, not the real
 * library): an intro page and its builder, only what the app sets.
 */
package lib.intro.slides.page

import android.graphics.Color
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class ImageConfig(@DrawableRes val drawableRes: Int)

class TextConfig(@StringRes val textRes: Int, val multiline: Boolean = false)

class Page {
    var bgColor: Int = Color.WHITE
    var imageConfig: ImageConfig? = null
    var title: TextConfig? = null
    var description: TextConfig? = null
}

fun page(init: Page.() -> Unit): Page = Page().apply(init)
