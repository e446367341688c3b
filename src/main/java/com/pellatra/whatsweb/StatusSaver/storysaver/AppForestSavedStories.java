/*
 * Lists the image and video files kept in a "Status Saver" folder under the external Pictures
 * directory, newest first, in a RecyclerView. onCreate fills the shared stories list at once
 * through the static loadStories and hands that same list object to SavedStatusAdapter. A
 * swipe-to-refresh empties the list and starts LoadStoriesTask, which loads through
 * StatusFileUtils.loadStatuses on a background thread and copies the result back into stories on
 * the UI thread. Because the adapter holds the stories object itself, every reload changes that
 * list in place and then calls notifyDataSetChanged instead of replacing it.
 */
package com.pellatra.whatsweb.StatusSaver.storysaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.adapter.SavedStatusAdapter;
import com.pellatra.whatsweb.StatusSaver.model.ModelSaved;
import com.pellatra.whatsweb.StatusSaver.utility.AppForestMyLinearLayoutManager;
import com.pellatra.whatsweb.StatusSaver.utility.StatusFileUtils;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppForestSavedStories extends Activity {
    /**
     * Public and static, so other classes can read or change it, but nothing in this file uses it.
     */
    public static String statusPrefix = "status_a";
    /**
     * Static and reassigned by every loadStories call, so it holds the folder from the most recent
     * load in any instance.
     */
    static File storiesFolder;
    ImageView backButton;
    Context context;
    ImageView deleteButton;
    ArrayList<ModelSaved> stories = new ArrayList<>();
    private SavedStatusAdapter adapter;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Passed to loadStories, to the adapter and to LoadStoriesTask. It starts at 6 and this class
     * never changes it, so the branches for 5 are not taken here.
     */
    private int statusType = 6;

    public static File getSaveFolder() {
        // Builds the path <external storage>/Pictures/Status Saver/, with a trailing separator.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Status Saver" + File.separator);
        // Short-circuits: if the folder already exists, mkdirs is never called. If it is missing,
        // mkdirs creates it and any missing parents. Null comes back only when the folder is
        // absent and cannot be created, so callers must check for null.
        if (file.exists() || file.isDirectory() || file.mkdirs()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Fills the caller's list and returns that same object, so the result can go straight into the
     * adapter while the caller keeps its reference.
     */
    public static ArrayList<ModelSaved> loadStories(int statusType, ArrayList<ModelSaved> stories) {
        List<File> files;
        // Cleared first, so if the folder check below fails the caller gets an empty list rather
        // than the old entries.
        stories.clear();
        storiesFolder = getSaveFolder();

        // A null or non-directory folder skips all listing and falls through to return the empty
        // list.
        if (storiesFolder != null && storiesFolder.exists() && storiesFolder.isDirectory()) {

            List<File> sortedFiles = new ArrayList<>();
            if (statusType == 5) {
                final long now = System.currentTimeMillis();
                // only files modified within the last 24 hours
                files = new ArrayList<File>(Arrays.asList(storiesFolder.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // Only a gap of more than one day is rejected, so a file exactly one day
                        // old is kept.
                        if (now - file.lastModified() > DateUtils.DAY_IN_MILLIS) {
                            return false;
                        }
                        return true;
                    }
                })));


                // Lists the folder a second time and compares names pairwise, so the cost grows
                // with the product of the two list sizes.
                File[] saved = getSaveFolder().listFiles();
                ArrayList<File> remove = new ArrayList<>();
                for (File f : files) {
                    for (File s : saved) {
                        if (f.getName().equals(s.getName()))
                            remove.add(f);
                    }
                }
                // removeAll works here because files was wrapped in a new ArrayList above. The
                // fixed-size Arrays.asList view in the other branch would not allow it.
                files.removeAll(remove);

            } else {
                // Arrays.asList gives a fixed-size view. That is enough here because this branch
                // only reads it.
                files = Arrays.asList(storiesFolder.listFiles());

            }

            sortedFiles.addAll(files);

            // Sorts by last-modified time, newest first, using the Commons IO reverse comparator.
            // Files with equal times keep their listing order, because the sort is stable.
            Collections.sort(sortedFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            // Type code 1 marks images and 2 marks videos. Files that match neither, such as a
            // .txt, are left out.
            for (File file : sortedFiles) {
                if (isImage(file.getAbsolutePath())) {
                    stories.add(new ModelSaved(1, file.getAbsolutePath(), file.getName()));
                } else if (isVideo(file.getAbsolutePath())) {
                    stories.add(new ModelSaved(2, file.getAbsolutePath(), file.getName()));
                }
            }
        }
        return stories;
    }

    public static boolean isImage(String path) {
        // Guesses only from the extension in the path. For example, "a.jpg" gives "image/jpeg" and
        // so true, while an unknown extension gives null and so false.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    private void toggleSelectAll() {
        // Returns early if the click arrives before onCreate has bound the button.
        if (deleteButton == null) return;
        // Flips the adapter's select mode each time, so two taps return it to the first state.
        adapter.setSelectMode(!adapter.isSelectMode());
        deleteButton.setImageResource(R.drawable.delete_small_select);
    }

    public static boolean isVideo(String path) {
        // Same extension-based guess as isImage. For example, "clip.mp4" gives a "video/..." type.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Clears the list and tells the adapter before starting the task, so old rows vanish while the
     * spinner shows. The task then refills the same list object on the UI thread.
     */
    @SuppressLint("WrongConstant")
    private void refreshStories() {
        // The empty view is hidden during the load. onPostExecute decides whether to show it
        // again.
        emptyLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);
        stories.clear();
        adapter.notifyDataSetChanged();
        new LoadStoriesTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_forest_status_saved_stories);
        context = this;


        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });

        recyclerView = findViewById(R.id.recyclerViewStatus);
        emptyLayout = findViewById(R.id.layoutEmpty);
        swipeRefresh = findViewById(R.id.swipeToRefresh);

        // Loads on the UI thread during creation, so the first screen shows without waiting for a
        // refresh.
        adapter = new SavedStatusAdapter(this, loadStories(statusType, stories), statusType);

        recyclerView.setLayoutManager(new AppForestMyLinearLayoutManager(this));
        // The custom layout manager is set before the adapter, so the first rows are laid out with
        // it.
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new RefreshListener());


        // The background resource comes from StatusFileUtils based on this context, so the
        // button's look follows that helper's choice.
        findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(StatusFileUtils.getBackgroundId(context));

        findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new OpenWhatsAppListener());
    }

    /**
     * Bridges the swipe gesture to refreshStories. Each pull clears the list and starts a new
     * task.
     */
    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            refreshStories();
        }
    }


    /**
     * Hands the click to StatusFileUtils.openWhatsApp, using the context field set in onCreate.
     */
    class OpenWhatsAppListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            StatusFileUtils.openWhatsApp(context);
        }
    }

    /**
     * Loads on a background thread into its own list, then puts it in stories and refreshes the
     * adapter on the UI thread in onPostExecute. Exceptions are only printed, and whatever was
     * loaded by then is shown.
     */
    class LoadStoriesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Kept apart from stories so the background thread never changes the list the adapter is
         * reading.
         */
        private final ArrayList<ModelSaved> loaded = new ArrayList<>();

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Fills the private list only. Nothing visible changes until onPostExecute runs.
                StatusFileUtils.loadStatuses(statusType, loaded);

                // For type 5, items whose file name statusExists reports are marked selected.
                if (statusType == 5) {
                    for (ModelSaved item : loaded) {
                        // The check uses only the file name, taken from the stored path. For
                        // example, "/x/y/a.jpg" is checked as "a.jpg".
                        if (StatusFileUtils.statusExists(new File(item.filePath).getName())) {
                            item.selected = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clearing and refilling the same object, rather than assigning a new list, keeps the
            // adapter pointing at the data it shows.
            stories.clear();
            stories.addAll(loaded);
            adapter.notifyDataSetChanged();
            // The empty view appears only when the finished load gave no items.
            emptyLayout.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
            // Stops the spinner that refreshStories started.
            swipeRefresh.setRefreshing(false);
        }
    }
}
