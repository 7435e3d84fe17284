package com.onesignal;

/** Stand-in for OneSignal's received-notification result (`ag`): the push's title and message. */
public class ag {
    public final String title, message;

    ag(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
