/*
 * Lists recent WhatsApp status images and videos that have not already been saved, with
 * pull-to-refresh and a button that opens WhatsApp. The static loadStatuses reads the statuses
 * folder, keeps files from the last 24 hours, drops names found in the saved folder, sorts newest
 * first and adds each media file to the given list as a ModelStatus. onCreateView builds the
 * adapter over the statuses field from a synchronous load; reloadStatuses repeats that load with a
 * new adapter and then starts LoadStatusesTask, which loads again in the background and refills
 * statuses in onPostExecute.
 */
package com.pellatra.whatsweb.StatusSaver.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.adapter.StatusAdapter;
import com.pellatra.whatsweb.StatusSaver.model.ModelStatus;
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

public class StatusFragment extends BaseStatusFragment implements DialogDismissListener {

    /**
     * Static; only the type 5 branch of loadStatuses assigns it, and every instance shares it.
     */
    static File statusDir;
    public static String ARG_STATUS_TYPE = "status_a";
    private int statusType;
    private RecyclerView recyclerView;
    private StatusAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private View emptyView;
    ArrayList<ModelStatus> statuses = new ArrayList<>();

    /**
     * For any type other than 5 no files are collected, so the result is an empty list once the
     * folder check passes.
     */
    public static ArrayList<ModelStatus> loadStatuses(int statusType, ArrayList<ModelStatus> list) {
        list.clear();

        if(statusType == 5){
            try {
                statusDir = getWhatsAppStatusDir();
            }
            catch (Exception e) {
                e.printStackTrace();
                // Callers get null here instead of the list, which stays cleared.
                return  null;
            }
        }

        // A missing statuses folder gives an empty list.
        if(!statusDir.exists() || !statusDir.isDirectory()) {
            return list;
        }

        List<File> statusFiles;
        ArrayList<File> arrayListStatusFiles = new ArrayList<>();

        if(statusType == 5) {
            // Captured once so all files are compared against the same moment.
            final long now = System.currentTimeMillis();
            //keeps only the files modified within the last 24 hours
            statusFiles = new ArrayList<>(Arrays.asList(statusDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // The window is 86,400,000 ms: a file written 23 hours ago is kept, one
                    // written 25 hours ago is not.
                    if (now - pathname.lastModified() <= 24 * 60 * 60 * 1000)
                        return true;
                    else return false;
                }
            })));

            File savedDirectory = getSavedDirectory();
            // If the saved folder is missing or unreadable, nothing is treated as already saved.
            File [] savedMediaFiles = savedDirectory == null ? null : savedDirectory.listFiles();
            if (savedMediaFiles == null) savedMediaFiles = new File[0];
            List<File> commonFiles = new ArrayList<>();

            // drop the statuses that were already saved
            for(File statusFile : statusFiles) {
                for (File savedFile : savedMediaFiles){
                    // Statuses count as saved when a saved file has the same name.
                    if(statusFile.getName().equals(savedFile.getName())){
                        commonFiles.add(statusFile);
                    }
                }
            }
            // Removes the matched File objects themselves, so duplicates in commonFiles are
            // harmless.
            statusFiles.removeAll(commonFiles);

            arrayListStatusFiles.addAll(statusFiles);
        }

        // Apache Commons IO comparator ordering by last-modified time, newest first.
        Collections.sort(arrayListStatusFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);

        for (int i = 0; i < arrayListStatusFiles.size(); ++i) {
            File file = arrayListStatusFiles.get(i);
            ModelStatus model = null;

            // The media type comes from the extension: photo.jpg maps to image/jpeg and becomes
            // type 1, while an unknown extension yields null and the file is skipped.
            if (isImageFile(file.getAbsolutePath())) {
                model = new ModelStatus(1, file.getAbsolutePath(), file.getName());
            }
            else if(isVideoFile(file.getAbsolutePath())){
                model = new ModelStatus(2, file.getAbsolutePath(), file.getName());
            }
            else{
                continue;
            }

            list.add(model);
        }

        return list;
    }

    /**
     * Creates the folder under external storage if needed; null only when creation fails.
     */
    public static File getSavedDirectory(){
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Status Saver" + File.separator);
        if(!file.exists() && !file.isDirectory()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        return file;
    }
    /**
     * Only builds the path; loadStatuses checks whether it exists.
     */
    public static File getWhatsAppStatusDir() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    /**
     * Unknown extensions give a null MIME type and so false.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    public static StatusFragment newInstance(int statusType) {

        Bundle args = new Bundle();
        args.putInt(ARG_STATUS_TYPE, statusType);
        StatusFragment fragment = new StatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_forest_status_fragment_stat, container, false);

        // Falls back to type 5 when the argument is missing.
        statusType = getArguments().getInt(ARG_STATUS_TYPE, 5);

        recyclerView = view.findViewById(R.id.recyclerViewStatus);
        emptyView = view.findViewById(R.id.layoutEmpty);
        swipeRefresh = view.findViewById(R.id.swipeToRefresh);

        // First load runs synchronously on the UI thread.
        adapter = new StatusAdapter(getContext(), loadStatuses(statusType, statuses), statusType);
        recyclerView.setLayoutManager(new AppForestMyLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new RefreshListener());
        // Button background is chosen by StatusFileUtils for this activity.
        view.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(StatusFileUtils.getBackgroundId(getActivity()));
        view.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new OpenWhatsAppListener());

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

    /**
     * Loads synchronously on the calling thread and swaps in a fresh adapter and layout manager.
     * The background task then loads the list again, marks entries that statusExists reports and
     * puts them in the same list on the UI thread.
     */
    private void reloadStatuses(){

        swipeRefresh.setRefreshing(true);
        // Passing statuses again clears and refills the list the old adapter held as well.
        adapter = new StatusAdapter(getContext(), loadStatuses(statusType, statuses), statusType);
        recyclerView.setLayoutManager(new AppForestMyLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The indicator is switched off before the background task starts; onPostExecute switches
        // it off again.
        swipeRefresh.setRefreshing(false);
        new LoadStatusesTask().execute();
    }

    class LoadStatusesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Private to the task so the background thread does not write to statuses.
         */
        private final ArrayList<ModelStatus> loaded = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Loads off the main thread into its own list; onPostExecute puts it in statuses.
                // Failures are printed and swallowed so the spinner still stops.
                loadStatuses(statusType, loaded);

                // Only type 5 entries are checked; those whose file name statusExists reports are
                // marked selected.
                if (statusType == 5) {
                    for (ModelStatus status : loaded) {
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
            // Shown only when the background load yields nothing; otherwise hidden.
            emptyView.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Dialog dismissal does not refresh this list.
     */
    @Override
    public void onDismiss() {

    }
}
