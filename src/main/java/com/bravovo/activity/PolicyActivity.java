/*
 * Shows a single web page with a toolbar title, both taken from the starting intent's extras: the
 * title under titleKey and the address under typeKey. PageLoadClient keeps link navigation inside
 * the WebView. It also shows a blocking progress dialog from each page start until that page
 * finishes.
 */
package com.bravovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.bravovo.R;

import app.config.AppConstants;
import app.core.session.UserSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

@SuppressWarnings("deprecation")
public class PolicyActivity extends AppCompatActivity {
    static {
        // The static block runs once, at class load, so vector drawables from resources are
        // enabled before any layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Context context;
    public Toolbar toolbar;
    public WebView webView;
    public String url, title;
    public ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_policy);

        context = this;
        new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        /*
         * retrieve Intent Extras
         */
        try {
            // Without extras, title and url stay null and the toolbar has no title. A non-String
            // value under either key throws ClassCastException, which is caught and recorded.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                title = (String) extras.get(AppConstants.titleKey);
                url = (String) extras.get(AppConstants.typeKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.content);
        // The client is set before loadUrl, so the first page load also shows the progress dialog.
        webView.setWebViewClient(new PageLoadClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class PageLoadClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in the same view and returning true keeps navigation inside this
            // WebView instead of passing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog is not cancelable, so the user waits until onPageFinished dismisses it.
            progressDialog.setMessage(AppConstants.pleaseWaitMessage);
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
        }
    }

    public final void showProgress() {
        // The isShowing guard keeps repeated page starts from stacking dialogs.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
