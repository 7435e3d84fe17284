/*
 * Stand-in for the mobile ads SDK's banner AdView: a visible placeholder that reports onAdLoaded when
 * an ad is loaded and onAdOpened when it is tapped, as a tap on a real ad does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0, 90, 160));
        setMinimumHeight(50);
        setMinimumWidth(320);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdOpened();
            }
        });
    }

    /**
     * The size is ignored here, unlike the SDK's AdView.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        setContentDescription(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onAdLoaded at once and never fails, unlike the SDK, which loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        listener.onAdLoaded();
    }
}
