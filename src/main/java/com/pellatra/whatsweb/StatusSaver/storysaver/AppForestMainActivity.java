/*
 * Entry screen of the status saver. It adds two tabs, asks for external storage write permission,
 * and only then builds a ViewPager whose pages are StatusFragment and SavedStatusFragment. Tabs
 * and pager are kept in step in both directions, and each tab's label is restyled on selection. A
 * toolbar item clears saved statuses on a background thread through StatusFileUtils.cleanStatusDir
 * and then tells the visible page through DialogDismissListener.onDismiss; selecting a tab sends
 * the same call. On destroy it resets the static StatusFileUtils.mode to 0.
 */
package com.pellatra.whatsweb.StatusSaver.storysaver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.fragments.SavedStatusFragment;
import com.pellatra.whatsweb.StatusSaver.fragments.StatusFragment;
import com.pellatra.whatsweb.StatusSaver.utility.DialogDismissListener;
import com.pellatra.whatsweb.StatusSaver.utility.PrefsHelper;
import com.pellatra.whatsweb.StatusSaver.utility.StatusFileUtils;

/**
 * Two tabs, recent and saved statuses. The pager is built in onCreate when storage permission is
 * already granted, else when the user grants it from the system prompt.
 */
public class AppForestMainActivity extends BaseActivity {
    StatusPagerAdapter pagerAdapter;
    ImageView helpButton;
    private ViewPager pager;
    private TabLayout tabs;
    /**
     * Remembers, keyed by the permission name, whether storage permission was asked before, and
     * whether the how-to was shown.
     */
    private PrefsHelper prefs;
    Handler handler = new Handler();
    private boolean storagePermissionAsked = false;
    private boolean exitPending = false;
    Runnable exitHint = new ExitHintRunnable();

