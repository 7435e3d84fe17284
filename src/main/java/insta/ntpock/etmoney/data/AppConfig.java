/*
 * Keeps the backend base URL in a static field that each constructor call refills from UserPrefs.
 * getBaseUrl returns an empty string until an AppConfig has been constructed, and the most
 * recently built instance decides the URL for every caller.
 */
package insta.ntpock.etmoney.data;

import android.content.Context;

/** The backend's base URL, as the splash stored it from the native urls(), and the signature salts. */
public class AppConfig {
    private static String baseUrl = "";

    public AppConfig(Context context) {
        baseUrl = new UserPrefs(context).getBaseUrl();
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getSignatureSalt() {
        return "#etm-sign#";
    }

    public static String getHashSalt() {
        return "#etm-login#";
    }
}
