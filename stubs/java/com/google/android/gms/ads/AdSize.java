package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's AdSize; `a` is the banner size as the app names it. */
public class AdSize {
    /**
     * Carries no width or height, unlike the SDK's size constants.
     */
    public static final AdSize a = new AdSize();
}
