/*
 * Checks the cleaner screen under Robolectric against real files written to the emulated external
 * storage. Each test writes files of known sizes and opens MainActivity with the intent the
 * dashboard's cleaner tile starts. It then checks the formatted size labels and MediaCache, what a
 * confirmed clean deletes and recounts, and what a tap on a video page starts. assertShown
 * compares a label with Formatter's output for the expected byte count rather than with a fixed
 * string, so the expected text is formatted the same way the activity formats it.
 */
package com.pellatra.whatsweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static File write(String folder, String name, int bytes) throws IOException {
        // Mirrors MainActivity's folder layout; name may include a sub-folder, as in "Sent/b.jpg".
        File file = new File(Environment.getExternalStorageDirectory(), AppConstants.mediaFolder + "/" + folder + "/" + name);
        // Creates every missing folder on the path, including sub-folders taken from name.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Writes bytes zeros, so the file's length, which folderBytes sums, equals bytes.
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    /** Opens the cleaner the way the app does: through the dashboard's cleaner tile. */
    private static MainActivity openCleaner() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.cleaner).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // Built from the tile's intent rather than directly, so the test also fails if the tile
        // stops starting this activity.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void assertShown(MainActivity activity, int id, long bytes) {
        assertEquals(Formatter.formatFileSize(activity, bytes),
                ((TextView) activity.findViewById(id)).getText().toString());
    }

    @Test
    public void showsTotalsOfEachFolder() throws IOException {
        write(AppConstants.imagesFolder, "a.jpg", 3000);
        write(AppConstants.imagesFolder, "Sent/b.jpg", 2000);
        write(AppConstants.audioFolder, "c.opus", 700);
        // The video folder exists but is empty, while the profile folder is never created; both
        // must show 0.
        new File(Environment.getExternalStorageDirectory(), AppConstants.mediaFolder + "/" + AppConstants.videoFolder).mkdirs();

        MainActivity activity = openCleaner();

        // 3000 bytes from a.jpg plus 2000 from Sent/b.jpg, which proves the count includes
        // sub-folders.
        assertShown(activity, R.id.photoSize, 5000);
        assertShown(activity, R.id.videoSize, 0);
        assertShown(activity, R.id.audioSize, 700);
        assertShown(activity, R.id.profileSize, 0);
        // 5000 photo + 700 audio = 5700.
        assertShown(activity, R.id.totalSize, 5700);
        assertEquals(5700, MediaCache.totalSize);
        assertTrue(MediaCache.loaded);
    }

    private static void cleanWithYes(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // The latest dialog is the confirmation that the Clean button just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything that the click posted to the main looper before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cleanDeletesOnlyItsFolder() throws IOException {
        File image = write(AppConstants.imagesFolder, "a.jpg", 3000);
        File audio = write(AppConstants.audioFolder, "c.opus", 700);
        write(AppConstants.videoFolder, "v.mp4", 100);
        MainActivity activity = openCleaner();

        cleanWithYes(activity, R.id.cleanPhotos);

        // Only the photos folder was emptied; the audio and video files written above remain.
        assertFalse(image.exists());
        assertTrue(audio.exists());
        assertShown(activity, R.id.photoSize, 0);
        assertShown(activity, R.id.audioSize, 700);
        // After the photo clean, 700 audio + 100 video bytes are left, so the total is 800.
        assertShown(activity, R.id.totalSize, 800);
        assertEquals("Cleaned", ShadowToast.getTextOfLatestToast());

        // The video pager follows the folder: after Clean on Videos it pages nothing.
        cleanWithYes(activity, R.id.cleanVideos);
        // v.mp4 was the only entry in the video folder, so the rebuilt adapter has no pages.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.videoPager)).getAdapter().getCount());
    }

    @Test
    public void tapOnVideoOpensViewer() throws IOException {
        write(AppConstants.videoFolder, "v.mp4", 100);
        MainActivity activity = openCleaner();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.videoPager);
        assertEquals(1, pager.getAdapter().getCount());

        // instantiateItem builds the view for page 0 without any layout pass.
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        page.performClick();

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/*", viewer.getType());
        // The viewer gets a content URI under the app's provider authority rather than a file
        // path.
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("com.pellatra.whatsweb.provider", viewer.getData().getAuthority());

        // No player installed: the tap only tells the user.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The same page is tapped again now that no activity can take the intent.
        page.performClick();
        assertEquals("No application found to open this file.", ShadowToast.getTextOfLatestToast());
    }
}
