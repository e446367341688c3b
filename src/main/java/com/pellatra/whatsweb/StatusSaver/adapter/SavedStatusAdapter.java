/*
 * Binds a list of saved media entries to rows that show a thumbnail, a Photo or Video label and
 * action buttons. The status type given at construction picks the main button's role: 6 makes it
 * share the file and shows a second share button, and any other value makes it save the file.
 * Delete and save run on an AsyncTask behind a non-cancellable progress dialog. On success they
 * remove the entry from the shared list and rebind all rows, and then they report an empty list to
 * the listener. Tapping a row opens a detail screen with the whole list and that row's position.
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
import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.custom.SpotsDialog;
import com.pellatra.whatsweb.StatusSaver.model.ModelSaved;
import com.pellatra.whatsweb.StatusSaver.storysaver.AppForestSavedDetails;
import com.pellatra.whatsweb.StatusSaver.utility.AppForestCircularImageView;
import com.pellatra.whatsweb.StatusSaver.utility.StatusFileUtils;

import java.io.File;
import java.util.ArrayList;

public class SavedStatusAdapter extends RecyclerView.Adapter<SavedStatusAdapter.SavedViewHolder> {
    private Context context;
    private ArrayList<ModelSaved> savedStatuses;
    /**
     * Only the value 6 is ever tested. It selects share behaviour, and every other value selects
     * save behaviour.
     */
    private int statusType;
    /**
     * When true, rows show the delete button and both share actions are ignored. It changes only
     * through setSelectMode, which rebinds every row.
     */
    private boolean selectMode = false;

    /**
     * Called after a delete or save attempt leaves the list empty; if no listener was set, nothing
     * is called.
     */
    public interface SavedEmptyListener {
        void onEmpty();
    }

    private SavedEmptyListener listener;

    /**
     * The list is kept by reference, so removals made here also change the caller's list, and
     * changes the caller makes must be followed by a notify call on this adapter.
     */
    public SavedStatusAdapter(Context context, ArrayList<ModelSaved> savedStatuses, int statusType) {
        this.context = context;
        this.savedStatuses = savedStatuses;
        this.statusType = statusType;
    }



    public static class SavedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        ImageView deleteButton;
        ImageView downloadShareButton;
        ImageView shareButton;
        AppForestCircularImageView thumbnailView;
        TextView typeText;

        public SavedViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main);
            deleteButton = itemView.findViewById(R.id.imgDeleteSavedStatus);
            downloadShareButton = itemView.findViewById(R.id.imgDownloadShare);
            shareButton = itemView.findViewById(R.id.imgShareSavedWhatsApp);
            thumbnailView = itemView.findViewById(R.id.imgStatus);
            typeText = itemView.findViewById(R.id.txtVideoImage);
        }
    }

    @Override
    public SavedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(SavedViewHolder holder, final int position) {
        bindSavedItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return savedStatuses.size();
    }

    @SuppressLint("WrongConstant")
    public void bindSavedItem(final SavedViewHolder holder, final int position) {
        final ModelSaved saved = savedStatuses.get(position);

        // file type 2 is a video, anything else is shown as a photo
        if (saved.fileType == 2) {
            holder.typeText.setText("Video");
        } else {
            holder.typeText.setText("Photo");
        }

        Glide.with(this.context).load(Uri.fromFile(new File(saved.filePath))).centerCrop().into(holder.thumbnailView);
        // Rows are recycled, so both branches must set the share button's visibility; otherwise a
        // holder could keep the state of its previous row.
        if (statusType == 6) {
            holder.downloadShareButton.setImageResource(R.drawable.share_select);
            holder.shareButton.setVisibility(View.VISIBLE);
        } else {
            holder.shareButton.setVisibility(View.GONE);
            // Outside type 6 the button saves, so every row shows the download icon.
            if (saved.selected) {
                holder.downloadShareButton.setImageResource(R.drawable.download_big_select);
            } else {
                holder.downloadShareButton.setImageResource(R.drawable.download_big_select);
            }
        }
        if (isSelectMode()) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind so they capture this row's entry and position,
        // not those of the row the holder last showed.
        holder.downloadShareButton.setBackgroundResource(StatusFileUtils.getBorderlessBackgroundId(context));
        holder.downloadShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In type 6 the tap shares the file only outside select mode; in any other type it
                // saves whatever the mode.
                if (statusType != 6) {
                    saveStatus(saved, holder.downloadShareButton);
                } else if (!isSelectMode()) {
                    StatusFileUtils.shareFile(context, saved.filePath);
                }
            }
        });
        holder.deleteButton.setBackgroundResource(StatusFileUtils.getBorderlessBackgroundId(context));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteStatus(saved);
            }
        });
        holder.shareButton.setBackgroundResource(StatusFileUtils.getBorderlessBackgroundId(context));
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSelectMode()) {
                    // Shares the file to WhatsApp. Ignored in select mode.
                    StatusFileUtils.shareToWhatsApp(context, saved);
                }
            }
        });
        holder.mainLayout.setBackgroundResource(StatusFileUtils.getBackgroundId(context));
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list and the tapped position are passed, so the detail screen can page
                // through every entry. The list travels as a Serializable extra, so each
                // ModelSaved in it must be serializable.
                Intent savedIntent = new Intent(context, AppForestSavedDetails.class);
                savedIntent.putExtra("model_saved", savedStatuses);
                savedIntent.putExtra("position", position);
                savedIntent.putExtra("status", statusType);
                context.startActivity(savedIntent);
            }
        });
    }

    /**
     * Deletes the entry's file off the main thread. onPreExecute shows the dialog before the work
     * starts, and onPostExecute runs back on the main thread, where the list and rows may be
     * changed.
     */
    @SuppressLint("StaticFieldLeak")
    private void deleteStatus(final ModelSaved saved) {
        new AsyncTask<Void, Void, Boolean>() {
            private AlertDialog dialog;

            @Override
            protected Boolean doInBackground(Void... params) {
                return StatusFileUtils.deleteFile(saved.filePath);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // AsyncTask runs onPreExecute before the background work, so dialog is already set
                // when this runs.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (aBoolean) {
                    StatusFileUtils.showToast(context, "Status deleted");
                    // Removal goes through equals on the entry. On failure nothing is removed, but
                    // the empty check below still runs.
                    savedStatuses.remove(saved);
                    notifyDataSetChanged();
                } else {
                    StatusFileUtils.showToast(context, "Failed to delete");
                }
                if (savedStatuses.isEmpty() && listener != null) {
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
     * Calls StatusFileUtils.saveStatus only when statusExists is false for the entry's file name.
     * If it is true, the tap does nothing and shows no toast.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveStatus(final ModelSaved saved, final ImageView button) {
        Log.d("myFilName",saved.toString());
        if (!StatusFileUtils.statusExists(saved.fileName)) {
            new AsyncTask<Void, Void, Boolean>() {
                private AlertDialog dialog;

                @Override
                protected Boolean doInBackground(Void... params) {
                    return StatusFileUtils.saveStatus(saved.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    class SavedSaveDismissRunnable implements Runnable {
                        @Override
                        public void run() {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                    // The dialog is dismissed one second later on the main thread's handler, while
                    // the toast, list change and rebind happen at once.
                    new Handler().postDelayed(new SavedSaveDismissRunnable(), 1000);
                    if (aBoolean) {
                        StatusFileUtils.showToast(context, "Status saved");
                        button.setImageResource(R.drawable.download_big_select);
                        // The entry is flagged and then dropped from this list, and the rebind
                        // that follows shifts the remaining rows up by one.
                        saved.selected = true;
                        savedStatuses.remove(saved);
                        notifyDataSetChanged();
                    } else {
                        StatusFileUtils.showToast(context, "Failed to save");
                    }
                    if (savedStatuses.isEmpty() && listener != null) {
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

    public void setListener(SavedEmptyListener listener) {
        this.listener = listener;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Rebinds every row so delete buttons appear or hide at once.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Inflates the row without attaching it, because RecyclerView attaches rows itself; viewType
     * is ignored, so every row uses the same layout.
     */
    public SavedViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new SavedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_forest_status_list_item_saved, parent, false));
    }

}
