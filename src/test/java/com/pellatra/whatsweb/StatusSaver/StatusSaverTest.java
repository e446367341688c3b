/*
 * Robolectric tests that drive the status saver the way a user would: open it from the dashboard's
 * saver tile, then check its rows, toasts, dialogs and started intents. Each test first creates
 * media files under the emulated external storage in the recent-status folder (STATUSES) or the
 * saved folder (SAVED), backdated by a chosen age. Background loading runs off the main thread, so
 * await() polls with real sleeps and runs the paused main looper on each pass. layout() gives the
 * window a fixed size so the lists bind their rows, and the reflection reset in resetStatics()
 * keeps one test's static state out of the next. Some tests call the loadStatuses methods directly
 * with mode 5 or 6 to check filtering without any UI.
 */
package com.pellatra.whatsweb.StatusSaver;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pellatra.whatsweb.DashboardActivity;
import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.custom.SpotsDialog;
import com.pellatra.whatsweb.StatusSaver.fragments.SavedStatusFragment;
import com.pellatra.whatsweb.StatusSaver.fragments.StatusFragment;
import com.pellatra.whatsweb.StatusSaver.model.ModelSaved;
import com.pellatra.whatsweb.StatusSaver.storysaver.AppForestMainActivity;
import com.pellatra.whatsweb.StatusSaver.storysaver.App_Forest_HelpActivity;
import com.pellatra.whatsweb.StatusSaver.utility.PrefsHelper;
import com.pellatra.whatsweb.StatusSaver.utility.StatusFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * Both paths are relative to Environment.getExternalStorageDirectory(); the saved folder is
     * where StatusFileUtils.getStatusDir() puts copies, as saveFromRecentRowCopiesFileAndDropsRow
     * checks.
     */
    private static final String STATUSES = "WhatsApp/Media/.Statuses", SAVED = "Pictures/Status Saver";
    /**
     * One hour in milliseconds, used as a file age; the recent list keeps files up to a day old,
     * so 23 * HOUR is listed and 25 * HOUR is not.
     */
    private static final long HOUR = 3_600_000L;
    private Application app;

    // Statics outlive a test: PrefsHelper's preferences (already "asked") and the share lock.
    @Before
    public void resetStatics() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each row is {class, static field name, value to set}; set(null, ...) writes a static
        // field. Clearing prefs makes every test's first open(false) ask for permission again, and
        // clearing the lock means an earlier share cannot swallow a tap.
        for (Object[] f : new Object[][]{{PrefsHelper.class, "prefs", null}, {StatusFileUtils.class, "shareInProgress", false}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, f[2]);
        }
    }

    /**
     * Makes any missing parent folders, so an absent STATUSES or SAVED folder comes into being on
     * first use.
     */
    private static File file(String folder, String name, long age) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        // The content is folder plus name, so every file's bytes differ and the byte comparison
        // after a save proves the copy came from this exact source.
        Files.write(file.toPath(), (folder + name).getBytes());
        // Backdated after the write, because writing resets the modification time to now;
        // file(STATUSES, "a.jpg", HOUR) ends up one hour old.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /**
     * Advances the paused main looper's clock by millis and runs everything due by then; idle(0)
     * runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Checks at most 251 times with 20 ms sleeps in between, about five seconds, and fails with
     * "timed out". The looper runs on each pass because background work posts its results to the
     * main thread.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; ; i++) {
            idle(0);
            if (done.getAsBoolean()) return;
            assertTrue("timed out", i < 250);
            Thread.sleep(20);
        }
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Compares only the most recent toast, so the wait ends as soon as the newest toast has
        // this text.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Through the dashboard's saver tile. */
    private AppForestMainActivity open(boolean granted) {
        // The grant has to be in place before setup(), because the activity decides during
        // creation whether to show the pager (it stays GONE without the grant).
        if (granted) shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.saver).performClick();
        // Builds the activity from the intent the tile click recorded, so it starts with exactly
        // what the dashboard sends.
        AppForestMainActivity a = Robolectric.buildActivity(AppForestMainActivity.class, next(dashboard)).setup().get();
        layout(a);
        return a;
    }

    /**
     * Without a measured and laid-out RecyclerView, findViewHolderForAdapterPosition returns null
     * and rows() would fail.
     */
    private static void layout(Activity a) {
        // Runs pending posts first (fragment attachment, adapter updates) so the layout sees them,
        // then again afterwards for anything the layout posted.
        idle(0);
        View decor = a.getWindow().getDecorView();
        decor.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle(0);
    }

    /**
     * Returns the root view of the first attached fragment of that type; throws an AssertionError
     * naming the type when none is attached, for example while the pager was never built.
     */
    private static View page(AppForestMainActivity a, Class<? extends Fragment> type) {
        for (Fragment fragment : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type);
    }

    /**
     * Lays out first so recent adapter changes are bound, then collects one item view per adapter
     * position; it relies on every row fitting in the 1920-pixel window.
     */
    private static List<View> rows(AppForestMainActivity a, Class<? extends Fragment> type) {
        layout(a);
        RecyclerView list = page(a, type).findViewById(R.id.recyclerViewStatus);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** Rows the list's adapter holds now, read without running the main looper. */
    private static int count(View page) {
        // Tests read this right after the background work has finished, to show that the adapter
        // changes only once the main looper runs.
        return ((RecyclerView) page.findViewById(R.id.recyclerViewStatus)).getAdapter().getItemCount();
    }

    private static List<View> recent(AppForestMainActivity a) {
        return rows(a, StatusFragment.class);
    }

    private static List<View> saved(AppForestMainActivity a) {
        return rows(a, SavedStatusFragment.class);
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static List<String> labels(List<View> rows) {
        List<String> labels = new ArrayList<>();
        // Each row's txtVideoImage label reads "Photo" or "Video" in these tests, so a list of
        // labels records both order and media kind.
        rows.forEach(row -> labels.add(text(row.findViewById(R.id.txtVideoImage))));
        return labels;
    }

    /** Its menu item counts only while it is the current page. */
    private static void savedTab(AppForestMainActivity a) throws InterruptedException {
        ((TabLayout) a.findViewById(R.id.pages_tabs)).getTabAt(1).select();
        // Selecting the tab makes the saved page reload, so the wait keeps a later read from
        // seeing a half-loaded list.
        awaitSaved(a);
    }

    /** It reloads in the background on resume and when shown again. */
    private static void awaitSaved(AppForestMainActivity a) throws InterruptedException {
        SwipeRefreshLayout swipe = page(a, SavedStatusFragment.class).findViewById(R.id.swipeToRefresh);
        // The spinner being off is the sign that the background reload has delivered its result.
        await(() -> !swipe.isRefreshing());
    }

    /** Runs the tasks held back from AsyncTask's executor on another thread, as the executor does. */
    static void runInBackground(List<Runnable> tasks) throws InterruptedException {
        // join() returns only when every held task has finished. Results they post to the main
        // looper stay queued until the next idle, which lets a test read the adapter in between.
        Thread worker = new Thread(() -> tasks.forEach(Runnable::run));
        worker.start();
        worker.join();
    }

    private static void clickAlert(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs whatever the button's handler posted, such as a dismissal or a started task.
        idle(0);
    }

    @Test
    public void storagePermissionGatesTheTabs() throws Exception {
        var first = open(false);
        var request = shadowOf(first).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(View.GONE, first.findViewById(R.id.pagerHome).getVisibility());

        var second = open(false);
        // The first opening stored that it already asked, so this one asks nothing and shows the
        // "Need Storage Permission" dialog instead.
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertEquals("Need Storage Permission", text(ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)));
        // Drops intents recorded earlier so that next() returns the one the dialog button starts.
        shadowOf(app).clearNextStartedActivities();
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        Intent settings = next(second);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens for this app's own package through a "package:" URI.
        assertEquals("package:com.pellatra.whatsweb", settings.getDataString());
        // Clearing downloads still works while the permission is missing: it confirms and shows
        // its toast.
        shadowOf(second).clickMenuItem(R.id.menu_clear_downloads);
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        awaitToast("Successfully cleared");

        // With a rationale due, the dialog's positive button asks for the permission again, under
        // the same request code.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        var rationale = open(false);
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(100, shadowOf(rationale).getLastRequestedPermission().requestCode);

        var granted = open(true);
        TabLayout tabs = granted.findViewById(R.id.pages_tabs);
        assertEquals("Recent Status", text(tabs.getTabAt(0).getCustomView()));
        assertEquals("Saved Status", text(tabs.getTabAt(1).getCustomView()));
        ViewPager pager = granted.findViewById(R.id.pagerHome);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());

        // Feeding a grant into the callback of the first, gated activity builds the two-page pager
        // afterwards.
        first.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, first.findViewById(R.id.pagerHome).getVisibility());
        assertEquals(2, ((ViewPager) first.findViewById(R.id.pagerHome)).getAdapter().getCount());
    }

    @Test
    public void recentTabListsStatusesAndOpensWhatsApp() throws Exception {
        // The video is two hours old and the photo one, so newest first gives Photo, then Video.
        file(STATUSES, "video.mp4", 2 * HOUR);
        file(STATUSES, "photo.jpg", HOUR);
        var activity = open(true);

        assertEquals(asList("Photo", "Video"), labels(recent(activity)));

        View openWhatsApp = page(activity, StatusFragment.class).findViewById(R.id.txtBtnOpenWhatsApp);
        openWhatsApp.performClick();
        // No launchable WhatsApp is known to the package manager yet, so the button only shows a
        // toast.
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());

        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = whatsApp.activityInfo.name = "com.whatsapp";
        // Registers an activity for the launcher intent limited to package com.whatsapp, so the
        // app can find something to start there.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp"), whatsApp);
        openWhatsApp.performClick();
        assertEquals("com.whatsapp", next(activity).getComponent().getPackageName());
    }

    @Test
    public void saveFromRecentRowCopiesFileAndDropsRow() throws Exception {
        File photo = file(STATUSES, "photo.jpg", HOUR);
        file(STATUSES, "video.mp4", 2 * HOUR);
        var activity = open(true);

        // Row 0 is the photo because it is the newer file.
        click(recent(activity).get(0), R.id.imgDownloadShare);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof SpotsDialog && progress.isShowing());
        // The copy goes into the saved folder under the same file name, and the saved status drops
        // out of the recent list.
        awaitToast("Status saved");
        File copy = new File(StatusFileUtils.getStatusDir(), photo.getName());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
        List<View> rows = recent(activity);
        assertEquals(asList("Video"), labels(rows));
        // After one second of main-looper time, the progress dialog must have closed.
        idle(1000);
        assertFalse(progress.isShowing());

        // A file of the same name is already in the saved folder.
        file(SAVED, "video.mp4", 0);
        int toasts = ShadowToast.shownToastCount();
        // Tapping save on that row shows no new dialog and no toast, and the row stays.
        click(rows.get(0), R.id.imgDownloadShare);
        idle(0);
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, recent(activity).size());
    }

    @Test
    public void saveOfVanishedStatusFailsAndKeepsRow() throws Exception {
        File photo = file(STATUSES, "photo.jpg", HOUR);
        var activity = open(true);
        View row = recent(activity).get(0);

        // The row was built while the file still existed, so the save finds its source gone.
        assertTrue(photo.delete());
        click(row, R.id.imgDownloadShare);
        awaitToast("Failed to save");
        assertEquals(1, recent(activity).size());
    }

    @Test
    public void savedTabListsAllAndDeletesInSelectMode() throws Exception {
        // Old is two days old and still listed, so the saved list has no one-day limit. notes.txt
        // is left out, and newest first gives Video, then Photo.
        file(SAVED, "old.jpg", 48 * HOUR);
        File video = file(SAVED, "new.mp4", HOUR);
        file(SAVED, "notes.txt", 0);
        var activity = open(true);
        savedTab(activity);

        List<View> rows = saved(activity);
        assertEquals(asList("Video", "Photo"), labels(rows));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.imgDeleteSavedStatus).getVisibility());

        // clickMenuItem returns true only when the item was handled, which needs the saved page to
        // be current.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menuDelete));
        rows = saved(activity);
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.imgDeleteSavedStatus).getVisibility());
        click(rows.get(0), R.id.imgDownloadShare);
        // In select mode, tapping share on a row starts nothing.
        assertNull(next(activity));

        click(rows.get(0), R.id.imgDeleteSavedStatus);
        awaitToast("Status deleted");
        assertFalse(video.exists());
        assertEquals(asList("Photo"), labels(saved(activity)));
    }

    @Test
    public void savedRowSharesToWhatsAppOrThroughChooser() throws Exception {
        File photo = file(SAVED, "photo.jpg", HOUR);
        var activity = open(true);
        savedTab(activity);
        View row = saved(activity).get(0);

        click(row, R.id.imgShareSavedWhatsApp);
        Intent send = next(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The share lock ignores taps for a second after a share, so without this wait the second
        // tap would start nothing.
        idle(1000);
        click(row, R.id.imgDownloadShare);
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose one...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(photo), shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void clearEmptiesSavedFolderAfterYes() throws Exception {
        file(SAVED, "a.jpg", HOUR);
        file(SAVED, "b.mp4", 2 * HOUR);
        var activity = open(true);
        savedTab(activity);
        assertEquals(2, saved(activity).size());

        shadowOf(activity).clickMenuItem(R.id.menu_clear_downloads);
        // No deletes nothing; only the positive answer empties the folder.
        clickAlert(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, StatusFileUtils.getStatusDir().list().length);

        shadowOf(activity).clickMenuItem(R.id.menu_clear_downloads);
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        awaitToast("Successfully cleared");
        assertEquals(0, StatusFileUtils.getStatusDir().list().length);
        // The saved list reloads in the background after the clear, so the wait comes before the
        // rows are read.
        awaitSaved(activity);
        assertEquals(0, saved(activity).size());
    }

    @Test
    public void helpOpensAndClosesAndOpensWhatsApp() {
        var activity = open(true);
        activity.findViewById(R.id.help).performClick();
        Intent help = next(activity);
        assertEquals(App_Forest_HelpActivity.class.getName(), help.getComponent().getClassName());

        // A new help screen is built for each button, since back and cancel finish theirs. Opening
        // WhatsApp keeps the screen and shows a toast, because no WhatsApp is registered in this
        // test.
        for (int id : new int[]{R.id.back, R.id.txtBtnCancelDialog, R.id.txtBtnOpenWhatsApp}) {
            var screen = Robolectric.buildActivity(App_Forest_HelpActivity.class, help).setup().get();
            screen.findViewById(id).performClick();
            assertEquals(id != R.id.txtBtnOpenWhatsApp, screen.isFinishing());
        }
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentListKeepsLastDayUnsavedMediaNewestFirst() throws Exception {
        file(STATUSES, "b.mp4", 2 * HOUR);
        file(STATUSES, "a.jpg", HOUR);
        file(STATUSES, "c.jpg", 23 * HOUR);
        file(STATUSES, "old.jpg", 25 * HOUR);
        file(STATUSES, "notes.txt", 0);
        file(STATUSES, "done.jpg", 0);
        file(SAVED, "done.jpg", 0);
        List<String> names = new ArrayList<>();
        StatusFragment.loadStatuses(5, new ArrayList<>()).forEach(status -> names.add(status.fileName));
        ArrayList<ModelSaved> list = new ArrayList<>();
        StatusFileUtils.loadStatuses(5, list);
        list.forEach(status -> names.add(status.fileName));
        // list already holds the three results, yet only three names come back, so earlier
        // contents do not carry over.
        SavedStatusFragment.loadStatuses(5, list).forEach(status -> names.add(status.fileName));
        assertEquals(asList("a.jpg", "b.mp4", "c.jpg", "a.jpg", "b.mp4", "c.jpg", "a.jpg", "b.mp4", "c.jpg"), names);
    }

    @Test
    public void savedFolderThatCannotBeMadeLeavesRecentListed() throws Exception {
        file(STATUSES, "a.jpg", HOUR);
        // A plain file named Pictures at the storage root stops the saved folder from being
        // created as a directory.
        file("", "Pictures", 0);
        assertNull(StatusFileUtils.getStatusDir());
        ArrayList<ModelSaved> list = new ArrayList<>();
        // Mode 6 yields nothing without the saved folder, while mode 5 still lists the recent
        // status.
        StatusFileUtils.loadStatuses(6, list);
        assertTrue(list.isEmpty());
        StatusFileUtils.loadStatuses(5, list);
        assertEquals(1, list.size());
        assertEquals(1, StatusFragment.loadStatuses(5, new ArrayList<>()).size());
        assertEquals(1, SavedStatusFragment.loadStatuses(5, new ArrayList<>()).size());
    }

    @Test
    public void refreshFillsTabsOnUiThreadAndShowsEmpty() throws Exception {
        File photo = file(STATUSES, "photo.jpg", HOUR);
        var activity = open(true);
        List<Runnable> tasks = new ArrayList<>();
        // The executor override holds back every AsyncTask in tasks instead of running it, so the
        // test decides when the refresh's background part runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        View recent = page(activity, StatusFragment.class);
        StatusDetailsTest.pullDown(recent.findViewById(R.id.swipeToRefresh));
        // Deleted before the held load runs, so the background result is an empty list.
        assertTrue(photo.delete());
        runInBackground(tasks);
        // The worker has finished, but the adapter still shows the old row until the posted result
        // runs on the main looper.
        assertEquals(1, count(recent));
        idle(0);
        assertEquals(0, count(recent));
        assertEquals(View.VISIBLE, recent.findViewById(R.id.layoutEmpty).getVisibility());

        // Clears the override so the saved tab's reload runs without being held back.
        ShadowPausedAsyncTask.overrideExecutor(null);
        savedTab(activity);
        View saved = page(activity, SavedStatusFragment.class);
        assertEquals(View.VISIBLE, saved.findViewById(R.id.layoutEmpty).getVisibility());
        file(SAVED, "photo.jpg", 0);
        tasks.clear();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        StatusDetailsTest.pullDown(saved.findViewById(R.id.swipeToRefresh));
        runInBackground(tasks);
        assertEquals(0, count(saved));
        idle(0);
        assertEquals(1, count(saved));
        assertEquals(View.GONE, saved.findViewById(R.id.layoutEmpty).getVisibility());
    }

    @Test
    public void spotsDialogKeepsMessageSetBeforeShow() {
        SpotsDialog dialog = new SpotsDialog(Robolectric.buildActivity(Activity.class).setup().get());
        // The message is set before show(), when the dialog's views may not exist yet, and must
        // still appear once it is shown.
        dialog.setMessage("Saving");
        dialog.show();
        assertEquals("Saving", text(dialog.findViewById(R.id.dmax_spots_title)));
        dialog.setMessage("Saved");
        assertEquals("Saved", text(dialog.findViewById(R.id.dmax_spots_title)));
    }

    @Test
    public void missingOrEmptyStatusFolderGivesEmptyList() throws Exception {
        assertEquals(0, recent(open(true)).size());
        File statuses = new File(Environment.getExternalStorageDirectory(), STATUSES);
        ArrayList<ModelSaved> list = new ArrayList<>();
        // The first pass runs with no status folder and the second with an empty one; both give an
        // empty result.
        for (boolean exists : new boolean[]{false, true}) {
            assertEquals(exists, statuses.isDirectory());
            assertTrue(StatusFragment.loadStatuses(5, new ArrayList<>()).isEmpty());
            StatusFileUtils.loadStatuses(5, list);
            assertTrue(list.isEmpty());
            statuses.mkdirs();
        }
    }

    @Test
    public void shareLockIgnoresTapsWithinASecond() {
        var activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Main-looper time since the previous tap: taps at 0, 0 and 999 ms fall within the lock,
        // and the tap at 1000 ms is let through. So only taps 0 and 3 start an activity, even
        // though a.jpg does not exist.
        long[] waits = {0, 0, 999, 1};
        for (int tap = 0; tap < waits.length; tap++) {
            idle(waits[tap]);
            StatusFileUtils.shareFile(activity, "a.jpg");
            assertEquals("tap " + tap, tap == 0 || tap == 3, next(activity) != null);
        }
    }
}
