/*
 * Reads the ANDROID_ID secure setting and returns an empty string in place of null, so request
 * headers never carry null.
 */
package insta.ntpock.etmoney.data;

import android.content.Context;
import android.provider.Settings;

/** The device id that each request carries in its header. */
public class DeviceInfo {
    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
