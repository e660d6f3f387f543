/*
 * Stand-in for the ad SDK's full-screen ad (stubs/, not the real SDK): an ad service is not
 * rebuilt here. It never loads an ad, so isLoaded() stays false and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd
{
    public InterstitialAd( Context context ) { }

    public void setAdUnitId( String adUnitId ) { }

    public void setAdListener( AdListener listener ) { }

    public void loadAd( AdRequest request ) { }

    public boolean isLoaded()
    {
        return false;
    }

    public void show() { }
}
