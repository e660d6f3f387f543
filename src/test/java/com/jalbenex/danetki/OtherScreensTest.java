/*
 * Robolectric tests of three areas: the rules and credits screens, the rating prompt that AppRater
 * decides from a stored launch count and first-launch time, and DatabaseHelper keeping favorites
 * when the app's newer database replaces an older installed one. Preferences are written directly
 * with AppRater's keys to put the prompt in the state each case needs.
 */
package com.jalbenex.danetki;

import static com.jalbenex.danetki.Waits.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Before
    public void setUp() throws Exception {
        Waits.resetSingletons();
    }

    @Test
    public void rulesUseTheAssetFontAndCreditsShowTheMaker() {
        HowToPlayScreen rules = Robolectric.buildActivity(HowToPlayScreen.class).setup().get();
        // assertSame compares identity, so this holds only while Typefaces.get returns the same
        // instance for a path that the screen used.
        Typeface font = Typefaces.get(rules, "fonts/suplexmentary.ttf");
        assertNotNull(font);
        TextView description = rules.findViewById(R.id.how_to_play_screen_description);
        assertSame(font, description.getTypeface());
        assertTrue(description.getText().toString().contains("«да» или «нет»"));
        assertEquals("Правила", rules.getSupportActionBar().getTitle());

        CreditsScreen credits = Robolectric.buildActivity(CreditsScreen.class).setup().get();
        assertEquals("Авторы", credits.getSupportActionBar().getTitle());
    }

    @Test
    public void appRaterAsksAfterEnoughLaunchesAndRateOpensMarket() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppRater.PREFS_NAME, Context.MODE_PRIVATE);
        // The count is six and the first launch lies 4 × 24 × 3,600,000 ms, or four days, back.
        // With these values the main screen is expected to show the prompt when it starts.
        prefs.edit().putLong(AppRater.KEY_LAUNCH_COUNT, 6)
                .putLong(AppRater.KEY_FIRST_LAUNCH, System.currentTimeMillis() - 4 * 24 * 3600_000L).commit();
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted before the started intent and the stored flag are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.jalbenex.danetki", market.getDataString());
        assertTrue(prefs.getBoolean(AppRater.KEY_DONT_SHOW_AGAIN, false));
    }

    @Test
    public void appRaterWaitsForLaunchesAndDaysAndHonoursLaterAndNever() {
        Context activity = Robolectric.buildActivity(CreditsScreen.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences(AppRater.PREFS_NAME, Context.MODE_PRIVATE);
        // Seven launches on the first day raise the count to 7 but show no dialog, so elapsed time
        // holds the prompt back on its own.
        for (int i = 0; i < 7; i++) AppRater.app_launched(activity);
        assertNull("too early: the first launch was today", ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(7, prefs.getLong(AppRater.KEY_LAUNCH_COUNT, 0));

        prefs.edit().putLong(AppRater.KEY_FIRST_LAUNCH, 1).commit();
        AppRater.app_launched(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button sets the launch count back to 0. The negative button below stores
        // never-again, so even a count of 10 and an old first launch bring no dialog after the
        // reset.
        assertEquals(0, prefs.getLong(AppRater.KEY_LAUNCH_COUNT, 0));

        prefs.edit().putLong(AppRater.KEY_LAUNCH_COUNT, 10).putLong(AppRater.KEY_FIRST_LAUNCH, 1).commit();
        AppRater.app_launched(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        AppRater.app_launched(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void raisedDatabaseVersionKeepsFavoritesInTheNewCopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper installed = DatabaseHelper.getInstance(context);
        installed.setFavorite(3, true);
        installed.setNew(1, false);
        // the installed copy and the stored version are older than the app's DATABASE_VERSION
        installed.getWritableDatabase().setVersion(5);
        SharedPrefsManager.getInstance().setDatabaseVersion(5);
        installed.close();
        // Clearing the singletons makes the next getInstance run its version check again instead
        // of returning the closed helper.
        Waits.resetSingletons();

        DatabaseHelper upgraded = DatabaseHelper.getInstance(context);
        // Favorite 3 carries over, but id 1 is new again although it was cleared, and the stored
        // version now reads 6.
        assertEquals(java.util.Arrays.asList(3), upgraded.getFavoriteDanetkas());
        boolean firstIsNew = false;
        for (Danetka d : upgraded.getDanetkas()) if (d.getId() == 1) firstIsNew = d.isNew();
        assertTrue("the database was copied anew from the assets", firstIsNew);
        assertEquals(6, SharedPrefsManager.getInstance().getDatabaseVersion());
    }
}
