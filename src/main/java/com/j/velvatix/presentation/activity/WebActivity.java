/*
 * Shows the page whose URL arrives in the WebActivity.EXTRA_URL extra, in a WebView with
 * JavaScript enabled. The chrome client copies each page title into the activity title and drives
 * the progress bar. The menu copies the current URL or hands it to an external browser, and Back
 * walks the WebView history before leaving the screen.
 */
package com.j.velvatix.presentation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.j.velvatix.R;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.Logger;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Created with the activity, but it touches progressBar only in callbacks, which arrive after
     * onCreate has looked the bar up.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            WebActivity.this.setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar stays visible below 100 and hides at 100, e.g. 40 shows it at 40 and 100
            // hides it.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
            Logger.log("English Podcast", "Web load " + newProgress);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.pbIndicator);

        // Without the extra, no clients are attached, nothing is loaded and the WebView stays
        // empty.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("WebActivity.EXTRA_URL") != null) {
            // A plain WebViewClient makes tapped links load inside this WebView instead of opening
            // another app.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(chromeClient);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(getIntent().getExtras().getString("WebActivity.EXTRA_URL"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_copy_url:
                copyUrl();
                break;
            case R.id.menu_item_open_in_browser:
                openInBrowser();
                break;
            default:
                break;
        }
        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void copyUrl() {
        // The current page title becomes the clip label and webView.getUrl() the copied text.
        AppUtils.copyText(WebActivity.this, getTitle().toString(), webView.getUrl());
        AppUtils.showToast(WebActivity.this, R.string.msg_url_copied);
    }

    private void openInBrowser() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
        startActivity(intent);
        // The activity finishes after handing off, so Back from the browser skips this page.
        finish();
    }
}
