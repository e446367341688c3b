/*
 * Static helpers for listing, saving, sharing and deleting status media files. loadStatuses fills
 * the caller's list either from the WhatsApp statuses folder (mode 5) or from the app's saved
 * folder, which getStatusDir creates on demand. The share methods build ACTION_SEND intents behind
 * a shared one-second lock. showToast reuses a single toast. A file's media type always comes from
 * its name through isImage and isVideo.
 */
package com.pellatra.whatsweb.StatusSaver.utility;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.model.ModelSaved;
import com.pellatra.whatsweb.StatusSaver.model.ModelStatus;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

public final class StatusFileUtils {

    public static int mode;
    /**
     * Overwritten on every loadStatuses call, so it holds whichever folder was read last.
     */
    static File statusDir;
    private static Toast toast;
    /**
     * Set when a share starts and cleared by a runnable posted one second later; share calls made
     * during that second do nothing.
     */
    private static boolean shareInProgress = false;

    public static void loadStatuses(int mode, ArrayList<ModelSaved> statuses) {
        int type;
        // The list is cleared first, so each early exit (a failed folder lookup, a missing folder)
        // leaves the caller with an empty list rather than stale entries.
        statuses.clear();
        // Mode 5 lists live statuses from WhatsApp's folder; any other mode lists files already
        // copied into the saved folder.
        if (mode == 5) {
            try {
                statusDir = getWhatsAppStatusesDir();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            statusDir = getStatusDir();
        }

        // getStatusDir returns null when it cannot create the folder, in which case the list stays
        // empty.
        if (statusDir != null && statusDir.exists() && statusDir.isDirectory()) {
            List<File> allFiles;
            ArrayList<File> totalFiles = new ArrayList<>();
            if (mode == 5) {
                long currentTime = System.currentTimeMillis();
                final long pastDayTime = currentTime - DateUtils.DAY_IN_MILLIS;

                ArrayList<File> files = new ArrayList<>(Arrays.asList(statusDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // This simplifies to lastModified >= now minus one day. With now at hour
                        // 100, a file changed at hour 80 passes and one changed at hour 70 is left
                        // out.
                        return pastDayTime - pathname.lastModified() + DateUtils.DAY_IN_MILLIS <= DateUtils.DAY_IN_MILLIS;
                    }
                })));

                File savedDir = getStatusDir();
                File[] savedFiles = savedDir == null ? null : savedDir.listFiles();
                // A missing or unreadable saved folder is treated as having no saved files, so
                // nothing is filtered out.
                if (savedFiles == null) savedFiles = new File[0];
                ArrayList<File> filesToRemove = new ArrayList<>();

                // Drops each status whose file name already exists in the saved folder. Matching
                // is by name only. A file matched more than once is simply listed again for
                // removal, which removeAll handles.
                for (File f : files) {
                    for (File s : savedFiles) {
                        if (f.getName().equals(s.getName())) {
                            filesToRemove.add(f);
                        }
                    }
                }

                files.removeAll(filesToRemove);
                allFiles = files;

            } else {
                allFiles = Arrays.asList(statusDir.listFiles());
            }

