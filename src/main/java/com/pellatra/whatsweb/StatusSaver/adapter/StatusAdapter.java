/*
 * Binds a list of status entries to rows with a thumbnail, a Photo or Video label and action
 * buttons, and opens AppForestStatusDetails when a row is tapped. The status type given at
 * construction picks the main button's role: 6 shares the file and shows an extra share button,
 * and any other value saves it. Every tap on the main button first shows the rewarded ad held by
 * DashboardActivity. Save and delete run on an AsyncTask behind a progress dialog. On success they
 * remove the entry from the shared list and rebind the rows, and then they report an empty list to
 * the listener.
 */
package com.pellatra.whatsweb.StatusSaver.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellatra.whatsweb.DashboardActivity;
import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.custom.SpotsDialog;
import com.pellatra.whatsweb.StatusSaver.model.ModelStatus;
import com.pellatra.whatsweb.StatusSaver.storysaver.AppForestStatusDetails;
import com.pellatra.whatsweb.StatusSaver.utility.AppForestCircularImageView;
import com.pellatra.whatsweb.StatusSaver.utility.StatusFileUtils;

import java.io.File;
import java.util.ArrayList;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {
    private Context context;
    private ArrayList<ModelStatus> statuses;
    /**
     * Only the value 6 is tested, and it switches the main button from save to share.
     */
    private int statusType;
    /**
     * This field is private and assigned only here, and the class has no setter, so it stays false
     * and every select-mode check below passes.
     */
    private boolean selectMode = false;

    public interface StatusEmptyListener {
        void onEmpty();
    }

    private StatusEmptyListener listener;

    /**
     * The list is kept by reference, so entries removed after a save or delete also leave the
     * caller's list.
     */
    public StatusAdapter(Context context, ArrayList<ModelStatus> statuses, int statusType) {
        this.context = context;
        this.statuses = statuses;
        this.statusType = statusType;
    }



    public static class StatusViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        ImageView deleteButton;
        ImageView downloadShareButton;
        ImageView shareButton;
        AppForestCircularImageView thumbnailView;
        TextView typeText;

        public StatusViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main);
            deleteButton = itemView.findViewById(R.id.imgDeleteSavedStatus);
            downloadShareButton = itemView.findViewById(R.id.imgDownloadShare);
            shareButton = itemView.findViewById(R.id.imgShareSavedWhatsApp);
            thumbnailView = itemView.findViewById(R.id.imgStatus);
            typeText= itemView.findViewById(R.id.txtVideoImage);
        }
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(StatusViewHolder holder, final int position) {
        bindStatusItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }



    @SuppressLint("WrongConstant")
    public void bindStatusItem(final StatusViewHolder holder, final int position) {
        final ModelStatus status = statuses.get(position);

        // file type 2 is a video, anything else is shown as a photo
        if (status.fileType == 2) {
            holder.typeText.setText("Video");
        } else {
            holder.typeText.setText("Photo");
        }

        Glide.with(this.context).load(Uri.fromFile(new File(status.filePath))).centerCrop().into(holder.thumbnailView);
        // Visibility is set in both branches because recycled holders keep what their previous row
        // set.
        if (statusType == 6) {
            holder.downloadShareButton.setImageResource(R.drawable.share_select);
            holder.shareButton.setVisibility(View.VISIBLE);
        } else {
            holder.shareButton.setVisibility(View.GONE);
            if (status.selected) {
                holder.downloadShareButton.setImageResource(R.drawable.download_big_select);
            } else {
                holder.downloadShareButton.setImageResource(R.drawable.download_big_select);
            }
        }
        // Listeners are reattached on each bind so they act on this row's entry and not a recycled
        // one.
        holder.downloadShareButton.setBackgroundResource(StatusFileUtils.getBorderlessBackgroundId(context));
        holder.downloadShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs on every tap before the save or share below, whatever the status type.
                DashboardActivity.rewardedAd.show();

                // A type other than 6 saves the entry; type 6 shares the file, guarded by select
                // mode.
                if (statusType != 6) {
                    saveStatus(status, holder.downloadShareButton);
                } else if (!isSelectMode()) {
                    StatusFileUtils.shareFile(context, status.filePath);
                }
            }
        });
        holder.deleteButton.setBackgroundResource(StatusFileUtils.getBorderlessBackgroundId(context));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteStatus(status);
            }
        });
        holder.shareButton.setBackgroundResource(StatusFileUtils.getBorderlessBackgroundId(context));
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectMode()) {
                    StatusFileUtils.shareToWhatsApp(context, status);
                }
            }
        });
        holder.mainLayout.setBackgroundResource(StatusFileUtils.getBackgroundId(context));
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole list as a Serializable extra plus the tapped position, so the
                // detail screen can page through all entries; each ModelStatus must therefore be
                // serializable.
                Intent intent = new Intent(context, AppForestStatusDetails.class);
                intent.putExtra("model_status", statuses);
                intent.putExtra("position", position);
                intent.putExtra("status", statusType);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Deletes the file in doInBackground. The result is handled in onPostExecute on the main
     * thread, where the list can be changed and rows rebound.
     */
    @SuppressLint("StaticFieldLeak")
    private void deleteStatus(final ModelStatus status) {
        new AsyncTask<Void, Void, Boolean>() {
            private AlertDialog dialog;

            @Override
            protected Boolean doInBackground(Void... params) {
                return StatusFileUtils.deleteFile(status.filePath);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // onPreExecute always runs before this, so dialog has been created.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (aBoolean) {
                    StatusFileUtils.showToast(context, "Status deleted");
                    statuses.remove(status);
                    notifyDataSetChanged();
                } else {
                    StatusFileUtils.showToast(context, "Failed to delete");
                }
                // Checked after success and failure alike, so the listener also fires if the list
                // was already empty.
                if (statuses.isEmpty() && listener != null) {
                    listener.onEmpty();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new SpotsDialog(context, "Downloading");
                dialog.setCancelable(false);
                dialog.show();
            }
        }.execute();
    }

    /**
     * Saves only when statusExists is false for the entry's file name. Otherwise the tap shows the
     * ad but does nothing else.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveStatus(final ModelStatus status, final ImageView button) {
        Log.d("myFilName",status.toString());
        if (!StatusFileUtils.statusExists(status.fileName)) {
            new AsyncTask<Void, Void, Boolean>() {
                private AlertDialog dialog;

                @Override
                protected Boolean doInBackground(Void... params) {
                    return StatusFileUtils.saveStatus(status.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    class StatusSaveDismissRunnable implements Runnable {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                    // The dialog closes one second later through a handler on the main thread; the
                    // toast and list update happen immediately.
                    new Handler().postDelayed(new StatusSaveDismissRunnable(), 1000);
                    if (aBoolean) {
                        StatusFileUtils.showToast(context, "Status saved");
                        button.setImageResource(R.drawable.download_big_select);
                        // The saved entry is flagged and removed from this list, so it disappears
                        // from the rows after the rebind.
                        status.selected = true;
                        statuses.remove(status);
                        notifyDataSetChanged();
                    } else {
                        StatusFileUtils.showToast(context, "Failed to save");
                    }
                    if (statuses.isEmpty() && listener != null) {
                        listener.onEmpty();
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = new SpotsDialog(context, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }.execute();
        }
    }

    /**
     * Inflates the same row layout for every view type, unattached, since RecyclerView attaches
     * rows itself.
     */
    public StatusViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new StatusViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_forest_status_list_item_saved, parent, false));


    }

    /**
     * Always false here, because selectMode is never reassigned.
     */
    public boolean isSelectMode() {
        return selectMode;
    }
}
