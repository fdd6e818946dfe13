/*
 * Shows a web page, given by the "webUrl" and "title" intent extras, in a WebView with a loading
 * spinner, and swaps in a retry panel when the network is down, the main frame fails, or loading
 * has not reached full progress within 10 seconds. onCreate reads the extras, builds the views,
 * configures the WebView and its clients, then calls loadContent. loadContent starts a fresh
 * timeout through mHandler each time it loads. Reaching 100% progress or a main-frame error
 * cancels that timeout. onDestroy tears the WebView down and drops pending callbacks, and a back
 * press returns RESULT_CODE to the caller.
 */
package com.transsion.kolun.assistant.card.protocol;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.common.components.controller.PhoneStatus;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.commonbrand.activity.BaseActivity;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.OSLoadingView;

import unnamed.Logger;

public class CustomWebViewActivity extends BaseActivity {
    private static final String TAG = CustomWebViewActivity.class.getName();
    private String webUrl;
    private String mTitle;
    private WebView webView;
    private Handler mHandler;
    private OSLoadingView webViewProgressBar;
    private ImageView mNoNetworkImg;
    private static final int PAGE_LOAD_COMPLETE = 100;
    private static final long REQUEST_TIME_OUT = 10000;// 10s
    private static final int RESULT_CODE = 1001;
    private View mNoNetwork;

    /**
     * Timeout action posted by loadContent: if neither full progress nor a main-frame error has
     * cancelled it after REQUEST_TIME_OUT, the load is abandoned and the retry panel replaces the
     * page.
     */
    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            webView.stopLoading();
            showNoNetwork();
        }
    };

    private void initView() {
        webView = findViewById(R.id.privacy_show);
        webViewProgressBar = findViewById(R.id.webview_progressbar);
        mNoNetwork = findViewById(R.id.rl_privacy_no_network);
        mNoNetworkImg = findViewById(R.id.privacy_no_network_image);

        // Retry goes through loadContent again, so the network check and a fresh 10 s timeout both
        // apply.
        findViewById(R.id.privacy_no_network_retry).setOnClickListener(v -> loadContent());
    }

    private void initWeb(String url) {
        webView.onResume();
        initWebSettings();
        settingWebViewClient(url);
        // 0 is a fully transparent ARGB colour, so the activity background shows behind pages that
        // paint none.
        webView.setBackgroundColor(0);
    }

    private void initWebSettings() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        // Serves a cached copy even when it has expired and goes to the network only when nothing
        // is cached.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is logged and the activity finishes instead of showing a
        // half-built screen.
        try {
            Utils.adaptDyColor(this, false);
            webUrl = getIntent().getStringExtra("webUrl");
            mTitle = getIntent().getStringExtra("title");
            mHandler = new Handler(Looper.getMainLooper());
            // Night mode is read from the current configuration only once, so the page keeps the
            // theme it was opened with.
            boolean isNight = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (isNight) {
                webUrl = webUrl.concat("?type=dark");
            }
            Logger.logInfo(TAG, "webUrl=" + webUrl);
            setContentView(R.layout.activity_webview_show);
            initActionbar();
            initView();
            initWeb(webUrl);
            loadContent();
        } catch (Exception e) {
            Logger.logError(TAG, "onCreate Error: " + e);
            finish();
        }
    }

    private void initActionbar() {
        setTitle(mTitle);
    }

    private void loadContent() {
        // Only a status of 1 leads to a load; any other value shows the retry panel without
        // touching the WebView.
        if (1 != PhoneStatus.getInstance().getNetworkStatus()) {
            // no net
            showNoNetwork();
        } else {
            mNoNetwork.setVisibility(View.GONE);
            webViewProgressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(webUrl);
            // Removing before posting keeps at most one pending timeout, so repeated retries each
            // restart the full 10 s window.
            mHandler.removeCallbacks(mStopRunnable);
            mHandler.postDelayed(mStopRunnable, REQUEST_TIME_OUT);
        }
    }

    private void settingWebViewClient(String url) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Full progress counts as loaded: hide the spinner and cancel the timeout; any
                // lower value brings the spinner back if it was hidden.
                if (newProgress == PAGE_LOAD_COMPLETE) {
                    webViewProgressBar.setVisibility(View.GONE);
                    mHandler.removeCallbacks(mStopRunnable);
                } else {
                    if (webViewProgressBar.getVisibility() == View.GONE) {
                        webViewProgressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed images, scripts and other subresources are ignored; only a main-frame
                // failure replaces the page with the retry panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                mHandler.removeCallbacks(mStopRunnable);
                // Fallback text used when the error or its description is null.
                String errString = "error unKnow";
                if (null != error && null != error.getDescription()) {
                    errString = "getErrorCode = " + error.getErrorCode() + " "
                            + "getDescription = " + error.getDescription().toString();
                }

                Logger.logWarning(TAG, "onReceivedError request " + request.getUrl() + " error : " + errString);
                showNoNetwork();
            }
        });
    }

    private void showNoNetwork() {
        webView.setVisibility(View.GONE);
        webViewProgressBar.setVisibility(View.GONE);
        mNoNetwork.setVisibility(View.VISIBLE);
        if (CommonUtils.isItel) {
            mNoNetworkImg.setImageResource(R.drawable.itel_no_network_protocol);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        if (null != webView) {
            // Blanks the page and clears history before detaching from the parent and destroying,
            // so no content stays loaded in the view.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Drops the pending timeout, which would otherwise call stopLoading on the destroyed,
        // nulled webView.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Set before the default back handling so the caller receives this code when the page
        // closes.
        setResult(RESULT_CODE);
        super.onBackPressed();
    }

}
