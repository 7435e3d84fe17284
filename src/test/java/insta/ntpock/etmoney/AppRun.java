/*
 * Base class for Robolectric tests that drive the app's real screens against a local backend
 * server. Before each test it starts the server once per JVM, reloads the server's settings file
 * and builds a fresh UserPrefs. The helpers chain splash, login screen, registration, login and
 * home, and each waits on the main looper until its request has answered. Started intents are read
 * one at a time from the application's queue, and next() fails when a different screen was
 * started.
 */
package insta.ntpock.etmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import insta.ntpock.etmoney.data.UserPrefs;
import insta.ntpock.etmoney.task.Instant_LoginActivity;
import insta.ntpock.etmoney.task.Instant_RegistrationActivity;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app from its launcher activity against the backend stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    /**
     * Passed to the server's constructor and reloaded into its settings before every test.
     */
    static final Path SETTINGS = Paths.get("stubs/server/backend/backend.properties");
    static BackendServer backend;
    /**
     * Static, like the server, so every mobile number stays unique for the whole run.
     */
    static int users;
    protected Application app;
    protected UserPrefs prefs;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = new BackendServer(SETTINGS);
            backend.start();
        }
        // Reloading resets any key a previous test changed, as long as the file defines that key,
        // because Properties.load adds to the existing settings rather than clearing them.
        try (Reader reader = Files.newBufferedReader(SETTINGS)) {
            backend.settings.load(reader);
        }
        app = RuntimeEnvironment.getApplication();
        prefs = new UserPrefs(app);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void later(int seconds) {
        // Moves the looper clock forward and runs work posted with a delay up to then: later(3)
        // runs callbacks due within three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the background requests have answered and done is true. */
    protected void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is fifteen seconds of wall time. The request runs off the main thread, so
        // each round idles the looper to deliver any posted result and then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected Intent nextIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected <T extends Activity> T next(Class<T> screen) {
        Intent intent = nextIntent();
        // Fails when the next started activity is another screen. When nothing was started, the
        // null intent fails here too.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The activity is built from the recorded intent, so it sees the same extras, and setup
        // takes it to the resumed state.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The splash, granted READ_PHONE_STATE, once its setup request has been answered. */
    protected InstantVeryFirstActivity splash() throws InterruptedException {
        InstantVeryFirstActivity splash = Robolectric.buildActivity(InstantVeryFirstActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Replays the granted answer to the permission request, so the splash goes on to its setup
        // request.
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Launches made during the splash are dropped, so later next() calls see only launches
        // made after this point.
        shadowOf(app).clearNextStartedActivities();
        return splash;
    }

    protected Instant_LoginActivity loginScreen() throws InterruptedException {
        splash();
        // Three seconds of looper time let the splash's delayed work run before the login launch
        // is read.
        later(3);
        return next(Instant_LoginActivity.class);
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers a new account through the login screen's link and returns its mobile number. */
    protected String register(Instant_LoginActivity login, String name, String referralCode) throws InterruptedException {
        // The counter gives each account its own ten-digit number: the first call sets users to 1
        // and the mobile to "98765" + 10001 = "9876510001".
        String mobile = "98765" + (10000 + ++users);
        login.findViewById(R.id.txtfoeregister).performClick();
        Instant_RegistrationActivity registration = next(Instant_RegistrationActivity.class);
        type(registration, R.id.register_name, name);
        type(registration, R.id.register_mobileno, mobile);
        type(registration, R.id.register_password, "secret");
        type(registration, R.id.register_refcode, referralCode);
        registration.findViewById(R.id.register).performClick();
        // Registration finishes only on a successful answer, so waiting for isFinishing also
        // confirms the account was accepted.
        waitUntil(registration::isFinishing);
        return mobile;
    }

    protected void logIn(Instant_LoginActivity login, String mobile, String password) throws InterruptedException {
        type(login, R.id.login_mobileno, mobile);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A new user, registered and logged in, on the home screen once its task settings are loaded. */
    protected Instant_HomeActivity home() throws InterruptedException {
        Instant_LoginActivity login = loginScreen();
        logIn(login, register(login, "Asha", ""), "secret");
        Instant_HomeActivity home = next(Instant_HomeActivity.class);
        // A non-empty click limit means the task settings answer has been stored.
        waitUntil(() -> !prefs.getClickLimit().isEmpty());
        return home;
    }

    /** Taps a row of the task menu of this screen, as a finger would, and returns the task shown. */
    protected Fragment openTask(AppCompatActivity screen, int row) {
        // The menu fragment's view is the RecyclerView itself, since HomeMenuFragment returns it
        // from onCreateView.
        RecyclerView menu = (RecyclerView) screen.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        // getChildAt counts laid-out rows, which match adapter positions while the list is not
        // scrolled.
        View item = menu.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        // The touch lands 5 px inside the row's left edge, at half its height: a row at top 96
        // with height 48 is hit at y 120.
        float x = item.getLeft() + 5, y = item.getTop() + item.getHeight() / 2f;
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 10 ms after the down, at the same point, reads as a single tap to the item touch
        // listener.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // Read after idle(), so the replace has been committed and the frame holds the task
        // fragment.
        return screen.getSupportFragmentManager().findFragmentById(R.id.frame);
    }
}
