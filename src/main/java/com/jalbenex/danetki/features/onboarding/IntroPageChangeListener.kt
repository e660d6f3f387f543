package com.jalbenex.danetki.features.onboarding

import androidx.viewpager.widget.ViewPager

/**
 * The page change listener that IntroActivity hands to the intro pager. IntroActivity reacts to
 * page changes through IntroListener.onPageSelected, so this one adds nothing to the defaults.
 */
class IntroPageChangeListener : ViewPager.SimpleOnPageChangeListener()
