/*
 * Full-screen pager over a list of ModelSaved items, with one SavedStatusDetailFragment per item,
 * opened at a given position. The list, the position and a status code come from the Intent on
 * first creation and from saved state afterwards, under the keys onSaveInstanceState writes. A
 * floating button either copies the current item through StatusFileUtils.saveStatus behind a
 * SpotsDialog, or shares its file, depending on whether status is 5. Page changes call playVideo
 * on the shown page and pauseVideo on its neighbours through DialogListener, so the page fragments
 * must implement it.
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
import com.pellatra.whatsweb.StatusSaver.fragments.SavedStatusDetailFragment;
import com.pellatra.whatsweb.StatusSaver.model.ModelSaved;
import com.pellatra.whatsweb.StatusSaver.utility.DialogListener;
import com.pellatra.whatsweb.StatusSaver.utility.RotateDownPageTransformer;
import com.pellatra.whatsweb.StatusSaver.utility.StatusFileUtils;

import java.util.ArrayList;

public class AppForestSavedDetails extends BaseActivity {

    private ArrayList<ModelSaved> statuses;
    private ViewPager pager;
    private ImageView downloadButton;
    /**
     * 5 selects the download icon and action; any other value selects sharing.
     */
    private int status;
    boolean playFirst = true;
    /**
     * Index of the shown page; onPageSelected updates it, so the button acts on the current item.
     */
    private int position = 0;

    /**
     * Pairs a PageTransformer class with its simple name, which toString returns; onCreate uses it
     * only to reach the class and instantiate it.
     */
    private static final class TransformerSpec {

        final String name;

        final Class<? extends ViewPager.PageTransformer> transformerClass;

        public TransformerSpec(Class<? extends ViewPager.PageTransformer> transformerClass) {
            this.transformerClass = transformerClass;
            this.name = transformerClass.getSimpleName();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void downloadStatus(final ModelSaved model) {
        Log.d("myFilName", model.toString());
        if (StatusFileUtils.statusExists(model.fileName))
            StatusFileUtils.showToast(getApplicationContext(), "Already downloaded");
        else {
            new AsyncTask<Void, Void, Boolean>() {
                private AlertDialog progressDialog;

                @Override
                protected Boolean doInBackground(Void... voids) {
                    return StatusFileUtils.saveStatus(model.filePath);
                }

                @Override
                protected void onPostExecute(Boolean res) {
                    super.onPostExecute(res);

                    // Keeps the dialog up one more second after the save ends, while the result
                    // toast shows at once.
                    new Handler().postDelayed(new DismissRunnable(), 1000);

                    if (res)
                        StatusFileUtils.showToast(getApplicationContext(), "Status saved");
                    else
                        StatusFileUtils.showToast(getApplicationContext(), "Failed to save");

                }


                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Shown on the main thread before doInBackground starts; setCancelable(false)
                    // stops Back from closing it while saving.
                    progressDialog = new SpotsDialog(AppForestSavedDetails.this, "Downloading");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                class DismissRunnable implements Runnable {
                    @Override
                    public void run() {
                        // Skips dismissing a dialog that is no longer showing.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
            }.execute();
        }
    }

    /**
     * Reads statuses on every call, so the page count and contents follow that list.
     */
    private class DetailsPagerAdapter extends FragmentPagerAdapter {

        DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SavedStatusDetailFragment.newInstance(statuses.get(position));

        }

        @Override
        public int getCount() {
            return statuses.size();
        }


    }
    /**
     * Moves one page forward unless on the last item: with 3 items and page 2 shown it does
     * nothing.
     */
    public void showNext() {
        if (pager != null && pager.getCurrentItem() < statuses.size() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /**
     * Moves one page back unless page 0 is shown.
     */
    public void showPrevious() {
        if (pager != null && pager.getCurrentItem() >= 1) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen flags are set before setContentView, so the window is laid out without the
        // status bar.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.app_forest_status_details);

        // Saved state wins over the Intent, so a recreated activity keeps the page the user had
        // reached; both paths default to position 0 and status 5.
        if (savedInstanceState != null) {
            statuses = (ArrayList<ModelSaved>) savedInstanceState.getSerializable("model_saved");
            position = savedInstanceState.getInt("position", 0);
            status = savedInstanceState.getInt("status", 5);
        } else {
            statuses = (ArrayList<ModelSaved>) getIntent().getSerializableExtra("model_saved");
            position = getIntent().getIntExtra("position", 0);
            status = getIntent().getIntExtra("status", 5);
        }

        initToolbar("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pager = findViewById(R.id.pagerStatus);
        downloadButton = findViewById(R.id.fabDownloadStatus);

        if (status == 5)
            downloadButton.setImageResource(R.drawable.download_big_select);
        else
            downloadButton.setImageResource(R.drawable.share_big_select);

        try {
            final ModelSaved model = statuses.get(position);

            // Only an opening item of fileType 2 keeps playFirst, so only then does the first page
            // get playVideo.
            if (model.fileType != 2)
                playFirst = false;

            final DetailsPagerAdapter adapter = new DetailsPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            pager.setCurrentItem(position);

            // Posted so it runs after the pager's first layout, by which time the page fragments
            // are added and instantiateItem finds the existing one at position.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    if (playFirst) {
                        DialogListener current = (DialogListener) adapter.instantiateItem(pager, position);
                        if (current != null)
                            current.playVideo();
                    }
                }
            });

            try {
                // The class is instantiated reflectively, which needs a public no-argument
                // constructor; a failure is only logged and leaves the pager without a
                // transformer. true reverses the drawing order of pages.
                pager.setPageTransformer(true, new TransformerSpec(RotateDownPageTransformer.class).transformerClass.newInstance());


            } catch (Exception e) {
                e.printStackTrace();
            }

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the field position, which onPageSelected keeps on the current page.
                    ModelSaved m = statuses.get(position);
                    if (status == 5)
                        downloadStatus(m);
                    else
                        StatusFileUtils.shareFile(AppForestSavedDetails.this, m.filePath);
                }
            });

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int page) {
                    // The new page gets playVideo, and each neighbour within range gets pauseVideo.
                    position = page;
                    DialogListener current = (DialogListener) adapter.instantiateItem(pager, page);
                    if (current != null)
                        current.playVideo();
                    // The guards keep neighbours in range: with 3 items, page 2 pauses only page
                    // 1, and page 0 pauses only page 1.
                    if (pager.getCurrentItem() < statuses.size() - 1) {
                        DialogListener next = (DialogListener) adapter.instantiateItem(pager, page + 1);
                        if (next != null)
                            next.pauseVideo();
                    }
                    if (pager.getCurrentItem() > 0) {
                        DialogListener before = (DialogListener) adapter.instantiateItem(pager, page - 1);
                        if (before != null)
                            before.pauseVideo();
                    }
                }
            });


        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            showToast("Something went wrong try again");
            finish();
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
        // Resets the shared static StatusFileUtils.mode, as AppForestMainActivity does on destroy.
        StatusFileUtils.mode = 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow acts like Back.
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
        // These are the keys onCreate reads, so the list, page and status survive recreation.
        outState.putSerializable("model_saved", statuses);
        outState.putInt("position", position);
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }
}
