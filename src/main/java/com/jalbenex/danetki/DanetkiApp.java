/*
 * Application subclass that keeps a static reference to itself, set in the constructor, so static
 * helpers can reach the application context and resources without a Context argument. It is also
 * the root of the Dagger graph that injects the Kotlin screens.
 */
package com.jalbenex.danetki;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.jalbenex.danetki.di.DaggerAppComponent;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

public class DanetkiApp extends Application implements HasAndroidInjector
{
    private static DanetkiApp mInstance;

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    public DanetkiApp()
    {
        mInstance = this;
    }

    @Override
    public void onCreate()
    {
        DaggerAppComponent.factory().create( this ).inject( this );
    }

    @Override
    public AndroidInjector<Object> androidInjector()
    {
        return androidInjector;
    }

    public static Context getContext()
    {
        return mInstance.getApplicationContext();
    }

    public static Resources getAppResources()
    {
        return mInstance.getApplicationContext().getResources();
    }
}
