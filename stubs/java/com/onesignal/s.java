/*
 * Stand-in for OneSignal's notification extender service (`s`). Started with a push's "title" and
 * "message" extras, it hands the push to a(ag); a(a_2) posts it through NotificationCompat with the
 * given extender applied and returns the notification's id in field `a`.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public abstract class s extends Service {
    public static class a_2 {
        public NotificationCompat.Extender a;
    }

    public static class b_2 {
        public int a;
    }

    private static int nextId = 1;
    private ag push;

    protected abstract boolean a(ag notification);

    protected final b_2 a(a_2 settings) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "push")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(push.title)
                .setContentText(push.message);
        if (settings.a != null) {
            builder.extend(settings.a);
        }
        b_2 result = new b_2();
        result.a = nextId++;
        manager.notify(result.a, builder.build());
        return result;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        push = new ag(intent.getStringExtra("title"), intent.getStringExtra("message"));
        a(push);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
