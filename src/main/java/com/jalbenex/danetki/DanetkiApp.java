/*
 * Application subclass that keeps a static reference to itself, set in the constructor, so static
 * helpers can reach the application context and resources without a Context argument.
 */
package com.jalbenex.danetki;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

public class DanetkiApp extends Application
{
    private static DanetkiApp mInstance;

    public DanetkiApp()
    {
        mInstance = this;
    }

    @Override
    public void onCreate() { }

    public static Context getContext()
    {
        return mInstance.getApplicationContext();
    }

    public static Resources getAppResources()
    {
        return mInstance.getApplicationContext().getResources();
    }
}
