/*
 * Runs a three-page onboarding slideshow on a slide-library base activity, then records that
 * onboarding was seen and moves on to the main screen. Dagger fills the injected fields at the
 * start of onCreate. onCreate then styles the finish, skip and next buttons, registers this
 * activity as the listener and supplies the pages. The back, finish and skip paths all end in
 * completeOnboarding, which writes the flag SplashActivity reads, starts MainActivity and finishes
 * this activity.
 */
package com.jalbenex.danetki.features.onboarding

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.jalbenex.danetki.R
import com.jalbenex.danetki.common.setVisible
import com.jalbenex.danetki.features.list.MainActivity
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import lib.intro.slides.IntroBaseActivity
import lib.intro.slides.page.ImageConfig
import lib.intro.slides.page.TextConfig
import lib.intro.slides.page.page
import lib.intro.slides.util.IntroListener
import lib.intro.slides.util.IntroUtils
import javax.inject.Inject

class IntroActivity : IntroBaseActivity(), IntroListener, HasAndroidInjector {

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override fun onBackPressed() {
        super.onBackPressed()
        // Pressing back counts as finishing onboarding, so the flag is written and the main screen
        // opens instead of simply leaving the intro.
        completeOnboarding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so sharedPreferences is set before anything later
        // in the activity can use it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setListener(this)
        setSlideColor(R.color.primaryColor)

        finishButton.apply {
            setText(R.string.onboarding_finish)
            setTextColor(ContextCompat.getColor(this@IntroActivity, R.color.primaryColor));
        }

        skipButton.apply {
            setText(R.string.onboarding_skip)
            setTextColor(ContextCompat.getColor(this@IntroActivity, R.color.primaryColor));
        }

        nextButton.apply {
            // The next button is reduced to the arrow icon alone, shown on its right side.
            setText(null)
            setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_navigate_next_24dp), null)
        }

        setPageChangeListener(IntroPageChangeListener())
        setPages(createPages())
    }

    override fun onFinishClicked() {
        completeOnboarding()
    }

    override fun onSkipClicked() {
        completeOnboarding()
    }

    /**
     * The literal 2 is the index of the third and last page built in createPages; adding or
     * removing pages means changing this number too.
     */
    override fun onPageSelected(index: Int) {
        // The skip button is hidden on the last page
        skipButton.setVisible(index != 2)
    }

    /**
     * The key must match the one SplashActivity reads, or the intro would appear on every launch;
     * the core-ktx edit block applies the change asynchronously by default.
     */
    private fun completeOnboarding() {
        sharedPreferences.edit {
            putBoolean("pref.onboarding_shown", true)
        }
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    /**
     * Builds three white pages, each with an image, a title and a multiline description; list
     * order is display order and sets the indices passed to onPageSelected.
     */
    private fun createPages() = listOf(
            page {
                bgColor = IntroUtils.getColor(this@IntroActivity, R.color.white)
                imageConfig = ImageConfig(R.drawable.onboarding_image_page1)
                title = TextConfig(textRes = R.string.onboarding_title_page1)
                description = TextConfig(textRes = R.string.onboarding_description_page1, multiline = true)
            },
            page {
                bgColor = IntroUtils.getColor(this@IntroActivity, R.color.white)
                imageConfig = ImageConfig(R.drawable.onboarding_image_page2)
                title = TextConfig(textRes = R.string.onboarding_title_page2)
                description = TextConfig(textRes = R.string.onboarding_description_page2, multiline = true)
            },
            page {
                bgColor = IntroUtils.getColor(this@IntroActivity, R.color.white)
                imageConfig = ImageConfig(R.drawable.onboarding_image_page3)
                title = TextConfig(textRes = R.string.onboarding_title_page3)
                description = TextConfig(textRes = R.string.onboarding_description_page3, multiline = true)
            }
    )

    companion object {
        // Gives callers an explicit intent for this activity without building it themselves.
        fun createIntent(context: Context) = Intent(context, IntroActivity::class.java)
    }
}
