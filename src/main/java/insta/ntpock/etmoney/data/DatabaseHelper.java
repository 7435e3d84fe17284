/*
 * Wraps one ProgressDialog, built on the given context, that cannot be cancelled. Callers show it
 * before starting a request and dismiss it when the answer returns.
 */
package insta.ntpock.etmoney.data;

import android.app.ProgressDialog;
import android.content.Context;

/** The progress dialog shown while a request runs, and key parts of the device and payload keys. */
public class DatabaseHelper {
    private final ProgressDialog dialog;

    public DatabaseHelper(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Checking isShowing first means dismiss does nothing when it is called twice or before
        // show.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static String payloadKeyPart() {
        return "etm-list";
    }

    public static String deviceKeyPart() {
        return "etm-device";
    }

    public static String getDeviceKey(Context context) {
        return new DeviceInfo().getDeviceId(context);
    }
}
