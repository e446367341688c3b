/*
 * Shows a screen of tiles and sets up the ads used around it. onCreate starts OneSignal, loads a
 * banner, creates the shared static interstitial and rewarded ads and starts their first loads,
 * then gives each tile a click listener. Each callback of the interstitial listener, and each
 * rewarded callback except o() and k(), starts a new load. The tile handlers and onBackPressed use
 * the static ad fields, so onCreate must run before any of them.
 */
package com.pellatra.whatsweb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.pellatra.whatsweb.StatusSaver.storysaver.AppForestMainActivity;
import com.pellatra.whatsweb.WhatsWeb.WebWhatsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.onesignal.OneSignal;

/**
 * Dashboard of tiles. Each tile opens a screen or an external link and calls the shared
 * interstitialAd.show().
 */
public class DashboardActivity extends AppCompatActivity implements RewardedVideoAdListener{
    /**
     * The seven tiles, looked up by id in onCreate after setContentView; each gets one click
     * listener.
     */
    LinearLayout cleanerLayout,saverLayout,privacyLayout,moreAppLayout,webLayout,rateUsLayout,shareAppLayout;

    /**
     * Public and static, so it lives beyond one activity instance. Each onCreate replaces it with
     * a new ad built for the activity being created.
     */
    public static InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Obtained from MobileAds for this activity, which is also its listener.
     */
    public static RewardedVideoAd rewardedAd;
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // show() runs after the default back handling has been done.
        rewardedAd.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // In-focus notifications are shown as system notifications, and the user is unsubscribed
        // when notifications are turned off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before the first load, so a failure of that load reaches
        // onRewardedVideoAdFailedToLoad and starts a new load.
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        // Each callback reaches the ad through the static field and loads it again with a fresh
        // AdRequest.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                DashboardActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // errorCode is not read; any failure starts another load at once.
                DashboardActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void b() {
                DashboardActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void c() {
                DashboardActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        cleanerLayout = findViewById(R.id.cleaner);
        webLayout = findViewById(R.id.web);
        saverLayout = findViewById(R.id.saver);
        rateUsLayout = findViewById(R.id.rateus);
        shareAppLayout = findViewById(R.id.shareapp);
        moreAppLayout = findViewById(R.id.moreapp);
        privacyLayout = findViewById(R.id.privacy);

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd.show();
                // The page opens in whichever app handles ACTION_VIEW for an http URL.
                Intent browse = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://203.0.113.10/policy/privacy.html"));

                startActivity(browse);
            }

        });


        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd.show();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }



            }
        });
        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The extra text is the app name, a blank line, "Download now!!", a blank line,
                // then the store web link for this package.
                sharingIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getResources().getString(R.string.app_name) + "\n\n"
                                + "Download now!!" + "\n\n"
                                + " https://play.google.com/store/apps/details?id="
                                + getPackageName());
                sharingIntent.setType("text/plain");
                // The intent is passed to startActivity as it is, with no chooser, and
                // interstitialAd.show() is called only after that.
                startActivity(sharingIntent);
                interstitialAd.show();
            }
        });
        moreAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd.show();
                // Uses the same fallback as the rate tile: a publisher search in the store app, or
                // the developer page on the web if that throws.
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Example+Apps")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/developer?id=Example+Apps")));
                }
            }
        });


        // Cleaner, web and saver start their screen before calling interstitialAd.show(). Privacy,
        // rate and more-apps call it first.
        cleanerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashboardActivity.this,MainActivity.class);
                startActivity(i);
                interstitialAd.show();
            }
        });

        webLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashboardActivity.this,WebWhatsActivity.class);
                startActivity(i);
                interstitialAd.show();
            }
        });

        saverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DashboardActivity.this,AppForestMainActivity.class);
                startActivity(i);
                interstitialAd.show();
            }
        });
    }


    private void loadRewardedAd() {

        // Each call builds a new AdRequest and reads the rewarded unit id from resources; every
        // callback below that loads again calls this method.
        rewardedAd.loadAd(getResources().getString(R.string.rewarded_ad_id), new AdRequest.Builder().build());
    }
    @Override
    public void onRewarded(RewardItem rewardItem) {
        // A reward starts the next load right away.
        loadRewardedAd();
    }

    @Override
    public void p() {
        loadRewardedAd();
    }

    /**
     * o() and k() are empty, so neither starts a load.
     */
    @Override
    public void o() {

    }

    @Override
    public void k() {

    }

    @Override
    public void l() {
        loadRewardedAd();
    }

    @Override
    public void m() {
        loadRewardedAd();
    }

    @Override
    public void n() {
        loadRewardedAd();
    }


    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // errorCode is not read; a failed load starts another load at once.
        loadRewardedAd();
    }
}
