/*
 * Robolectric tests of app start: the splash screen's choice between the intro and the list, the
 * intro's paging through three pages, and the three ways of leaving the intro. The choice depends
 * on the "pref.onboarding_shown" flag in the "user_preferences" SharedPreferences, which the tests
 * write and clear directly through prefs. started reports which activity an activity launched, and
 * shows walks the view tree to find a page by its title.
 */
package com.jalbenex.danetki.features;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.jalbenex.danetki.R;
import com.jalbenex.danetki.features.list.MainActivity;
import com.jalbenex.danetki.features.onboarding.IntroActivity;
import com.jalbenex.danetki.features.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }

    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started, so an assertion fails on the compared value instead
        // of throwing on getComponent.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void splashOpensIntroFirstThenTheList() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no flag stored, the splash screen starts the intro and finishes itself.
        assertEquals(IntroActivity.class.getName(), started(first));
        assertTrue(first.isFinishing());

        // commit writes synchronously, so the next splash activity reads the flag as true straight
        // away.
        prefs().edit().putBoolean("pref.onboarding_shown", true).commit();
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(next));
        assertTrue(next.isFinishing());
    }

    @Test
    public void introPagesThroughThreePagesAndHidesSkipOnTheLast() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        String[] titles = {"Что такое данетки", "Задавайте вопросы", "Разгадывайте"};
        for (int page = 0; page < 3; page++) {
            // The whole decor view is searched, so this checks that the page with this title is
            // built and shown, not which pager position is current.
            assertTrue(shows(intro.getWindow().getDecorView(), titles[page]));
            // Only on the last page (page 2) are skip and next gone and finish shown. On pages 0
            // and 1 it is the other way around.
            assertEquals(page == 2 ? View.GONE : View.VISIBLE, intro.skipButton.getVisibility());
            assertEquals(page == 2 ? View.GONE : View.VISIBLE, intro.nextButton.getVisibility());
            assertEquals(page == 2 ? View.VISIBLE : View.GONE, intro.finishButton.getVisibility());
            // Next is clicked on pages 0 and 1 only, so the loop ends on the last page without
            // trying to move past it.
            if (page < 2) intro.nextButton.performClick();
        }
        assertEquals("Начать", intro.finishButton.getText().toString());
        // Paging to the last page alone does not set the flag. Only an exit does.
        assertFalse(prefs().contains("pref.onboarding_shown"));
    }

    @Test
    public void finishSkipAndBackEachCompleteTheOnboarding() {
        for (String exit : new String[]{"finish", "skip", "back"}) {
            // Clearing the preferences before each exit means the flag checked below can only come
            // from that exit. Passing exit as the assertion message names the exit that failed.
            prefs().edit().clear().commit();
            ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
            IntroActivity intro = controller.get();
            if (exit.equals("finish")) intro.finishButton.performClick();
            if (exit.equals("skip")) intro.skipButton.performClick();
            if (exit.equals("back")) intro.onBackPressed();
            assertTrue(exit, prefs().getBoolean("pref.onboarding_shown", false));
            // Each round builds a new intro, so its queue of started intents holds only what this
            // exit launched.
            assertEquals(exit, MainActivity.class.getName(), started(intro));
            assertTrue(exit, intro.isFinishing());
        }
    }

    /** Whether a shown page of the pager holds a text view with this text (title, its description and image beside it). */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            android.view.ViewGroup page = (android.view.ViewGroup) view.getParent();
            // The page must be an ImageView followed by two more views, with the third holding
            // non-empty description text.
            return page.getChildAt(0) instanceof android.widget.ImageView && page.getChildCount() == 3
                    && ((TextView) page.getChildAt(2)).getText().length() > 0 && page.isShown();
        }
        // Depth-first search that stops at the first match. Views that are not groups and not
        // matching text views give false.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
