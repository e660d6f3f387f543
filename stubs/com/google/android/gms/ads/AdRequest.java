/*
 * Stand-in for the ad SDK's request (stubs/, not the real SDK): carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest
{
    public static final class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