    /**
     * Returns true only when the pager can be built now: always below Android 6.0, where storage
     * is granted at install, and on 6.0 or later only when write storage is already granted.
     * Otherwise it starts one of three prompts and returns false. The result of the system prompt
     * arrives in onRequestPermissionsResult under request code 100.
     */
    private boolean checkStoragePermission(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Explain why the permission is needed before asking again.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                    // The system asks for an explanation first, so Grant re-issues the request
                    // with the same code 100.
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app needs storage permission.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    100);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                } else {

                    // Ask directly the first time; once asked, send the user to the app settings.

                    if (!prefs.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The prefs flag is unset until the first ungranted check ends, so the
                        // direct system prompt is used only on the first ask.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);

                    } else {
                        // Asked before, with no rationale to show, as after a permanent denial, so
                        // Grant opens this app's details page in system settings instead.
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                        builder.setTitle("Need Storage Permission");
                        builder.setMessage("This app needs storage permission.");
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI with this app's name targets its own settings
                                // page.
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                                showToast("Go to Permissions to Grant Storage");
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }
                // Set on every ungranted path, so later checks skip the direct system prompt.
                prefs.setBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                return false;
            }
            return true;
        }
        return true;
    }

    @SuppressLint("WrongConstant")
    private void setupPager() {
        // The page count is taken from the tab count, so the tabs must be added before this runs,
        // as onCreate does.
        pagerAdapter = new StatusPagerAdapter(getSupportFragmentManager(), tabs.getTabCount());
        pager.setAdapter(pagerAdapter);
        // Swipes move the tab indicator; tab taps reach the pager the other way, through
        // TabSelectionListener set in setupTabs.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        // A limit of 3 covers more than the two pages, so neither fragment's view is destroyed by
        // swiping.
        pager.setOffscreenPageLimit(3);
        pager.setVisibility(View.VISIBLE);
        setupTabs();

        // Only records that the how-to was shown; nothing else happens here on the first run.
        if (!prefs.isHowToShown()) {
            prefs.markHowToShown();
        }
        // The help button gets its click listener only here, after storage permission is held.
        helpButton = findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AppForestMainActivity.this, App_Forest_HelpActivity.class));
            }
        });


    }
    class ExitHintRunnable implements Runnable {

        @Override
        public void run() {
            showToast("Press again to exit");
        }
    }

    @SuppressLint("WrongConstant")
    private void setupTabs() {
        // Each tab's label becomes a TextView so its colour and weight can be switched by hand;
        // tab 0 starts bold and white because it is the tab selected at first.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);

            if (tab != null) {
                TextView tv = new TextView(this);
                tab.setCustomView(tv);

                tv.setTextColor(getColorCompat(R.color.tab_unselected));
                // Layout params are read only after setCustomView, which adds the TextView to the
                // tab's view; before that they are null.
                tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.setText(tab.getText());

                if (i == 0) {
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextColor(getColorCompat(R.color.white));
                }
            }
        }
        // Set after the custom views exist, since the listener casts each tab's custom view to
        // TextView.
        tabs.setOnTabSelectedListener(new TabSelectionListener());
    }



    @SuppressLint("StaticFieldLeak")
    private void clearSavedStatus() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return StatusFileUtils.cleanStatusDir();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result)
                    showToast("Successfully cleared");
                else
                    showToast("Failed to cleared");

                // Whatever the adapter returns for the current page is cast, so it must implement
                // DialogDismissListener or be null. Without storage permission there is no pager.
                if (pagerAdapter != null) {
                    DialogDismissListener current = (DialogDismissListener) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());

                    if (current != null)
                        current.onDismiss();
                }
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() after the super call closes the activity even when the super call only popped a
        // fragment back stack entry.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_forest_status_main);
        initToolbar("Status Saver");
        prefs = new PrefsHelper(this);
        pager = findViewById(R.id.pagerHome);
        tabs = findViewById(R.id.pages_tabs);

        tabs.addTab(tabs.newTab().setText("Recent Status"));
        tabs.addTab(tabs.newTab().setText("Saved Status"));
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        // Without permission no adapter is set here; onRequestPermissionsResult builds the pager
        // once the system prompt is granted.
        if (checkStoragePermission(this)) {
            setupPager();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static mode, which AppForestSavedDetails also resets on its own
        // destroy.
        StatusFileUtils.mode = 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clearing is confirmed first: YES runs clearSavedStatus through ClearListener, and NO
        // only dismisses the dialog.
        if (item.getItemId() == R.id.menu_clear_downloads) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle("Clear");
            builder.setMessage("Are you sure you want to clear all saved status?");
            builder.setPositiveButton("YES", new ClearListener());
            builder.setNegativeButton("NO", new DismissListener());
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** Builds the pager once the user grants storage from the system prompt. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, names, grantResults);
        // Only the first result is checked, since each request here asks for the single write
        // storage permission; a denial leaves the pager unbuilt.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            setupPager();
    }

    /**
     * Installed only by setupTabs, which runs from setupPager after the adapter is set, so
     * pagerAdapter is not null here.
     */
    class TabSelectionListener implements TabLayout.OnTabSelectedListener {

        @Override
        @SuppressLint("WrongConstant")
        public void onTabSelected(TabLayout.Tab tab) {
            pager.setCurrentItem(tab.getPosition());
            TextView tv = (TextView) tab.getCustomView();
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextColor(getColorCompat(R.color.white));
            // The newly shown page refreshes through the same onDismiss call used after clearing;
            // instantiateItem returns the page's existing fragment once it has been added.
            DialogDismissListener selected = (DialogDismissListener) pagerAdapter.instantiateItem(pager, tab.getPosition());

            if (selected != null)
                selected.onDismiss();
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onTabUnselected(TabLayout.Tab tab) {
            // Restores the unselected look that setupTabs gives every tab except tab 0.
            TextView tv = (TextView) tab.getCustomView();
            tv.setTypeface(null, Typeface.NORMAL);
            tv.setTextColor(getColorCompat(R.color.tab_unselected));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    class ClearListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            clearSavedStatus();
        }
    }

    class DismissListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Adapter over the two fixed pages; created fragments stay with the fragment manager and are
     * found again by instantiateItem.
     */
    private class StatusPagerAdapter extends FragmentPagerAdapter {

        int pageCount;

        public StatusPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;

        }

        @Override
        public Fragment getItem(int position) {
            // pageCount equals the tab count of 2, so only positions 0 and 1 are asked for and the
            // null return is not reached while that holds.
            if (position == 0)
                return StatusFragment.newInstance(5);
            else if (position == 1)
                return SavedStatusFragment.newInstance(6);
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
