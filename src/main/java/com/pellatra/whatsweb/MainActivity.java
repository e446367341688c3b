/*
 * Cleaner screen for four media folders on external storage. onCreate binds the size labels, runs
 * countSizes once and attaches one CleanListener per folder. countSizes walks each folder
 * recursively, stores the byte counts in MediaCache's static fields, shows them formatted and
 * rebuilds the video pager from the video folder. A confirmed Clean deletes that folder's files
 * and runs countSizes again, so the labels, MediaCache and the pager match the disk after every
 * clean. Counting and deleting both run on the main thread, inside onCreate and the dialog
 * callback.
 */
package com.pellatra.whatsweb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * WhatsApp cleaner. Shows the bytes held in each media folder, cleans a folder after a YES/NO
 * confirmation and pages through the videos.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Bound in onCreate; countSizes writes into them, so they must be set before it first runs.
     */
    TextView photoSize, videoSize, audioSize, profileSize, totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        photoSize = findViewById(R.id.photoSize);
        videoSize = findViewById(R.id.videoSize);
        audioSize = findViewById(R.id.audioSize);
        profileSize = findViewById(R.id.profileSize);
        totalSize = findViewById(R.id.totalSize);
        countSizes();

        findViewById(R.id.cleanPhotos).setOnClickListener(new CleanListener(AppConstants.imagesFolder));
        findViewById(R.id.cleanVideos).setOnClickListener(new CleanListener(AppConstants.videoFolder));
        findViewById(R.id.cleanAudio).setOnClickListener(new CleanListener(AppConstants.audioFolder));
        findViewById(R.id.cleanProfile).setOnClickListener(new CleanListener(AppConstants.profilePhotosFolder));
    }

    /**
     * Resolves name under AppConstants.mediaFolder on the external storage root; name may hold
     * sub-paths, since it is joined with "/".
     */
    private static File mediaFolder(String name) {
        return new File(Environment.getExternalStorageDirectory(), AppConstants.mediaFolder + "/" + name);
    }

    /**
     * Bytes of every file under dir, sub-folders included. A missing folder counts 0.
     */
    private static long folderBytes(File dir) {
        long bytes = 0;
        // listFiles gives null for a missing or unreadable folder, which the null check turns into
        // 0 bytes.
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                bytes += f.isDirectory() ? folderBytes(f) : f.length();
        return bytes;
    }

    /**
     * Deletes every file under dir, sub-folders included. The folders themselves are kept.
     */
    private static void deleteFiles(File dir) {
        // A null listing (missing folder) deletes nothing. Because directories are only recursed
        // into, the folder tree stays and only files go.
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory())
                    deleteFiles(f);
                else
                    f.delete();
            }
    }

    /**
     * Recounts all four folders into MediaCache, shows the totals and refills the video pager.
     */
    private void countSizes() {
        // Every count below is set again from disk, and loaded is set only after all four counts
        // and the total are stored.
        MediaCache.clearAll();
        MediaCache.photoBytes = folderBytes(mediaFolder(AppConstants.imagesFolder));
        MediaCache.videoBytes = folderBytes(mediaFolder(AppConstants.videoFolder));
        MediaCache.audioBytes = folderBytes(mediaFolder(AppConstants.audioFolder));
        MediaCache.profileBytes = folderBytes(mediaFolder(AppConstants.profilePhotosFolder));
        // Example: 5000 photo + 0 video + 700 audio + 0 profile bytes gives a total of 5700.
        MediaCache.totalSize = MediaCache.photoBytes + MediaCache.videoBytes + MediaCache.audioBytes + MediaCache.profileBytes;
        MediaCache.loaded = true;

        photoSize.setText(Formatter.formatFileSize(this, MediaCache.photoBytes));
        videoSize.setText(Formatter.formatFileSize(this, MediaCache.videoBytes));
        audioSize.setText(Formatter.formatFileSize(this, MediaCache.audioBytes));
        profileSize.setText(Formatter.formatFileSize(this, MediaCache.profileBytes));
        totalSize.setText(Formatter.formatFileSize(this, MediaCache.totalSize));

        // Only the files directly in the video folder are paged. The adapter handles the taps.
        File[] videos = mediaFolder(AppConstants.videoFolder).listFiles();
        ViewPager pager = findViewById(R.id.videoPager);
        // A new adapter on every count, so after a clean the pager offers only what is still in
        // the folder.
        pager.setAdapter(new VideoPagerAdapter(this, videos == null ? new File[0] : videos));
    }

    /**
     * The Clean button of one folder. YES deletes the folder's files and recounts; NO only closes
     * the dialog.
     */
    class CleanListener implements View.OnClickListener, DialogInterface.OnClickListener {
        /**
         * Folder name relative to the media folder; used both in the dialog text and to build the
         * path that is deleted.
         */
        String folderName;

        CleanListener(String folderName) {
            this.folderName = folderName;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Clean");
            builder.setMessage("Are you sure you want to delete all files in " + folderName + "?");
            // The same object listens to the dialog, so YES calls onClick(DialogInterface, int)
            // below.
            builder.setPositiveButton("YES", this);
            // A null listener means NO only dismisses the dialog.
            builder.setNegativeButton("NO", null);
            builder.show();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is not checked, because only the positive button has this listener.
            deleteFiles(mediaFolder(folderName));
            // Recounts after deleting so the labels, MediaCache and the video pager drop the
            // removed files.
            countSizes();
            Toast.makeText(MainActivity.this, "Cleaned", Toast.LENGTH_SHORT).show();
        }
    }
}
