package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrivio.cloner.accounts.LoginActivity;

/**
 * WebViewClient that calls LoginActivity.onPageLoaded each time the WebView finishes loading a
 * page; the URL is ignored.
 */
public final class LoginWebViewClient extends WebViewClient {
    public final LoginActivity activity;

    public LoginWebViewClient(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        this.activity.onPageLoaded();
    }
}
