/*
 * Stand-in for the ad SDK's banner view (stubs/, not the real SDK): an ad service is not rebuilt
 * here. It inflates from a layout and never loads or shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
    public AdView( Context context )
    {
        super( context );
    }

    public AdView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public void loadAd( AdRequest request ) { }
}