            totalFiles.addAll(allFiles);
            // Newest first, by last-modified time.
            Collections.sort(totalFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            // Type 1 marks images and type 2 videos. Files whose name gives neither, such as ones
            // without a known extension, are skipped.
            for (File f : totalFiles) {
                if (isImage(f.getAbsolutePath())) {
                    type = 1;
                } else if (isVideo(f.getAbsolutePath())) {
                    type = 2;
                } else {
                    continue;
                }
                statuses.add(new ModelSaved(type, f.getAbsolutePath(), f.getName()));
            }
        }
    }

    public static void openWhatsApp(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // When the package has no launch intent, this returns null, and the failed start lands
            // in the catch, which shows the install toast.
            Intent waIntent = pm.getLaunchIntentForPackage("com.whatsapp");
            context.startActivity(waIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, "Install WhatsApp first");
        }
    }

    @SuppressLint("WrongConstant")
    public static void shareToWhatsApp(Context context, ModelSaved model) {
        if (!shareInProgress) {
            shareInProgress = true;
            // The Handler is bound to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new ShareUnlockRunnable(), 1000);
            Uri uri = Uri.fromFile(new File(model.filePath));
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            whatsappIntent.setType(isVideo(model.filePath) ? "video/*" : "image/*");
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                showToast(context, "Install WhatsApp first");
            }
        }
    }

    @SuppressLint("WrongConstant")
    public static void shareToWhatsApp(Context context, ModelStatus model) {

        if (!shareInProgress) {
            shareInProgress = true;
            new Handler().postDelayed(new ShareUnlockRunnable(), 1000);
            Uri uri = Uri.fromFile(new File(model.filePath));
            Intent whatsappIntent = new Intent();
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            whatsappIntent.setType(isVideo(model.filePath) ? "video/*" : "image/*");
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                showToast(context, "Install WhatsApp first");
            }
        }
    }

    @SuppressLint("WrongConstant")
    public static void shareFile(Context context, String filePath) {
        if (!shareInProgress) {
            shareInProgress = true;
            // The runnable class differs, but it clears the same shared lock.
            new Handler().postDelayed(new TextShareUnlockRunnable(), 1000);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(isVideo(filePath) ? "video/*" : "image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, "WhatsApp Status Saver");
            share.putExtra(Intent.EXTRA_TITLE, "Status Saver App ");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // The chooser lets the user pick any app that accepts the type. Any failure to
                // start it is reported by toast rather than thrown.
                context.startActivity(Intent.createChooser(share, "Choose one..."));
            } catch (Exception e) {
                showToast(context, "Not any app to handle this action");
            }
        }
    }

    /**
     * Empties the saved folder. Any exception from the call is turned into false.
     */
    public static boolean cleanStatusDir() {
        try {
            FileUtils.cleanDirectory(getStatusDir());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveStatus(String path) {
        try {
            // The copy keeps the source file name, which is what statusExists and the mode 5
            // filter in loadStatuses compare against.
            FileUtils.copyFileToDirectory(new File(path), getStatusDir());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getBorderlessBackgroundId(Context context) {
        int[] attrs;
        // From Lollipop on, the borderless ripple attribute is used; older versions fall back to
        // the bordered selectable background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            attrs = new int[]{R.attr.selectableItemBackgroundBorderless};
        } else {
            attrs = new int[]{R.attr.selectableItemBackground};
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        // Returns 0 when the theme does not resolve the attribute.
        int backgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return backgroundResource;
    }

    public static File getStatusDir() {
        File appDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Pictures" + File.separator + "Status Saver" + File.separator);
        // The folder is created only when the path is absent, and null signals that the creation
        // failed; each caller must handle null.
        if (!appDir.exists() && !appDir.isDirectory()) {
            if (!appDir.mkdirs()) {
                return null;
            }
        }
        return appDir;
    }

    @SuppressLint("WrongConstant")
    public static void showToast(Context context, String msg) {
        // Cancelling the previous toast makes a new message replace the one showing instead of
        // queueing behind it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static boolean deleteFile(String path) {
        try {
            File file = new File(path);
            // A file that is already gone counts as deleted and returns true; false means the
            // delete itself failed or threw.
            if (file.exists()) {
                return file.delete();
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getBackgroundId(Context context) {
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        int backgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return backgroundResource;
    }

    public static File getWhatsAppStatusesDir() {
        // The folder's existence is not checked here; loadStatuses checks it before listing.
        return new File(Environment.getExternalStorageDirectory()
                + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    public static boolean statusExists(String fileName) {
        try {
            // Looks up a file of the same name in the saved folder, matching how saveStatus names
            // its copies.
            File myFile = new File(getStatusDir() + File.separator + fileName);
            Log.d("myFile", myFile.getAbsolutePath());
            if (myFile.exists()) {
                return true;
            } else return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isImage(String filePath) {
        // The type is guessed from the file extension alone, without reading the content;
        // "photo.jpg" gives "image/jpeg", and an unknown extension gives null, which reads as
        // false.
        String type = URLConnection.guessContentTypeFromName(filePath);
        return (type != null && type.startsWith("image"));
    }

    public static boolean isVideo(String filePath) {
        String type = URLConnection.guessContentTypeFromName(filePath);
        return (type != null && type.startsWith("video"));
    }

    /**
     * Used by shareFile, and it clears the same lock as ShareUnlockRunnable.
     */
    static class TextShareUnlockRunnable implements Runnable {
        @Override
        public void run() {
            shareInProgress = false;
        }
    }

    /**
     * Posted by both shareToWhatsApp overloads one second after a share starts.
     */
    static class ShareUnlockRunnable implements Runnable {
        @Override
        public void run() {
            shareInProgress = false;
        }
    }

}
