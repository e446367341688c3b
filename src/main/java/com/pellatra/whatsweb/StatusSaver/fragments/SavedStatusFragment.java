/*
 * Lists status media files in a RecyclerView, either fresh WhatsApp statuses (type 5) or the app's
 * saved folder, with pull-to-refresh, an empty view and a delete menu item that toggles the
 * adapter's select mode. The static loadStatuses scans a folder, sorts newest first and wraps each
 * image or video as a ModelSaved; onCreateView calls it synchronously to build the adapter over
 * the shared statuses list. Later refreshes from onResume, a swipe or a dialog dismissal clear
 * that list and run LoadStatusesTask, which refills it in onPostExecute on the UI thread. The
 * delete menu item is kept in a static field so the selection listener and lifecycle methods can
 * reset its icon.
 */
package com.pellatra.whatsweb.StatusSaver.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.adapter.SavedStatusAdapter;
import com.pellatra.whatsweb.StatusSaver.model.ModelSaved;
import com.pellatra.whatsweb.StatusSaver.utility.AppForestMyLinearLayoutManager;
import com.pellatra.whatsweb.StatusSaver.utility.DialogDismissListener;
import com.pellatra.whatsweb.StatusSaver.utility.StatusFileUtils;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SavedStatusFragment extends BaseStatusFragment implements DialogDismissListener {

    /**
     * Static, so it is shared by every instance and overwritten by each loadStatuses call.
     */
    static File statusDir;
    /**
     * Bundle key for the status type; onCreateView falls back to 5 when it is absent.
     */
    public static String ARG_STATUS_TYPE = "status_a";
    private int statusType;
    private RecyclerView recyclerView;
    private SavedStatusAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private View emptyView;
    /**
     * Backing list of the adapter; reloads change this same object and then call
     * notifyDataSetChanged, so the adapter never needs a new list.
     */
    ArrayList<ModelSaved> statuses = new ArrayList<>();
    /**
     * Static and null until onCreateOptionsMenu has run; it holds the delete item of the most
     * recently inflated menu.
     */
    static MenuItem deleteMenuItem;

    /**
     * Clears list, refills that same list and returns it. Type 5 reads the WhatsApp statuses
     * folder, any other type the saved folder; it comes back empty when that folder is missing or
     * cannot be created. Only files whose name maps to an image or video MIME
     * type are kept, as type 1 for images and type 2 for videos.
     */
    public static ArrayList<ModelSaved> loadStatuses(int statusType, ArrayList<ModelSaved> list) {
        list.clear();

        statusDir = statusType == 5 ? StatusFileUtils.getWhatsAppStatusesDir() : getSavedDirectory();
        if (statusDir == null || !statusDir.exists() || !statusDir.isDirectory()) {
            return list;
        }

        List<File> statusFiles;
        ArrayList<File> arrayListStatusFiles = new ArrayList<>();

        if (statusType == 5) {
            // Taken once, so every file is measured against the same instant.
            final long now = System.currentTimeMillis();
            //keeps only the files modified within the last 24 hours
            statusFiles = new ArrayList<>(Arrays.asList(statusDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms and fits in an int; a file modified 23
                    // hours ago passes, one modified 25 hours ago does not.
                    if (now - pathname.lastModified() <= 24 * 60 * 60 * 1000)
                        return true;
                    else return false;
                }
            })));

            File savedDirectory = getSavedDirectory();
            // A missing saved folder counts as empty, so no status is dropped.
            File[] savedMediaFiles = savedDirectory == null ? null : savedDirectory.listFiles();
            if (savedMediaFiles == null) savedMediaFiles = new File[0];
            List<File> commonFiles = new ArrayList<>();

            // drop the files that also appear in the saved folder
            for (File statusFile : statusFiles) {
                for (File savedFile : savedMediaFiles) {
                    // Matching is by file name only, not by content or size.
                    if (statusFile.getName().equals(savedFile.getName())) {
                        commonFiles.add(statusFile);
                    }
                }
            }
            // commonFiles holds the very File objects taken from statusFiles, so each match is
            // removed even if it was added more than once.
            statusFiles.removeAll(commonFiles);
        } else {
            // Arrays.asList gives a fixed-size list; it is only read afterwards.
            statusFiles = Arrays.asList(statusDir.listFiles());
        }

        arrayListStatusFiles.addAll(statusFiles);
        // Apache Commons IO comparator that orders by last-modified time, newest first.
        Collections.sort(arrayListStatusFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);

        for (File file : arrayListStatusFiles) {
            ModelSaved model = null;
            // The type is guessed from the file name's extension, not the content: a name like
            // photo.jpg maps to image/jpeg and becomes type 1, while a name with an unknown
            // extension maps to null and is skipped.
            if (isImageFile(file.getAbsolutePath())) {
                model = new ModelSaved(1, file.getAbsolutePath(), file.getName());
            } else {
                if (isVideoFile(file.getAbsolutePath())) {
                    model = new ModelSaved(2, file.getAbsolutePath(), file.getName());
                } else {
                    continue;
                }
            }

            list.add(model);
        }

        return list;
    }

    /**
     * guessContentTypeFromName returns null for unknown extensions, which yields false here.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * The type is stored in the arguments so it survives recreation of the fragment and is read
     * back in onCreateView.
     */
    public static SavedStatusFragment newInstance(int statusType) {

        Bundle args = new Bundle();
        args.putInt(ARG_STATUS_TYPE, statusType);
        SavedStatusFragment fragment = new SavedStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the folder under the external storage root on first use; null is returned only when
     * it is missing and mkdirs fails.
     */
    public static File getSavedDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Status Saver" + File.separator);
        if (!file.exists() && !file.isDirectory()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        return file;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_forest_status_fragment_status, container, false);

        // A missing argument means type 5, the WhatsApp statuses folder.
        statusType = getArguments().getInt(ARG_STATUS_TYPE, 5);

        // Without this call the system does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerViewStatus);
        emptyView = view.findViewById(R.id.layoutEmpty);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);

        // The first load runs synchronously on the UI thread before the adapter exists.
        adapter = new SavedStatusAdapter(getContext(), loadStatuses(statusType, statuses), statusType);
        recyclerView.setLayoutManager(new AppForestMyLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new RefreshListener());
        // The button background comes from StatusFileUtils for the current activity.
        view.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(StatusFileUtils.getBackgroundId(getActivity()));
        view.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new OpenWhatsAppListener());

        // Lets the adapter report that nothing is left, which resets the delete icon.
        adapter.setListener(new SelectionListener());

        return view;
    }

    class OpenWhatsAppListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            StatusFileUtils.openWhatsApp(getActivity());
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            reloadStatuses();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // Any failure is printed and the menu is built without the item, leaving
            // deleteMenuItem as it was.
            inflater.inflate(R.menu.menu_delete, menu);
            deleteMenuItem = menu.findItem(R.id.menuDelete);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuDelete:
                // The delete item only toggles select mode; returning true marks the item as
                // handled.
                toggleSelection();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void toggleSelection() {
        // Before the menu exists there is no item to update, so the toggle is ignored.
        if (deleteMenuItem == null)
            return;
        adapter.setSelectMode(!adapter.isSelectMode());

        // The same drawable is set whichever mode results.
        deleteMenuItem.setIcon(R.drawable.delete_small_select);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so files added or removed while away appear.
        reloadStatuses();
    }

    @Override
    public void onPause() {
        // Leaving the screen ends select mode, so returning starts in normal mode.
        if (adapter != null) {
            adapter.setSelectMode(false);
        }
        if(deleteMenuItem != null) {
            deleteMenuItem.setIcon(R.drawable.delete_small_select);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView also ends select mode, since the view and its selection are torn down.
        adapter.setSelectMode(false);
    }

    @SuppressLint("WrongConstant")
    private void reloadStatuses(){

        // The empty view is hidden, the spinner shown and the list emptied before the background
        // task loads the new entries, which it puts in the list when it ends.
        emptyView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);
        statuses.clear();
        adapter.notifyDataSetChanged();
        // execute() runs these tasks one at a time, so overlapping refreshes finish in order and
        // the last one's results remain.
        new LoadStatusesTask().execute();
    }

    class LoadStatusesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Each task fills its own list, so the background thread never touches the list the
         * adapter reads.
         */
        private final ArrayList<ModelSaved> loaded = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Failures are printed and swallowed, so onPostExecute still runs and the spinner
                // always stops. The adapter's list changes only in onPostExecute, on the UI thread.
                StatusFileUtils.loadStatuses(statusType, loaded);

                // The list was filled by StatusFileUtils.loadStatuses, not this class's static
                // method; for type 5, entries whose file name statusExists reports are marked
                // selected.
                if (statusType == 5) {
                    for (ModelSaved status : loaded) {
                        if (StatusFileUtils.statusExists(new File(status.filePath).getName())) {
                            status.selected = true;
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            statuses.clear();
            statuses.addAll(loaded);
            adapter.notifyDataSetChanged();
            // The empty view appears only after a load finishes with nothing, because
            // reloadStatuses hid it first.
            emptyView.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Resets the delete icon when the adapter reports that its list is empty.
     */
    public class SelectionListener implements SavedStatusAdapter.SavedEmptyListener {

        SelectionListener() {
        }

        @Override
        public void onEmpty() {
            if (deleteMenuItem != null)
                deleteMenuItem.setIcon(R.drawable.delete_small_select);
        }
    }

    /**
     * Same name-based guess as isImageFile, matching types that start with "video".
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Reloads after a dialog closes so changes made in it show up in the list.
     */
    @Override
    public void onDismiss() {
        reloadStatuses();
    }
}
