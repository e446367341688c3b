/*
 * Shows a banner ad and a WebView that loads the WhatsApp Web address followed by the device's
 * language code. The WebView is set up with JavaScript, DOM storage, zoom, wide viewport, a
 * default Chrome client and a desktop user agent. It allows general file access but blocks script
 * access from file URLs on versions that support those settings.
 */
package com.pellatra.whatsweb.WhatsWeb;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pellatra.whatsweb.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class WebWhatsActivity extends AppCompatActivity {

    WebView webView;
    private AdView adView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_whats);
        adView = findViewById(R.id.adView);
        // The ad request is built with default settings and loaded before the WebView is
        // configured.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        webView = findViewById(R.id.webView);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAllowFileAccess(true);
        // These two file-URL setters exist only from Jelly Bean on, so older versions keep their
        // platform defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.setWebChromeClient(new WebChromeClient());
        // A desktop browser user-agent string is sent, so the site sees a desktop browser rather
        // than a mobile WebView.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36 OPR/49.0.2393.9");
        // The language comes from the default locale at creation time, and later locale changes
        // are not picked up until the activity is created again.
        webView.loadUrl("https://web.whatsapp.com/%F0%9F%8C%90/" + Locale.getDefault().getLanguage());
    }
}
