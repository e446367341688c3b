/*
 * Shows a full-screen ViewPager of statuses, one StatusDetailFragment per page. The list, the
 * start position and a status type come from saved state when present, otherwise from the
 * launching intent. The floating button acts on the page currently shown: it saves the file
 * through StatusFileUtils when the type is 5, and shares it otherwise. The position field follows
 * onPageSelected, and the button's click handler reads it, so the two stay linked. On each page
 * change, the new page's fragment is told to play and its direct neighbours are told to pause, all
 * through the DialogListener interface.
 */
package com.pellatra.whatsweb.StatusSaver.storysaver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.custom.SpotsDialog;
import com.pellatra.whatsweb.StatusSaver.fragments.StatusDetailFragment;
import com.pellatra.whatsweb.StatusSaver.model.ModelStatus;
import com.pellatra.whatsweb.StatusSaver.utility.DialogListener;
import com.pellatra.whatsweb.StatusSaver.utility.RotateDownPageTransformer;
import com.pellatra.whatsweb.StatusSaver.utility.StatusFileUtils;

import java.util.ArrayList;

public class AppForestStatusDetails extends BaseActivity {
    /**
     * Set from the first status's fileType before the pager shows anything. The posted runnable
     * reads it after layout.
     */
    boolean autoplayFirst = true;
    private ViewPager pager;
    private ImageView downloadButton;
    /**
     * Comes from a Serializable extra or saved state. The adapter reads it through getCount and
     * getItem.
     */
    private ArrayList<ModelStatus> statuses;
    /**
     * The index of the page currently shown. It is saved in onSaveInstanceState so a recreated
     * activity reopens on the same page.
     */
    private int position = 0;
    private int statusType;

