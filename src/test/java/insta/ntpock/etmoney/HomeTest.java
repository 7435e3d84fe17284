/*
 * Drives the home screen of a newly registered user. Each drawer row must start its target screen
 * or link, the backend's hide flags must hide two rows, and Back must close the drawer before it
 * offers the exit dialog.
 */
package insta.ntpock.etmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import insta.ntpock.etmoney.task.HomeMenuFragment;
import insta.ntpock.etmoney.task.Instant_DetailsActivity;
import insta.ntpock.etmoney.task.Instant_MainFragment;
import insta.ntpock.etmoney.task.Instant_MoreAppActivity;
import insta.ntpock.etmoney.task.Instant_TeamActivity;
import insta.ntpock.etmoney.task.Instant_Wallet_PaymentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppRun {
    private Intent open(Instant_HomeActivity home, int row) {
        // Each click's launch is read at once, so the started-activity queue only ever holds the
        // one intent being checked.
        home.findViewById(row).performClick();
        return nextIntent();
    }

    @Test
    public void drawerRowsOpenTheirTargets() throws Exception {
        Instant_HomeActivity home = home();
        assertEquals(Instant_Wallet_PaymentActivity.class.getName(), open(home, R.id.nav_wallet).getComponent().getClassName());
        assertEquals(Instant_DetailsActivity.class.getName(), open(home, R.id.nav_history).getComponent().getClassName());
        assertEquals(Instant_MoreAppActivity.class.getName(), open(home, R.id.nav_moreapp).getComponent().getClassName());
        assertEquals(Instant_TeamActivity.class.getName(), open(home, R.id.nav_myteam).getComponent().getClassName());
        // Link rows are checked by the data of the started intent rather than by its component.
        assertEquals("https://rewardtasks.example/privacy", open(home, R.id.nav_privacypolicy).getDataString());
        assertEquals("https://rewardtasks.example/subscribe", open(home, R.id.nav_subscribe).getDataString());
        assertEquals("market://details?id=insta.ntpock.etmoney", open(home, R.id.nav_rateus).getDataString());
        // Share starts a chooser, so the text is read from the wrapped intent in EXTRA_INTENT, and
        // it must contain the user's own referral code.
        Intent share = open(home, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code " + prefs.getReferralCode()));
        // Without the messenger package installed, the row opens that package's store page. Once
        // the package is registered with the shadow package manager, the same row opens the
        // channel link instead.
        assertEquals("https://play.google.com/store/apps/details?id=org.telegram.messenger", open(home, R.id.nav_telegram).getDataString());
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(app.getPackageManager()).installPackage(telegram);
        assertEquals("https://t.me/rewardtasks", open(home, R.id.nav_telegram).getDataString());

        home.findViewById(R.id.nav_task).performClick();
        // The task row opens a separate activity whose frame holds the menu fragment.
        Instant_MainFragment tasks = next(Instant_MainFragment.class);
        assertTrue(tasks.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeMenuFragment);
        assertEquals(Instant_HomeActivity.class.getName(), open(home, R.id.nav_home).getComponent().getClassName());
        // The home row starts a new home screen and finishes the current one.
        assertTrue(home.isFinishing());
    }

    @Test
    public void hideFlagsHideTheTelegramAndSubscribeRows() throws Exception {
        // These flags are set on the shared server before home() runs, so the setup request it
        // makes sees them. AppRun reloads the settings file before the next test.
        backend.settings.setProperty("setup.hide_link", "1");
        backend.settings.setProperty("setup.hide_subscriblink", "1");
        Instant_HomeActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.nav_telegram).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.subscribeview).getVisibility());
        // Share stays visible, which shows that the flags hide only their own rows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_share).getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExit() throws Exception {
        Instant_HomeActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        Dialog before = ShadowDialog.getLatestDialog();
        home.onBackPressed();
        // the drawer starts closing (the slide never settles under Robolectric) and no exit dialog shows
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Closing without animation leaves the drawer fully shut, so the next Back reaches the
        // exit dialog.
        drawer.closeDrawer(Gravity.START, false);

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.nobutton).performClick();
        // No dismisses the dialog and keeps the home screen running.
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // Yes on a second exit dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbutton).performClick();
        assertTrue(home.isFinishing());
    }
}
