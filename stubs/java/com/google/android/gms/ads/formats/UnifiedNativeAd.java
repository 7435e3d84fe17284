/* Stand-in for the mobile ads SDK's UnifiedNativeAd: a placeholder ad of one ad unit. */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String headline, adUnitId;
    final AdListener listener;

    public UnifiedNativeAd(String headline, String adUnitId, AdListener listener) {
        this.headline = headline;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return "Ad unit " + adUnitId;
    }

    /**
     * These getters return fixed values here; the SDK returns the loaded ad's assets, some of
     * which may be null.
     */
    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.rgb(255, 160, 0));
            }
        };
    }

    public String getPrice() {
        return "Free";
    }

    public String getStore() {
        return "Store";
    }

    public Double getStarRating() {
        return 4.0;
    }

    public String getAdvertiser() {
        return "Advertiser";
    }
}
