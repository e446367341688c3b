/*
 * Pages through a fixed array of video files, one inflated page per file, each showing a mini
 * thumbnail decoded from that file. Tapping a page turns the file into a content URI through
 * FileProvider. It then asks the system for an app that views video and grants it read and write
 * access to that URI. If no app can handle it, a long toast is shown instead. The adapter adds and
 * removes each page view itself through instantiateItem and destroyItem.
 */
package com.pellatra.whatsweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

public class VideoPagerAdapter extends PagerAdapter {
    Activity activity;
    LayoutInflater inflater;
    File[] videoFiles;

    /**
     * The inflater comes from the activity's system service, and the array is kept by reference,
     * so getCount follows its length.
     */
    VideoPagerAdapter(Activity activity, File[] videoFiles) {
        this.activity = activity;
        this.videoFiles = videoFiles;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its inflated root view, so identity comparison is enough. The root
        // must be a LinearLayout for the cast in destroyItem.
        if (view == object)
            return true;
        else
            return false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = this.inflater.inflate(R.layout.viewpager_item_video, container, false);
        ((ImageView) itemView.findViewById(R.id.videoItem)).setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoFiles[position].getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND));
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The authority is the package name plus ".provider", which must match a
                // FileProvider declared for the app, or getUriForFile throws.
                Uri videoURI = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", videoFiles[position]);
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(videoURI, "video/*");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "No application found to open this file.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The page must be attached here, because the pager expects instantiateItem to add the
        // view and return the key that isViewFromObject later compares.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return videoFiles.length;
    }
}
