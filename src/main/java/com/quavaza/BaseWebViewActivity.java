/*
 * Base screen for showing a web page. initWebView configures a supplied WebView, keeps the URL for
 * retries and starts loading it. The client keeps link navigation inside the view. On a load error
 * it opens a dialog whose buttons either reload the stored URL or close the screen. The chrome
 * client drives the progress bar and hides the spinner dialog. The spinner dialog is created in
 * onCreate, so loadurl and the retry path need super.onCreate to have run first.
 */
package com.quavaza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class BaseWebViewActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressDialog pd;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressBar = (ProgressBar) findViewById(R.id.web_view_progress);

        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(true);
        // Cancelling the spinner, for example with back, closes the whole screen, not just the
        // dialog.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    public void initWebView(ProgressBar progBar, WebView web_View, String url) {
        initWebView(progBar, new SampleWebViewClient(), web_View, url);
    }

    public void initWebView(ProgressBar progBar, WebViewClient sampleWebViewClient, WebView web_View, String url) {
        mWebView = web_View;
        this.url = url;
        // This replaces the bar found in onCreate, so progress is drawn on the caller's bar from
        // here on.
        this.progressBar = progBar;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebViewClient(sampleWebViewClient);
        mWebView.setWebChromeClient(new SampleWebChromeClient());
        mWebView.loadUrl(url);
    }

    /**
     * Only initWebView sets this. The retry button reloads this URL, not the link the client last
     * followed.
     */
    private String url;

    private void dialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.net_error)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stopping first abandons the failed load before loadurl starts it again.
                        mWebView.stopLoading();
                        loadurl(mWebView, url);
                        mWebView.setVisibility(View.VISIBLE);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    public void loadurl(final WebView view, final String url) {
        // onProgressChanged hides this spinner once progress passes 1.
        pd.show();
        progressBar.setVisibility(View.VISIBLE);
        view.loadUrl(url);
    }

    protected class SampleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the link here keeps navigation inside this WebView
            // instead of handing it to another app.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            dialog();
        }

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        pd.dismiss();
        super.onDestroy();
    }

    private class SampleWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            // Example: at 50 the bar shows 50 and the spinner is hidden. At 95 the bar disappears.
            // At 0 or 1 the spinner stays up.
            if (newProgress > 1)
                pd.hide();
            if (newProgress > 90)
                progressBar.setVisibility(View.GONE);
        }
    }
}
