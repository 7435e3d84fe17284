/*
 * Runs the launcher activity from its READ_PHONE_STATE request, through the settings download, to
 * the screen it hands on to. splash() brings it to the point where the permission is granted and
 * the setup is stored in prefs. later(n) then moves time on, so the tests can see what follows:
 * login, home when already logged in, or an update dialog when the server's version differs. The
 * offline, failed-setup and denied-for-good cases check that prefs stay empty or that the app
 * settings open instead.
 */
package insta.ntpock.etmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import insta.ntpock.etmoney.task.Instant_LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppRun {
    @Test
    public void asksForPhoneStateThenStoresDeviceIdsAndNativeSettings() throws Exception {
        // Set before the activity starts, so the id is there once the permission lets it be read;
        // both stored IMEI values are checked against this one id.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        InstantVeryFirstActivity splash = Robolectric.buildActivity(InstantVeryFirstActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        splash();
        assertEquals("356938035643809", prefs.getImei());
        assertEquals("356938035643809", prefs.getImei2());
        assertEquals("http://localhost:8089/", prefs.getBaseUrl());
        assertEquals(16, prefs.getAccessToken().length());
        assertEquals("user_id", prefs.getUserIdKey());
    }

    @Test
    public void storesTheSetupAndPayloadThenOpensLogin() throws Exception {
        splash();
        assertEquals("ca-app-pub-0000000000000000~0000000000", prefs.getAppId());
        assertEquals("ca-app-pub-0000000000000000/1111111111", prefs.getBannerAdsCode());
        assertEquals("ca-app-pub-0000000000000000/2222222222", prefs.getNativeAdsCode());
        assertEquals("https://t.me/rewardtasks", prefs.getTelegramLink());
        assertEquals("1", prefs.getNativeClick());
        // The payload list fills asynchronously after the setup, so the test waits for three
        // entries before reading the first.
        waitUntil(() -> InstantVeryFirstActivity.dataModels.size() >= 3);
        assertEquals("Tap an ad and keep it open", InstantVeryFirstActivity.dataModels.get(0).getDescription());
        // No screen has opened two steps on, and login opens one step later, so the hand-off falls
        // between the second and third step.
        later(2);
        assertNull(nextIntent());
        later(1);
        next(Instant_LoginActivity.class);
    }

    @Test
    public void opensHomeWhenLoggedIn() throws Exception {
        prefs.setIsLogin(true);
        splash();
        later(3);
        next(Instant_HomeActivity.class);
    }

    @Test
    public void promptsForUpdateWhenTheVersionDiffers() throws Exception {
        backend.settings.setProperty("setup.Version", "2.0");
        InstantVeryFirstActivity splash = splash();
        later(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens this package's store page; the negative button, clicked next,
        // finishes the splash without opening another screen.
        assertEquals("market://details?id=insta.ntpock.etmoney", nextIntent().getDataString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertNull(nextIntent());
    }

    @Test
    public void withoutNetworkOnlyToasts() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        InstantVeryFirstActivity splash = Robolectric.buildActivity(InstantVeryFirstActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission result is delivered by hand with request code 100, so the activity goes
        // on to its network check, which fails here.
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        later(5);
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", prefs.getAppId());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void showsTheServersMessageWhenSetupFails() throws Exception {
        // A key the server refuses makes the setup fail; the server's message is toasted and
        // nothing is stored.
        backend.settings.setProperty("key", "NotThisBuildsKey");
        splash();
        assertEquals("Invalid key", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getAppId());
    }

    @Test
    public void opensTheAppSettingsWhenPhoneStateWasDeniedForGood() throws Exception {
        // Recording READ_PHONE_STATE as asked before, in the activity's permissionStatus
        // preferences, makes it open the app's settings page instead of asking again.
        app.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE).edit().putBoolean(Manifest.permission.READ_PHONE_STATE, true).commit();
        InstantVeryFirstActivity splash = Robolectric.buildActivity(InstantVeryFirstActivity.class).setup().get();
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:insta.ntpock.etmoney", settings.getDataString());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Settings come back cancelled but with the permission now granted, which is enough for
        // the activity to carry on to setup and, three steps later, to login.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        later(3);
        next(Instant_LoginActivity.class);
    }
}
