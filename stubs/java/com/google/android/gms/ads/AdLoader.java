/*
 * Stand-in for the mobile ads SDK's AdLoader: loadAds returns at once and, as a network load does,
 * delivers the requested number of native ads to the listener later on the main thread; it is no
 * longer loading once it hands on the last one.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    /**
     * Always delivers exactly count ads and never calls onAdFailedToLoad, unlike the SDK's network
     * load, which may return fewer ads or fail.
     */
    public void loadAds(AdRequest request, int count) {
        loading = true;
        for (int i = 1; i <= count; i++) {
            final int number = i;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loading = number < count;
                    nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Sponsored " + number, adUnitId, adListener));
                }
            });
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
