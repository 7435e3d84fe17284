/*
 * Receives a package-added broadcast and sends a new "Package_added" broadcast with the added
 * package's name in the extra "pName".
 */
package insta.ntpock.etmoney.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands an added package on as the "Package_added" broadcast that the install task waits for. */
public class AppKeys extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent added = new Intent("Package_added");
        // The data of a package broadcast is a package: URI, so its scheme-specific part is the
        // bare package name.
        added.putExtra("pName", intent.getData().getSchemeSpecificPart());
        context.sendBroadcast(added);
    }

    public static String deviceKeyPart() {
        return "etm-keys";
    }
}
