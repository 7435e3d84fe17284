/* Stand-in for the mobile ads SDK's MobileAds: initialising needs nothing here. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
