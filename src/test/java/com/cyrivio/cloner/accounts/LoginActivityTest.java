package com.cyrivio.cloner.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import unnamed.AccountVault;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void server() throws Exception {
        StandInServer.start();
        StandInServer.reset();
    }

    static String check(String cookie) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CookieManager.getInstance().setCookie(LoginActivity.COOKIE_URL, ".ROBLOSECURITY=" + cookie);
        ShadowLooper.idleMainLooper();
        login.tick();
        for (int i = 0; i < 400 && login.checking; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(new AccountVault(login).loadAccounts().isEmpty());
        return login.status.getText().toString();
    }

    @Test
    public void unknownCookieIsRefusedByTheUsersApi() {
        assertEquals("That sign-in did not work. Sign in again.", check("no-such-cookie"));
    }

    @Test
    public void knownCookieEndsInTheCodesCheckMessage() {
        // The users API answers 200 for a known cookie; the reply is read with the code's blank
        // key, so the check counts as not done and nothing is saved.
        assertEquals("Could not check the account. Check your connection and try again.", check("cookie-one"));
    }
}
