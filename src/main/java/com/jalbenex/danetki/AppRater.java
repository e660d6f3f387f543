/*
 * Asks the user to rate the app once it has been launched often enough over a few days. Launches
 * and the first launch's date are counted in SharedPreferences. "Rate" opens the app's market page,
 * "later" starts the count again and "no, thanks" stops the prompt for good.
 */
package com.jalbenex.danetki;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * All state lives in preferences, so the class keeps no fields and app_launched can be called on
 * each launch.
 */
public class AppRater
{
    public static final String PREFS_NAME          = "apprater";
    public static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    public static final String KEY_LAUNCH_COUNT    = "launch_count";
    public static final String KEY_FIRST_LAUNCH    = "date_firstlaunch";

    private static final int DAYS_UNTIL_PROMPT     = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched( Context context )
    {
        SharedPreferences prefs = context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
        // Once rate or no thanks has been pressed, launches are no longer even counted.
        if ( prefs.getBoolean( KEY_DONT_SHOW_AGAIN, false ) )
        {
            return;
        }

        // The current launch is included, so with nothing stored the count is 1.
        long launchCount = prefs.getLong( KEY_LAUNCH_COUNT, 0 ) + 1;
        long firstLaunch = prefs.getLong( KEY_FIRST_LAUNCH, 0 );
        // A stored 0 means the period has not started yet, either on first use or after later
        // removed the key, so this launch starts it.
        if ( firstLaunch == 0 )
        {
            firstLaunch = System.currentTimeMillis();
        }
        // apply writes in the background. The check below uses these local values rather than
        // reading them back.
        prefs.edit().putLong( KEY_LAUNCH_COUNT, launchCount ).putLong( KEY_FIRST_LAUNCH, firstLaunch ).apply();

        // Example: if the first launch is at time T, a seventh launch at T plus 2 days shows no
        // prompt, while a launch at T plus 3 days (259,200,000 ms) does. Dismissing the dialog
        // without a button changes nothing, so it shows again on the next launch.
        if ( launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= firstLaunch
                + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000 )
        {
            showRateDialog( context, prefs );
        }
    }

    /**
     * context must be able to show a dialog, such as an Activity; prefs is the file that
     * app_launched read.
     */
    private static void showRateDialog( final Context context, final SharedPreferences prefs )
    {
        new AlertDialog.Builder( context )
                .setTitle( "Оцените «Данетки»" )
                .setMessage( "Если вам нравится игра, пожалуйста, оцените её. Это займёт не больше минуты. Спасибо!" )
                .setPositiveButton( "Оценить", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        // Rating counts as done, so app_launched returns early from now on.
                        prefs.edit().putBoolean( KEY_DONT_SHOW_AGAIN, true ).apply();
                        context.startActivity( new Intent( Intent.ACTION_VIEW, Uri
                                .parse( "market://details?id=com.jalbenex.danetki" ) ) );
                    }
                } )
                .setNeutralButton( "Позже", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        // With both keys gone, the next launch counts as 1 and restarts the 3-day
                        // period from then.
                        prefs.edit().remove( KEY_LAUNCH_COUNT ).remove( KEY_FIRST_LAUNCH ).apply();
                    }
                } )
                .setNegativeButton( "Нет, спасибо", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        prefs.edit().putBoolean( KEY_DONT_SHOW_AGAIN, true ).apply();
                    }
                } )
                .show();
    }
}
