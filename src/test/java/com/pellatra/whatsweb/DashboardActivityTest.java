/*
 * Checks the dashboard's tiles under Robolectric: every tile is visible at a phone-sized
 * configuration, the three screen tiles start their activities, privacy opens a web page, and rate
 * and more-apps open market: links or fall back to http links when only a browser can take links.
 * Share sends a plain-text intent, and back finishes the dashboard. click taps a tile and reads
 * the activity start the dashboard recorded.
 */
package com.pellatra.whatsweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;

import com.pellatra.whatsweb.StatusSaver.storysaver.AppForestMainActivity;
import com.pellatra.whatsweb.WhatsWeb.WebWhatsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private DashboardActivity dashboard;

    @Before
    public void setUp() {
        // A fresh dashboard for every test, so recorded starts and resolve entries from one test
        // don't reach another.
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private Intent click(int tile) {
        dashboard.findViewById(tile).performClick();
        // Takes the oldest recorded start off the queue, so each click's intent is read exactly
        // once.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** Without an app for market: links, startActivity throws and the http page opens instead. */
    private void onlyBrowserInstalled(String httpUrl) {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registers the browser for this exact http URL only, so the market: intent still has no
        // handler.
        shadowOf(dashboard.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl)), browser);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void everyTileIsOnScreenAtPhoneSize() {
        int[] tiles = {R.id.cleaner, R.id.web, R.id.saver, R.id.privacy, R.id.rateus, R.id.shareapp, R.id.moreapp};
        for (int tile : tiles)
            assertTrue(dashboard.getResources().getResourceEntryName(tile),
                    dashboard.findViewById(tile).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void screenTilesStartTheirScreens() {
        assertEquals(MainActivity.class.getName(), click(R.id.cleaner).getComponent().getClassName());
        assertEquals(WebWhatsActivity.class.getName(), click(R.id.web).getComponent().getClassName());
        assertEquals(AppForestMainActivity.class.getName(), click(R.id.saver).getComponent().getClassName());
    }

    @Test
    public void privacyOpensThePolicyPage() {
        Intent intent = click(R.id.privacy);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://203.0.113.10/policy/privacy.html", intent.getDataString());
    }

    @Test
    public void storeTilesOpenTheStoreAndFallBackToHttp() {
        String store = "play.google.com/store/apps/";
        // checkActivities is still off here, so the market: intent counts as started without any
        // handler.
        assertEquals("market://details?id=com.pellatra.whatsweb", click(R.id.rateus).getDataString());
        assertEquals("market://search?q=pub:Example+Apps", click(R.id.moreapp).getDataString());

        onlyBrowserInstalled("http://" + store + "details?id=com.pellatra.whatsweb");
        // Both URLs are registered before either click, because each call only adds another
        // resolve entry.
        onlyBrowserInstalled("http://" + store + "developer?id=Example+Apps");
        // The market: start now throws, so the recorded start is the retry with the http link.
        assertEquals("http://" + store + "details?id=com.pellatra.whatsweb", click(R.id.rateus).getDataString());
        assertEquals("http://" + store + "developer?id=Example+Apps", click(R.id.moreapp).getDataString());
    }

    @Test
    public void shareAppSendsNameAndStoreLink() {
        Intent intent = click(R.id.shareapp);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("WhatsWeb"));
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=com.pellatra.whatsweb"));
    }

    @Test
    public void backClosesTheDashboard() {
        // With nothing above it, back finishes the dashboard.
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}
