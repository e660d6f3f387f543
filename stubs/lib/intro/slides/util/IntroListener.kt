/*
 * Stand-in for an outside onboarding library that no registry serves (stubs/, not the real
 * library): only what the app calls.
 */
package lib.intro.slides.util

interface IntroListener {
    fun onFinishClicked()
    fun onSkipClicked()
    fun onPageSelected(index: Int)
}
