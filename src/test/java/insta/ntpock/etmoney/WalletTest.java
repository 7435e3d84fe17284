/*
 * Covers the wallet, withdrawal history, team list, the more-apps link, the push notification
 * extender and AesCipher. The wallet helper first earns ₹1 through one view task, so withdrawals
 * start from a known balance. withdraw types an amount, submits it and waits for the given toast.
 * History and team list what the backend stored, so those tests withdraw or register with a
 * referral code first.
 */
package insta.ntpock.etmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import insta.ntpock.etmoney.data.AesCipher;
import insta.ntpock.etmoney.task.Instant_DetailsActivity;
import insta.ntpock.etmoney.task.Instant_LoginActivity;
import insta.ntpock.etmoney.task.Instant_MoreAppActivity;
import insta.ntpock.etmoney.task.Instant_TeamActivity;
import insta.ntpock.etmoney.task.Instant_Wallet_PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppRun {
    /** A logged-in user who earned ₹1 with a view task, on the wallet screen. */
    private Instant_Wallet_PaymentActivity wallet(Instant_HomeActivity home) throws InterruptedException {
        // Position 1 is the view task in the home menu, which credits ₹1 after its five-step
        // timer.
        openTask(home, 1);
        later(5);
        waitUntil(() -> prefs.getSuccessView().equals("1"));
        home.findViewById(R.id.nav_wallet).performClick();
        Instant_Wallet_PaymentActivity wallet = next(Instant_Wallet_PaymentActivity.class);
        // The balance is fetched in the background after the wallet opens, so the test waits for
        // it.
        waitUntil(() -> balance(wallet).equals("Total Amount: \u20b91"));
        return wallet;
    }

    private String balance(Instant_Wallet_PaymentActivity wallet) {
        return ((TextView) wallet.findViewById(R.id.totalcount)).getText().toString();
    }

    private void withdraw(Instant_Wallet_PaymentActivity wallet, String amount, String message) throws InterruptedException {
        type(wallet, R.id.editrecharge, amount);
        wallet.findViewById(R.id.submitrecharge).performClick();
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withdrawsWithinTheBalanceOnly() throws Exception {
        Instant_Wallet_PaymentActivity wallet = wallet(home());
        // An empty amount is refused before any balance check, and 5 against a balance of 1 is
        // refused and leaves the balance unchanged.
        withdraw(wallet, "", "please! enter valid amount");
        withdraw(wallet, "5", "Insufficient balance: \u20b91");
        assertEquals("Total Amount: \u20b91", balance(wallet));
        withdraw(wallet, "1", "Withdrawal of \u20b91 requested");
        // An accepted withdrawal clears the amount field, and the shown total drops to ₹0 once the
        // updated balance arrives.
        assertEquals("", ((TextView) wallet.findViewById(R.id.editrecharge)).getText().toString());
        waitUntil(() -> balance(wallet).equals("Total Amount: \u20b90"));
    }

    @Test
    public void offlineWalletAndHistoryOnlyToast() throws Exception {
        Instant_HomeActivity home = home();
        // The network goes away only after home has opened, so the wallet and history screens are
        // the ones that meet it offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.nav_wallet).performClick();
        Instant_Wallet_PaymentActivity wallet = next(Instant_Wallet_PaymentActivity.class);
        assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        withdraw(wallet, "1", "network is not available...!");
        // Each offline step must leave the latest dialog closed, here after a refused withdrawal
        // and next on the history screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.nav_history).performClick();
        next(Instant_DetailsActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void historyListsTheWithdrawals() throws Exception {
        Instant_HomeActivity home = home();
        withdraw(wallet(home), "1", "Withdrawal of \u20b91 requested");
        home.findViewById(R.id.nav_history).performClick();
        Instant_DetailsActivity history = next(Instant_DetailsActivity.class);
        RecyclerView list = history.findViewById(R.id.recycle);
        // The test waits for the adapter as the sign that the history has arrived, then idles so
        // the rows are laid out.
        waitUntil(() -> list.getAdapter() != null);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // One ₹1 withdrawal shows as a single Recharge row for the user's contact, still Pending,
        // and the empty-list statement stays hidden.
        assertEquals("Recharge", ((TextView) list.getChildAt(0).findViewById(R.id.history_method)).getText());
        assertEquals(prefs.getContact(), ((TextView) list.getChildAt(0).findViewById(R.id.history_contact)).getText());
        assertEquals("Pending", ((TextView) list.getChildAt(0).findViewById(R.id.history_status)).getText());
        assertEquals(View.GONE, history.findViewById(R.id.historystatement).getVisibility());
    }

    @Test
    public void emptyHistoryAndTeamSaySo() throws Exception {
        Instant_HomeActivity home = home();
        home.findViewById(R.id.nav_history).performClick();
        Instant_DetailsActivity history = next(Instant_DetailsActivity.class);
        // With nothing withdrawn and no one referred, each screen shows its empty statement.
        waitUntil(() -> history.findViewById(R.id.historystatement).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.nav_myteam).performClick();
        Instant_TeamActivity team = next(Instant_TeamActivity.class);
        waitUntil(() -> team.findViewById(R.id.teamstatement).getVisibility() == View.VISIBLE);
    }

    @Test
    public void teamListsWhoJoinedWithTheReferralCode() throws Exception {
        Instant_LoginActivity login = loginScreen();
        String mobile = register(login, "Asha", "");
        // Bala registers with Asha's referral code, built from users right after Asha registered,
        // so Asha's team then lists Bala alone.
        register(login, "Bala", "RT" + (1000 + users));
        logIn(login, mobile, "secret");
        next(Instant_HomeActivity.class).findViewById(R.id.nav_myteam).performClick();
        Instant_TeamActivity team = next(Instant_TeamActivity.class);
        ListView list = team.findViewById(R.id.team_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Bala"));
    }

    @Test
    public void moreAppsOpensTheStoreThenItsWebPage() throws Exception {
        home().findViewById(R.id.nav_moreapp).performClick();
        next(Instant_MoreAppActivity.class);
        assertEquals("market://search?q=pub:Reward%20Tasks", nextIntent().getDataString());

        String web = "https://play.google.com/store/apps/developer?id=Reward%20Tasks";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent no activity resolves fails, so the market
        // link fails and the web page, resolved by the browser added above, is opened instead.
        shadowOf(app).checkActivities(true);
        Robolectric.buildActivity(Instant_MoreAppActivity.class).setup();
        assertEquals(web, nextIntent().getDataString());
    }

    @Test
    public void pushIsPostedRedByTheExtender() {
        Intent push = new Intent().putExtra("title", "Bonus").putExtra("message", "Double rewards today");
        // Starts the service with a push carrying a title and message; it must post an opaque red
        // notification and log the display under the OneSignalExample tag.
        Robolectric.buildService(NotificationExtenderExample.class, push).create().startCommand(0, 1);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(0xFFFF0000, posted.color);
        assertEquals("Bonus", posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").get(0).msg.startsWith("Notification displayed with id: "));
    }

    @Test
    public void aesCipherDecryptsWhatItEncrypts() {
        String key = "Etm0neyKey16Byte";
        String encrypted = AesCipher.encrypt("user 42", key);
        // Only the round trip is checked: the ciphertext must not contain the plain text and must
        // decrypt back with the same 16-character key.
        assertTrue(!encrypted.contains("user 42"));
        assertEquals("user 42", AesCipher.decrypt(encrypted, key));
    }
}
