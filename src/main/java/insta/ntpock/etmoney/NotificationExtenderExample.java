/*
 * Overrides a(ag) to build an s.a_2 whose field a holds a NotificationCompat.Extender that turns
 * the builder's color red, passes it to a(...), logs the a field of the result and returns true.
 */
package insta.ntpock.etmoney;

import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.onesignal.ag;
import com.onesignal.s;
public class NotificationExtenderExample extends s {

    @Override
    protected boolean a(ag notification) {
        s.a_2 overrideSettings = new s.a_2();
        // The extender changes only the color and hands back the same builder.
        overrideSettings.a = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                // Sets the notification color to red
                return builder.setColor(Color.RED);
            }
        };
        // The call to a(...) happens inside the log line, so it runs even when debug logging is
        // filtered out.
        Log.d("OneSignalExample", "Notification displayed with id: " + a(overrideSettings).a);
        return true;
    }
}
