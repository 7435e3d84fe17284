package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's video controller, known to the app only as `k`. */
public class k {
}
