/*
 * Drives the login and registration screens against the backend set up by AppRun, checking toasts,
 * whether the screen finishes, and what prefs hold afterwards. Registration is reached from the
 * login link and comes back to the same login screen. Each test therefore starts from loginScreen
 * and feeds the mobile number that register returns into logIn, where "secret" is the password
 * that succeeds.
 */
package insta.ntpock.etmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import insta.ntpock.etmoney.task.Instant_LoginActivity;
import insta.ntpock.etmoney.task.Instant_RegistrationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppRun {
    @Test
    public void registersFromTheLoginLinkAndReturnsToLogin() throws Exception {
        Instant_LoginActivity login = loginScreen();
        String mobile = register(login, "Ravi", "");
        assertEquals("Registration successful, please login", ShadowToast.getTextOfLatestToast());
        // The login screen stays open after registration returns to it, so this same activity
        // takes the login below.
        assertFalse(login.isFinishing());
        logIn(login, mobile, "secret");
        assertTrue(prefs.isLogin());
    }

    @Test
    public void refusesAMobileAlreadyRegistered() throws Exception {
        Instant_LoginActivity login = loginScreen();
        String mobile = register(login, "Ravi", "");
        login.findViewById(R.id.txtfoeregister).performClick();
        // The duplicate number is typed by hand instead of through register, so the refusal can be
        // checked on this second registration screen, which must stay open.
        Instant_RegistrationActivity again = next(Instant_RegistrationActivity.class);
        type(again, R.id.register_name, "Other");
        type(again, R.id.register_mobileno, mobile);
        type(again, R.id.register_password, "pw");
        again.findViewById(R.id.register).performClick();
        waitUntil(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void logsInWithTheRightPasswordOnly() throws Exception {
        Instant_LoginActivity login = loginScreen();
        String mobile = register(login, "Meena", "");
        logIn(login, mobile, "wrong");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A wrong password opens no next screen at all.
        assertNull(nextIntent());

        logIn(login, mobile, "secret");
        assertTrue(login.isFinishing());
        assertEquals(String.valueOf(users), prefs.getUserId());
        assertEquals("Meena", prefs.getName());
        // The referral code is RT followed by 1000 plus the user id, so a user with id 3 gets
        // RT1003.
        assertEquals("RT" + (1000 + users), prefs.getReferralCode());
        assertEquals(mobile, prefs.getContact());
        assertTrue(prefs.isLogin());
        next(Instant_HomeActivity.class);
    }

    @Test
    public void offlineLoginOnlyToasts() throws Exception {
        Instant_LoginActivity login = loginScreen();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn(login, "9876500000", "secret");
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
        // Once the login stops for want of a network, the latest dialog must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
