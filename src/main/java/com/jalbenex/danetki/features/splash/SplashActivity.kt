/*
 * Chooses the first screen at launch: the onboarding intro while "pref.onboarding_shown" is unset
 * or false, so a fresh install sees the intro, otherwise the main list. It then finishes, so back
 * from the next screen does not return here.
 */
package com.jalbenex.danetki.features.splash

import android.content.SharedPreferences
import android.os.Bundle
import com.jalbenex.danetki.features.list.MainActivity
import com.jalbenex.danetki.features.onboarding.IntroActivity
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

class SplashActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(if (!sharedPreferences.getBoolean("pref.onboarding_shown", false)) {
            IntroActivity.createIntent(this)
        } else {
            MainActivity.createIntent(this)
        })
        finish()
    }
}
