/*
 * Holds one ad row. It finds the UnifiedNativeAdView once and registers its headline, body,
 * call-to-action, icon, price, store, rating and advertiser views with it, so binding code reaches
 * all of them through getAdView.
 */
package insta.ntpock.etmoney.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import insta.ntpock.etmoney.R;

/** Row of ad_unified: the ad view with its asset views set. */
class NativeAdHolder extends RecyclerView.ViewHolder {
    private final UnifiedNativeAdView adView;

    NativeAdHolder(View view) {
        super(view);
        adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
        // Each asset view is looked up inside the ad view, so the layout must place it as a
        // descendant of ad_view.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
