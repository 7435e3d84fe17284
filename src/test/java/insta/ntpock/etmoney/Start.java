/*
 * Prints the screen reached after the splash and the stored base URL and banner unit, then the
 * screen shown three steps later, which must be login.
 */
package insta.ntpock.etmoney;

import insta.ntpock.etmoney.task.Instant_LoginActivity;

import org.junit.Test;

/**
 * Starts the app as its host would: the launcher activity under Robolectric, against the backend
 * stand-in, printing each screen it reaches. Not a test of its own; the README's start command runs it.
 */
public class Start extends AppRun {
    @Test
    public void start() throws Exception {
        System.out.println("Screen: " + splash().getClass().getSimpleName() + " (READ_PHONE_STATE granted)");
        System.out.println("Settings stored from " + prefs.getBaseUrl() + ", banner unit " + prefs.getBannerAdsCode());
        later(3);
        System.out.println("Screen: " + next(Instant_LoginActivity.class).getClass().getSimpleName());
    }
}
