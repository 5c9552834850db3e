/*
 * Runs a web single sign-on inside a WebView and captures the token that the sign-in page hands
 * back through a custom-scheme redirect. The WebView client sees each navigation. A URL whose
 * scheme matches SCHEME, with host "login" and last path segment "token", carries the token in its
 * "value" query parameter, and that token is saved to preferences. A token refresh then runs, and
 * on either outcome the user info is fetched through the view model. After that, DriveKit modules
 * are synced and the progress dialog opened at capture time is hidden.
 */
package com.melnebex.view.openidconnect.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.melnebex.R;
import com.melnebex.authentication.driveridentity.DriverIdentity;
import com.melnebex.authentication.driveridentity.DriverIdentityResponse;
import com.melnebex.authentication.refreshtoken.RefreshToken;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.login.activity.AuthenticationActivity;
import com.melnebex.view.openidconnect.viewmodel.OpenIdConnectViewModel;

public class OpenIdConnectActivity extends AuthenticationActivity {

    /**
     * Custom URI scheme, compared ignoring case against each navigation. URLs with it are consumed
     * by the app and return true instead of loading in the WebView.
     */
    static final String SCHEME = "com.melnebex.ID-Connect";
    private OpenIdConnectViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Created before the page loads, so it exists by the time any redirect callback reaches
        // retrieveUserInfo.
        viewModel = new OpenIdConnectViewModel();

        trackScreenView("openid-connect", getClass().getSimpleName());

        Toolbar myToolbar = findViewById(R.id.toolbar);
        if (myToolbar != null) {
            myToolbar.setVisibility(View.GONE);
        }

        final WebView myWebView = findViewById(R.id.webview_content);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                final Uri uri = Uri.parse(url);
                final String scheme = uri.getScheme();
                final String ssoHost = uri.getHost();
                final String lastPathSegment = uri.getLastPathSegment();
                if (SCHEME.equalsIgnoreCase(scheme)) {
                    if (ssoHost.equals("login") && lastPathSegment.equals("token")) {
                        String tokenPref = uri.getQueryParameter("value");
                        AppPreferencesUtils.getInstance(getApplicationContext()).setTokenPref(tokenPref);
                        // This dialog stays up until retrieveUserInfo's listener hides it on
                        // success or error.
                        showProgressDialog(getString(R.string.loading));
                        new RefreshToken().getRefreshToken(getApplicationContext(), new RefreshToken.Listener() {
                            @Override
                            public void success() {
                                retrieveUserInfo();
                            }

                            // A failed refresh still goes on to fetch user info with the stored
                            // token, so both outcomes take the same path.
                            @Override
                            public void error(int errorCode) {
                                retrieveUserInfo();
                            }
                        });
                    }
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        });

        String url = "https://auth.example/v2/connect/sso/auth";
        if (!TextUtils.isEmpty(url)) {
            myWebView.loadUrl(url);
        } else {
            Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the driver identity. Success syncs DriveKit modules and failure shows a short
     * generic error; both hide the progress dialog opened when the token was captured.
     */
    private void retrieveUserInfo() {
        viewModel.retrieveUserInfo(getApplicationContext(), new DriverIdentity.Listener() {
            @Override
            public void success(DriverIdentityResponse driverIdentityResponse) {
                syncDriveKitModules();
                hideProgressDialog();
            }

            @Override
            public void error(int errorCode) {
                Toast.makeText(getApplicationContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        });
    }

}
