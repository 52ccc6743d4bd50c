package com.cyrivio.cloner.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.Account;
import unnamed.AccountVault;
import unnamed.Choice;
import unnamed.LoginWebViewClient;
import unnamed.RepeatingTask;
import unnamed.Theme;
import unnamed.TypefaceCompatBase;
import unnamed.UserRecord;
import unnamed.ViewFactory;

/**
 * Roblox sign-in in a WebView. Once a second it looks for the .ROBLOSECURITY cookie; a new one is
 * checked with the users API and, when it names a user, saved as an account.
 */
public final class LoginActivity extends Activity {
    public static final String LOGIN_URL = "https://www.roblox.com/login";
    public static final String COOKIE_URL = "https://www.roblox.com";

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean stopped = true;
    public boolean checking;
    /** The last cookie that was checked, so each cookie is checked once. */
    public String lastCookie;
    public TextView status;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.applyTheme(this);
        ViewFactory ui = new ViewFactory(this);
        LinearLayout root = ui.createColumn(0, 0);
        root.setBackgroundColor(Theme.colorBackground);
        LinearLayout header = ui.createColumn(16, 12);
        header.addView(ViewFactory.createTextView(ui, "Add account", 19.0f, 0, true, 20));
        status = ViewFactory.createTextView(ui, "Sign in to Roblox. Midnight saves the account once you are in.", 11.5f, Theme.colorHighlight, false, 56);
        header.addView(status);
        root.addView(header);
        CookieManager.getInstance().setAcceptCookie(true);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient(this));
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        setContentView(root);
        webView.loadUrl(LOGIN_URL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        handler.post(new RepeatingTask(this, (byte) 1));
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    /** A newly loaded page may carry a new cookie, and a failed check may be tried again. */
    public final void onPageLoaded() {
        if (!checking) lastCookie = null;
        tick();
    }

    public final void tick() {
        if (checking) return;
        String cookie = readCookie();
        if (cookie == null || cookie.equals(lastCookie)) return;
        lastCookie = cookie;
        checking = true;
        status.setText("Checking the account\u2026");
        new Thread(() -> {
            Choice result = TypefaceCompatBase.fetchRobloxUser(cookie);
            UserRecord user = (UserRecord) result.value;
            Account saved = null;
            String error = null;
            if (user != null) {
                try {
                    saved = new AccountVault(this).addOrUpdate(user, cookie);
                } catch (Exception e) {
                    error = "Could not save the account (" + e.getClass().getSimpleName() + ")";
                }
            } else {
                error = result.signedOut ? "That sign-in did not work. Sign in again."
                        : "Could not check the account. Check your connection and try again.";
            }
            Account account = saved;
            String message = error;
            handler.post(() -> finishCheck(account, message));
        }, "midnight-login").start();
    }

    public final void finishCheck(Account account, String error) {
        checking = false;
        if (account == null) {
            status.setText(error);
            return;
        }
        Toast.makeText(this, "Added @" + account.username, Toast.LENGTH_SHORT).show();
        // The next sign-in starts signed out.
        CookieManager.getInstance().removeAllCookies(null);
        finish();
    }

    /** The .ROBLOSECURITY value the WebView holds, or null. */
    public static String readCookie() {
        String cookies = CookieManager.getInstance().getCookie(COOKIE_URL);
        if (cookies == null) return null;
        for (String part : cookies.split(";")) {
            String p = part.trim();
            if (p.startsWith(".ROBLOSECURITY=")) {
                String value = p.substring(".ROBLOSECURITY=".length());
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }
}
