package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's AdRequest. */
public class AdRequest {
    public static class Builder {
        /**
         * The device id is ignored here, unlike the SDK's builder.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
