/*
 * Shows one WhatsApp status full screen, as a Glide-loaded image or a video in a VideoView, with
 * left and right tap zones that ask the hosting activity to move to the previous or next status.
 * The ModelStatus comes from the arguments that newInstance sets, and onCreateView casts it back.
 * The host drives video through the listener methods: playVideo sets the URI and a prepared
 * listener that starts playback, and pauseVideo halts it. onPause and onResume use resumePending
 * to restart only playback that the fragment's own pause interrupted.
 */
package com.pellatra.whatsweb.StatusSaver.fragments;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.model.ModelStatus;
import com.pellatra.whatsweb.StatusSaver.storysaver.AppForestStatusDetails;
import com.pellatra.whatsweb.StatusSaver.utility.DialogListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class StatusDetailFragment extends BaseStatusFragment implements DialogListener {
    /**
     * Bundle key shared by newInstance and onCreateView for the serialized status.
     */
    public static String ARG_STATUS = "model";

    private VideoView videoView;
    private ImageView imageView;
    /**
     * Set by onPause when it paused a playing video and cleared by onResume after restarting it.
     */
    private boolean resumePending = false;
    private ModelStatus status;
    private View rightArea, leftArea;

    public static StatusDetailFragment newInstance(ModelStatus status) {
        Bundle args = new Bundle();

        args.putSerializable(ARG_STATUS, status);
        StatusDetailFragment fragment = new StatusDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_forest_status_fragment_status_details, container, false);

        // getArguments is null unless newInstance built this fragment, in which case this line
        // throws.
        status = (ModelStatus) getArguments().getSerializable(ARG_STATUS);

        imageView = view.findViewById(R.id.imgStatus);
        videoView = view.findViewById(R.id.video_view);
        leftArea = view.findViewById(R.id.clickLeft);
        rightArea = view.findViewById(R.id.clickRight);

        // Hidden first, then fileType 1 shows the image and every other value shows the video
        // view.
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);

        if (status.fileType== 1) {
            imageView.setVisibility(View.VISIBLE);
            // With DiskCacheStrategy.NONE Glide keeps no disk copy, so the image is decoded from
            // the file on each load.
            Glide.with(getActivity()).load(Uri.fromFile(new File(status.filePath))).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
        else {
            // The video stays unloaded until playVideo is called by the host.
            videoView.setVisibility(View.VISIBLE);
        }

        // Both taps cast the host to AppForestStatusDetails; another host activity would throw
        // ClassCastException.
        rightArea.setOnClickListener(new NextClickListener());
        leftArea.setOnClickListener(new PreviousClickListener());

        return view;
    }

    class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ((AppForestStatusDetails)getActivity()).showNext();
        }
    }

    class PreviousClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ((AppForestStatusDetails)getActivity()).showPrevious();
        }
    }

    @Override
    public void pauseVideo() {
        // Guards against calls made before onCreateView has assigned the view.
        if(videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void playVideo() {
        // Image statuses keep the video view hidden, so this is a no-op for them; repeated calls
        // set the URI again and reload.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.setVideoURI(Uri.fromFile(new File(status.filePath)));
            videoView.setOnPreparedListener(new VideoPreparedListener());
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        // resumePending is set only when onPause() paused a playing video, so a video that was never
        // started stays stopped.
        if (videoView.getVisibility() == View.VISIBLE && resumePending) {
            videoView.start();
            resumePending = false;
        }

        super.onResume();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onPause() {
        // Remembers the pause so that onResume() can resume exactly this playback.
        if (videoView.getVisibility() == View.VISIBLE && videoView.isPlaying()) {
            videoView.pause();
            resumePending = true;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starting in onPrepared means playback begins once loading completes, without the host
     * polling.
     */
    class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            videoView.start();
        }
    }
}
