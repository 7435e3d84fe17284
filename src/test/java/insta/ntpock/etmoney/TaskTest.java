/*
 * Covers the home menu and its three tasks, click, view and install, each opened by its menu
 * position through openTask. Each task ends in a server answer that either credits the user or
 * carries the limit message. Click and install show a result dialog whose OK returns to the menu,
 * while a credited view task toasts and goes back by itself. The ad classes post native ads headed
 * "Sponsored n" and report a banner opened when it is clicked, which is how these tests complete
 * tasks.
 */
package insta.ntpock.etmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import insta.ntpock.etmoney.Model.DataModel;
import insta.ntpock.etmoney.task.HomeFragment;
import insta.ntpock.etmoney.task.HomeMenuFragment;
import insta.ntpock.etmoney.task.InstallFragment;
import insta.ntpock.etmoney.task.ListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TaskTest extends AppRun {
    /**
     * Positions of the three tasks in the home menu list, in the order the menu shows them.
     */
    private static final int CLICK = 0, VIEW = 1, INSTALL = 2;

    private RecyclerView list(Fragment task) {
        return task.getView().findViewById(R.id.recycler_view);
    }

    /** Whether a receiver still waits for the install broadcasts. */
    private boolean waitsForInstalls() {
        // Checks both a plain "Package_added" action and the system package-added broadcast for
        // the sample package, so whichever one the install task registered for is caught.
        return shadowOf(app).hasReceiverForIntent(new Intent("Package_added"))
                || shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
    }

    /** The result dialog once the task's answer came, after its OK returned to the menu. */
    private String resultDialog(Instant_HomeActivity home) throws InterruptedException {
        // The result dialog is told apart from earlier dialogs by its taskstatement view; its text
        // is returned only after OK has been clicked and the menu confirmed.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.taskstatement) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.okbutton).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeMenuFragment);
        return ((TextView) dialog.findViewById(R.id.taskstatement)).getText().toString();
    }

    @Test
    public void menuLoadsTaskSettingsAndOpensTheTappedTask() throws Exception {
        Instant_HomeActivity home = home();
        // Opening the menu stores the task settings: click seconds 5, view limit 10, install limit
        // 5, and no installs yet.
        assertEquals("5", prefs.getClickSecond());
        assertEquals("10", prefs.getViewLimit());
        assertEquals("5", prefs.getInstallLimit());
        assertEquals("0", prefs.getSuccessInstall());
        RecyclerView menu = (RecyclerView) home.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        assertEquals("View task", ((TextView) menu.getChildAt(VIEW)).getText());
        assertTrue(openTask(home, INSTALL) instanceof InstallFragment);
        // Opening a task puts it on the back stack, which is what lets popBackStack return to the
        // menu in later tests.
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void clickTaskSpreadsAdsAndCreditsAnOpenedAd() throws Exception {
        Instant_HomeActivity home = home();
        waitUntil(() -> InstantVeryFirstActivity.dataModels.size() >= 3);
        // Replaces the payload with eight items, so the number of interleaved ads below is known.
        InstantVeryFirstActivity.dataModels.clear();
        for (int i = 0; i < 8; i++) {
            DataModel item = new DataModel();
            item.setDescription("item " + i);
            InstantVeryFirstActivity.dataModels.add(item);
        }
        Fragment task = openTask(home, CLICK);
        assertTrue(task instanceof HomeFragment);
        assertTrue(((ViewGroup) task.getView().findViewById(R.id.toplinearlayout)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) task.getView().findViewById(R.id.linearlayout)).getChildAt(0) instanceof AdView);
        FragmentManager screens = home.getSupportFragmentManager();
        // Detaching and attaching recreate the fragment's view, so its list is built again over
        // the eight items.
        screens.beginTransaction().detach(task).commitNow();
        screens.beginTransaction().attach(task).commitNow();
        idle();
        RecyclerView list = list(task);
        // Eight items plus four native ads give twelve rows, with an ad wherever position % 3 is
        // 0, so at 0, 3, 6 and 9 and items in between.
        assertEquals(12, list.getAdapter().getItemCount());
        for (int position = 0; position < 5; position++) {
            assertEquals(position % 3 == 0 ? 1 : 0, list.getAdapter().getItemViewType(position));
        }
        UnifiedNativeAdView ad = (UnifiedNativeAdView) list.getChildAt(0);
        assertEquals("Sponsored 1", ((TextView) ad.getHeadlineView()).getText());
        assertEquals("Open", ((TextView) ad.getCallToActionView()).getText());
        // In the default click mode the native ad shows the myvis marker, and a tap on it starts
        // the timer that ends in the DONE toast five steps later.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.myvis).getVisibility());

        ad.performClick();
        later(5);
        assertTrue(ShadowToast.showedToast("DONE...!"));
        assertEquals("You earned \u20b91 (1 click tasks done)", resultDialog(home));
    }

    @Test
    public void inClickModeZeroOnlyAnOpenedBannerStartsTheTimer() throws Exception {
        // Native click mode 0 hides the vtop marker; tapping a native ad then does nothing, and
        // only a tapped banner starts the five-step timer.
        backend.settings.setProperty("setup.native_clk", "0");
        Instant_HomeActivity home = home();
        Fragment task = openTask(home, CLICK);
        assertEquals(View.GONE, task.getView().findViewById(R.id.vtop).getVisibility());
        list(task).getChildAt(0).performClick();
        later(5);
        assertFalse(ShadowToast.showedToast("DONE...!"));
        ((ViewGroup) task.getView().findViewById(R.id.toplinearlayout)).getChildAt(0).performClick();
        later(5);
        assertTrue(ShadowToast.showedToast("DONE...!"));
        assertEquals("You earned \u20b91 (1 click tasks done)", resultDialog(home));
    }

    @Test
    public void viewTaskIsCreditedWhenItsTimerEnds() throws Exception {
        Instant_HomeActivity home = home();
        Fragment task = openTask(home, VIEW);
        assertTrue(task instanceof ListFragment);
        assertTrue(list(task).getChildAt(0) instanceof UnifiedNativeAdView);
        later(5);
        // The credit is stored after a background answer, so the test waits for successView to
        // reach 1 instead of reading it at once.
        waitUntil(() -> prefs.getSuccessView().equals("1"));
        assertEquals("Task completed", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeMenuFragment);
    }

    @Test
    public void leavingTheViewTaskEarlySubmitsNothing() throws Exception {
        Instant_HomeActivity home = home();
        openTask(home, VIEW);
        later(2);
        // Leaving two steps in, before the timer ends, must submit nothing: the count stays 0 well
        // past five steps, and a fresh start is still credited.
        home.getSupportFragmentManager().popBackStack();
        idle();
        later(5);
        // The real-time pause gives any late background submission a chance to land before the
        // count is checked.
        Thread.sleep(500);
        waitUntil(() -> prefs.getSuccessView().equals("0"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeMenuFragment);
        openTask(home, VIEW);
        later(5);
        waitUntil(() -> prefs.getSuccessView().equals("1"));
    }

    @Test
    public void viewTaskLeftAsItsAnswerComesIsStillCredited() throws Exception {
        Instant_HomeActivity home = home();
        openTask(home, VIEW);
        later(5);
        // Leaving after the timer has ended but before the answer arrives still stores the credit
        // and toasts it.
        home.getSupportFragmentManager().popBackStack();
        waitUntil(() -> prefs.getSuccessView().equals("1"));
        assertEquals("Task completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installTaskReportsThePackageAddedAfterAnOpenedAd() throws Exception {
        Instant_HomeActivity home = home();
        Fragment task = openTask(home, INSTALL);
        list(task).getChildAt(0).performClick();
        // The package-added broadcast, sent after an ad was opened, completes the task, and the
        // receiver is unregistered afterwards.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        waitUntil(() -> !waitsForInstalls());
        assertEquals("You earned \u20b95 (1 install tasks done)", resultDialog(home));
        assertEquals("Task completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheInstallTaskStopsWaitingForInstalls() throws Exception {
        Instant_HomeActivity home = home();
        list(openTask(home, INSTALL)).getChildAt(0).performClick();
        assertTrue(waitsForInstalls());
        home.getSupportFragmentManager().popBackStack();
        idle();
        // Leaving the install task unregisters its receiver at once, even with an ad opened.
        assertFalse(waitsForInstalls());
    }

    @Test
    public void overTheLimitTheTasksShowTheServersMessage() throws Exception {
        // A limit of zero makes the server refuse the first click and view task; the click task
        // shows the refusal in its dialog and a toast, the view task in a toast only.
        backend.settings.setProperty("task.click_limit", "0");
        backend.settings.setProperty("task.view_limit", "0");
        Instant_HomeActivity home = home();
        list(openTask(home, CLICK)).getChildAt(0).performClick();
        later(5);
        assertEquals("You have reached today's click task limit", resultDialog(home));
        assertTrue(ShadowToast.showedToast("You have reached today's click task limit"));
        openTask(home, VIEW);
        later(5);
        waitUntil(() -> "You have reached today's view task limit".equals(ShadowToast.getTextOfLatestToast()));
    }
}