    /**
     * Skips the save when statusExists already reports the file name. Otherwise it copies on a
     * background thread behind a progress dialog that cannot be cancelled.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveStatus(final ModelStatus status) {
        Log.d("myFilName", status.toString());
        // The check is by file name only, so a different file with the same name also counts as
        // already saved.
        if (StatusFileUtils.statusExists(status.fileName)) {
            StatusFileUtils.showToast(getApplicationContext(), "Already downloaded");

        } else {
            new AsyncTask<Void, Void, Boolean>() {

                private AlertDialog progressDialog;

                @Override
                public Boolean doInBackground(Void... params) {
                    // Runs off the UI thread. The copy's success or failure comes back as the
                    // Boolean passed to onPostExecute.
                    return StatusFileUtils.saveStatus(status.filePath);
                }

                @Override
                public void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // The dismiss is delayed by 1000 ms, so the dialog stays up for about a second
                    // after the copy ends. The toast below appears right away.
                    new Handler().postDelayed(new DismissRunnable(), 1000L);
                    StatusFileUtils.showToast(getApplicationContext(), result ? "Status saved" : "Failed to save");
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = new SpotsDialog(AppForestStatusDetails.this, "Downloading");
                    // Not cancelable, so the user cannot dismiss the dialog while the copy runs.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                class DismissRunnable implements Runnable {
                    @Override
                    public void run() {
                        // Checks isShowing first, so a dialog that is already gone is not
                        // dismissed again.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
            }.execute();
        }

    }


    public void showNext() {
        // Stops at the last page. For example, with 3 statuses and page 2 current, 2 < 2 is false
        // and nothing happens.
        if (pager != null && pager.getCurrentItem() < statuses.size() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    public void showPrevious() {
        // Stops at the first page. With page 0 current, nothing happens.
        if (pager != null && pager.getCurrentItem() >= 1) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Clears the forced non-fullscreen flag and then sets fullscreen, so the status bar is
        // hidden behind the media.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);



        setContentView(R.layout.app_forest_status_details);

        // Saved state wins over the intent, so a restored activity keeps the page the user was on.
        // Both paths default position to 0 and type to 5.
        if (savedInstanceState != null) {
            statuses = (ArrayList<ModelStatus>) savedInstanceState.getSerializable("model_status");
            position = savedInstanceState.getInt("position", 0);
            statusType = savedInstanceState.getInt("status", 5);

        } else {
            statuses = (ArrayList<ModelStatus>) getIntent().getSerializableExtra("model_status");
            position = getIntent().getIntExtra("position", 0);
            statusType = getIntent().getIntExtra("status", 5);

        }

        initToolbar("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pager = findViewById(R.id.pagerStatus);
        downloadButton = findViewById(R.id.fabDownloadStatus);

        // The icon matches what a click will do: download when the type is 5, share otherwise.
        if (statusType == 5)
            downloadButton.setImageResource(R.drawable.download_big_select);
        else
            downloadButton.setImageResource(R.drawable.share_big_select);


        try {

            // Reading the start item checks that position lies inside the list before the pager is
            // built. A failure ends in the catch below.
            final ModelStatus status = statuses.get(position);

            autoplayFirst = status.fileType == 2;

            final StatusPagerAdapter adapter = new StatusPagerAdapter(getSupportFragmentManager());
            // The adapter is attached before setCurrentItem, so the pager can jump straight to the
            // start page.
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);

            // Posted so it runs after the pager has laid out and added its fragments.
            // instantiateItem then returns the page fragment already present rather than a new
            // one.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    if (autoplayFirst) {
                        DialogListener fragment = (DialogListener) adapter.instantiateItem(pager, position);
                        if (fragment != null) {
                            fragment.playVideo();
                        }
                    }
                }
            });

            try {
                // Creates the transformer by reflection, which needs a no-argument constructor. If
                // that fails, the exception is printed and the pager keeps its default paging.
                pager.setPageTransformer(true, (new PageTransformerHolder(RotateDownPageTransformer.class)).transformerClass.newInstance());

            } catch (Exception e) {
                e.printStackTrace();

            }


            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position field, not the local from setup, so the action uses the
                    // page now visible.
                    final ModelStatus status = statuses.get(position);

                    if (statusType == 5)
                        saveStatus(status);
                    else {
                        StatusFileUtils.shareFile(AppForestStatusDetails.this, status.filePath);
                    }
                }
            });

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Kept in step so the button and onSaveInstanceState use the selected page.
                    position = i;

                    DialogListener fragment = (DialogListener) adapter.instantiateItem(pager, i);
                    if (fragment != null) {
                        fragment.playVideo();
                    }

                    // The bounds checks keep instantiateItem inside 0..size-1. On the last page no
                    // next fragment is asked for, and on the first page no previous one.
                    if (pager.getCurrentItem() < statuses.size() - 1) {
                        DialogListener nextFragment = (DialogListener) adapter.instantiateItem(pager, i + 1);
                        if (nextFragment != null) {
                            nextFragment.pauseVideo();

                        }
                    }
                    if (pager.getCurrentItem() > 0) {
                        DialogListener previousFragment = (DialogListener) adapter.instantiateItem(pager, i - 1);
                        if (previousFragment != null) {
                            previousFragment.pauseVideo();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

        } catch (ArrayIndexOutOfBoundsException e) {
            // The error is printed, a toast is shown, and the activity closes instead of showing
            // an empty pager.
            e.printStackTrace();
            showToast("Something went wrong try again");
            AppForestStatusDetails.this.finish();
        }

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
        // Resets a static field shared through StatusFileUtils, so other screens see mode 0 once
        // this one is destroyed.
        StatusFileUtils.mode = 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same three keys that onCreate reads on restore.
        outState.putSerializable("model_status", statuses);
        outState.putInt("position", position);
        outState.putInt("status", statusType);
        super.onSaveInstanceState(outState);

    }

    /**
     * Pairs a transformer class with its simple name, which toString returns.
     */
    private static final class PageTransformerHolder {
        final Class<? extends ViewPager.PageTransformer> transformerClass;
        final String transformerName;

        public PageTransformerHolder(Class<? extends ViewPager.PageTransformer> clazz) {
            transformerClass = clazz;
            transformerName = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return transformerName;
        }
    }

    private class StatusPagerAdapter extends FragmentPagerAdapter {

        StatusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Called only when the fragment manager has no fragment for this position yet. The
            // status object is passed into the fragment's factory.
            return StatusDetailFragment.newInstance(statuses.get(position));
        }

        @Override
        public int getCount() {
            // Follows the current list size, so the page count matches what showNext and the page
            // listener check against.
            return statuses.size();
        }
    }
}
