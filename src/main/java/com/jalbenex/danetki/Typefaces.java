/*
 * Cache of fonts loaded from assets: each asset path is read once and the same Typeface is handed
 * out on every later call. A font that cannot be loaded gives null, which callers check.
 */
package com.jalbenex.danetki;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Typefaces
{
    private static final String TAG = Typefaces.class.getSimpleName();

    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface get( Context context, String assetPath )
    {
        synchronized ( cache )
        {
            if ( !cache.containsKey( assetPath ) )
            {
                try
                {
                    cache.put( assetPath, Typeface.createFromAsset( context.getAssets(), assetPath ) );
                } catch ( RuntimeException e )
                {
                    Log.e( TAG, "Could not get typeface '" + assetPath + "'", e );
                    return null;
                }
            }
            return cache.get( assetPath );
        }
    }
}
