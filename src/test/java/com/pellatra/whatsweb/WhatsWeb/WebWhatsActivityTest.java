/*
 * Opens the WhatsApp Web screen through the dashboard's web tile intent and checks its WebView.
 * The page URL ends in the device language, JavaScript and DOM storage are on, and the user agent
 * is a desktop browser's. Back closes the screen. The default locale is JVM-wide, so each test
 * puts it back afterwards.
 */
package com.pellatra.whatsweb.WhatsWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pellatra.whatsweb.DashboardActivity;
import com.pellatra.whatsweb.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WebWhatsActivityTest {
    /**
     * JUnit builds a new instance for each test, so this is the locale in force before that test
     * changed it.
     */
    private final Locale initial = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(initial);
    }

    private WebWhatsActivity openFromDashboard() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.web).performClick();
        return Robolectric.buildActivity(WebWhatsActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    @Test
    public void loadsWhatsAppWebInTheDeviceLanguageAsADesktopBrowser() {
        // Only getLanguage() is appended, so pt_BR gives the suffix "pt".
        for (Locale locale : new Locale[]{Locale.ENGLISH, new Locale("pt", "BR")}) {
            Locale.setDefault(locale);
            WebView webView = openFromDashboard().findViewById(R.id.webView);
            assertEquals("https://web.whatsapp.com/%F0%9F%8C%90/" + locale.getLanguage(),
                    shadowOf(webView).getLastLoadedUrl());
            WebSettings settings = webView.getSettings();
            assertTrue(settings.getJavaScriptEnabled());
            assertTrue(settings.getDomStorageEnabled());
            // The user agent string is the failure message, so a mismatch shows what was actually
            // set.
            assertTrue(settings.getUserAgentString(), settings.getUserAgentString().startsWith("Mozilla/5.0 (Windows NT 10.0)"));
        }
    }

    @Test
    public void backClosesTheScreen() {
        WebWhatsActivity activity = openFromDashboard();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
