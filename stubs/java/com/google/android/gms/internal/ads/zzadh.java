package com.google.android.gms.internal.ads;

/** Stand-in for the mobile ads SDK's internal marker annotation `zzadh`. */
public @interface zzadh {
}
