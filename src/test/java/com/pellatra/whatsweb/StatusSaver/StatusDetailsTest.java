/*
 * Checks the status saver's screens under Robolectric over files written to two folders on
 * external storage: the status folder and the saved folder. Helpers open the status pager with the
 * list StatusFragment.loadStatuses builds, and open the saved pager by tapping a row of the
 * saved-stories list. Each screen is laid out at 1080x1920 so that pages and rows exist, and a
 * page's views are reached through the tag FragmentPagerAdapter gives each page's fragment.
 * Background work is awaited by polling the main looper, and the After hook moves the clock past
 * StatusFileUtils' share lock so each test starts free of it.
 */
package com.pellatra.whatsweb.StatusSaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.fragments.StatusFragment;
import com.pellatra.whatsweb.StatusSaver.model.ModelStatus;
import com.pellatra.whatsweb.StatusSaver.storysaver.AppForestSavedDetails;
import com.pellatra.whatsweb.StatusSaver.storysaver.AppForestSavedStories;
import com.pellatra.whatsweb.StatusSaver.storysaver.AppForestStatusDetails;
import com.pellatra.whatsweb.StatusSaver.utility.StatusFileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StatusDetailsTest {

    /**
     * Both paths are relative to the external storage root.
     */
    private static final String STATUSES = "WhatsApp/Media/.Statuses", SAVED = "Pictures/Status Saver";

    /** Writes a file whose age in minutes orders the lists (younger is listed first). */
    private static File write(String dir, String name, int minutesOld) throws IOException {
        // The file's content is its own name, so a copied file can later be identified by reading
        // it.
        File f = new File(new File(Environment.getExternalStorageDirectory(), dir), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        // Backdates the file: minutesOld 2 gives a time two minutes ago, which sorts after a file
        // written with 1.
        f.setLastModified(System.currentTimeMillis() - minutesOld * 60_000L);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks finish: idles the main looper until done holds, for at most 5 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s limit; the loop stops as soon as done holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // A last idle so that work posted during the final round also runs, even when done held
        // early.
        idle();
    }

    /** Releases StatusFileUtils' one-second share lock, so the tests do not depend on order. */
    @After
    public void releaseShareLock() {
        // idleFor moves the main looper's clock forward one second and runs the delayed work that
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <A extends Activity> A layout(A a) {
        View decor = a.getWindow().getDecorView();
        // Measures and lays out the whole window at 1080x1920; without this the RecyclerView and
        // ViewPager create no rows or pages to find.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
        return a;
    }

    /** Opens the status pager as StatusAdapter's row click does, over the list StatusFragment loads. */
    private static ActivityController<AppForestStatusDetails> openStatus(int position) {
        // The same 5 goes into the "status" extra as into loadStatuses, so the screen reads the
        // list it was built from.
        ArrayList<ModelStatus> list = StatusFragment.loadStatuses(5, new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppForestStatusDetails.class)
                .putExtra("model_status", list).putExtra("position", position).putExtra("status", 5);
        ActivityController<AppForestStatusDetails> c = Robolectric.buildActivity(AppForestStatusDetails.class, intent).setup();
        layout(c.get());
        return c;
    }

    private static AppForestSavedStories openStories() {
        return layout(Robolectric.buildActivity(AppForestSavedStories.class).setup().get());
    }

    private static View row(Activity stories, int i) {
        RecyclerView list = stories.findViewById(R.id.recyclerViewStatus);
        // Lays out again first, so the holder for position i is bound before the lookup.
        layout(stories);
        // The holder is null for a row that is not laid out, and the call then fails with a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Opens the saved pager by tapping a row of the saved list. */
    private static ActivityController<AppForestSavedDetails> openSaved(int i) {
        AppForestSavedStories stories = openStories();
        row(stories, i).performClick();
        // The intent the tapped row started; building it again here runs the saved pager exactly
        // as the app would.
        Intent intent = shadowOf(stories).getNextStartedActivity();
        ActivityController<AppForestSavedDetails> c = Robolectric.buildActivity(AppForestSavedDetails.class, intent).setup();
        layout(c.get());
        return c;
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.pagerStatus);
    }

    private static View page(FragmentActivity a, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // only pages the pager has already created can be found.
        return a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pagerStatus + ":" + i).getView();
    }

    private static void tap(FragmentActivity a, int id) {
        // Looks the id up in the current page only, because neighbouring pages hold views with the
        // same ids.
        page(a, pager(a).getCurrentItem()).findViewById(id).performClick();
        idle();
    }

    private static ShadowVideoView video(FragmentActivity a, int i) {
        return shadowOf((VideoView) page(a, i).findViewById(R.id.video_view));
    }

    private static void assertPager(Activity a, int count, int current) {
        assertEquals(count, pager(a).getAdapter().getCount());
        assertEquals(current, pager(a).getCurrentItem());
    }

    @Test
    public void detailScreensOpenAtTappedRowWithEveryItem() throws IOException {
        for (int i = 0; i < 3; i++) {
            // File i is i minutes old, so the lists run s0, s1, s2 and v0, v1, v2.
            write(STATUSES, "s" + i + ".jpg", i);
            write(SAVED, "v" + i + ".mp4", i);
        }
        // Opened at position 1, with all three statuses in the pager.
        assertPager(openStatus(1).get(), 3, 1);
        // Tapping row 2 of the saved list must open the saved pager at page 2.
        assertPager(openSaved(2).get(), 3, 2);
    }

    @Test
    public void tapAreasPageAndStopAtEnds() throws IOException {
        write(STATUSES, "a.mp4", 2);
        write(STATUSES, "b.mp4", 1);
        write(SAVED, "c.mp4", 2);
        write(SAVED, "d.mp4", 1);
        // The same sequence runs on both screens, because they share the tap areas.
        for (FragmentActivity a : new FragmentActivity[]{openStatus(0).get(), openSaved(0).get()}) {
            tap(a, R.id.clickLeft);
            // Left on the first page stays at page 0.
            assertEquals(0, pager(a).getCurrentItem());
            tap(a, R.id.clickRight);
            assertEquals(1, pager(a).getCurrentItem());
            // Right on the last of the two pages stays at page 1.
            tap(a, R.id.clickRight);
            assertEquals(1, pager(a).getCurrentItem());
            tap(a, R.id.clickLeft);
            assertEquals(0, pager(a).getCurrentItem());
        }
    }

    @Test
    public void statusButtonSavesCurrentStatus() throws Exception {
        write(STATUSES, "a.jpg", 2);
        write(STATUSES, "b.jpg", 1);
        // Newest first gives [b.jpg, a.jpg], so position 1 is a.jpg.
        AppForestStatusDetails a = openStatus(1).get();
        a.findViewById(R.id.fabDownloadStatus).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), SAVED + "/a.jpg");
        // Saving finishes in the background, so the toast is polled for rather than read at once.
        await(() -> "Status saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        // The copy holds the original's content, which write set to its name.
        assertEquals("a.jpg", new String(Files.readAllBytes(saved.toPath())));
        // Exactly one dialog is shown while a save runs; the skipped save below shows none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void statusAlreadySavedIsSkipped() throws IOException {
        write(STATUSES, "a.jpg", 1);
        ActivityController<AppForestStatusDetails> c = openStatus(0);
        // Written after the screen opened, so the duplicate check must happen when the button is
        // tapped.
        write(SAVED, "a.jpg", 1);
        c.get().findViewById(R.id.fabDownloadStatus).performClick();
        idle();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void savedButtonSharesCurrentFileThroughChooser() throws IOException {
        write(SAVED, "a.mp4", 2);
        File b = write(SAVED, "b.jpg", 3);
        // Newest first gives [a.mp4, b.jpg], so row 1 opens b.jpg.
        AppForestSavedDetails a = openSaved(1).get();
        a.findViewById(R.id.fabDownloadStatus).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose one...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(b), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());
    }

    @Test
    public void selectedVideoPlaysAndNeighbourPauses() throws IOException {
        File a = write(STATUSES, "a.mp4", 2), b = write(STATUSES, "b.mp4", 1);
        File c = write(SAVED, "c.mp4", 2), d = write(SAVED, "d.mp4", 1);
        // Newest first gives [b, a] for the statuses and [d, c] for the saved files, so page 0
        // holds b and d.
        assertPlaysSelected(openStatus(0).get(), b, a);
        assertPlaysSelected(openSaved(0).get(), d, c);
    }

    /** The opening video page is started; paging right starts the next and pauses the first. */
    private static void assertPlaysSelected(FragmentActivity a, File page0, File page1) {
        ShadowVideoView first = video(a, 0);
        assertEquals(Uri.fromFile(page0).toString(), first.getVideoURIString());
        // The shadow VideoView never prepares by itself, so the prepared listener is called by
        // hand with no player.
        first.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, first.getCurrentVideoState());
        tap(a, R.id.clickRight);
        assertEquals(Uri.fromFile(page1).toString(), video(a, 1).getVideoURIString());
        // Paging right must pause the video on the page it left.
        assertEquals(ShadowVideoView.PAUSE, first.getCurrentVideoState());
    }

    @Test
    public void pagerKeepsListAndPageOnRecreate() throws IOException {
        for (int i = 0; i < 3; i++) {
            write(STATUSES, "s" + i + ".mp4", i);
            write(SAVED, "v" + i + ".jpg", i);
        }
        ActivityController<?>[] screens = {openStatus(0), openSaved(0)};
        for (ActivityController<?> c : screens) {
            // Two taps right move from page 0 to page 2.
            tap((FragmentActivity) c.get(), R.id.clickRight);
            tap((FragmentActivity) c.get(), R.id.clickRight);
            c.recreate();
            // After recreate the pager must still hold three items and show page 2.
            assertPager(layout((Activity) c.get()), 3, 2);
        }
        AppForestSavedDetails saved = (AppForestSavedDetails) screens[1].get();
        // Share after recreate: files v0 to v2 are 0, 1 and 2 minutes old, so page 2 is v2.jpg.
        saved.findViewById(R.id.fabDownloadStatus).performClick();
        Intent send = shadowOf(saved).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), SAVED + "/v2.jpg")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savedStoriesListsNewestFirstAndDropsOtherFiles() throws IOException {
        write(SAVED, "old.jpg", 30);
        write(SAVED, "new.mp4", 1);
        write(SAVED, "notes.txt", 0);
        AppForestSavedStories a = openStories();
        // notes.txt is not listed even though it is the newest file, so only the two media files
        // count.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerViewStatus)).getAdapter().getItemCount());
        assertEquals("Video", ((TextView) row(a, 0).findViewById(R.id.txtVideoImage)).getText().toString());
        // new.mp4, at 1 minute, lists before old.jpg, at 30, and the label follows the file type.
        assertEquals("Photo", ((TextView) row(a, 1).findViewById(R.id.txtVideoImage)).getText().toString());
    }

    @Test
    public void savedStoriesDeleteButtonTogglesSelectMode() throws IOException {
        write(SAVED, "a.jpg", 1);
        AppForestSavedStories a = openStories();
        // Rows start out of select mode, with their delete icon gone.
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.imgDeleteSavedStatus).getVisibility());
        a.findViewById(R.id.delete).performClick();
        // The toolbar's delete button toggles select mode on every row; a second tap turns it off.
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.imgDeleteSavedStatus).getVisibility());
        a.findViewById(R.id.delete).performClick();
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.imgDeleteSavedStatus).getVisibility());
    }

    @Test
    public void savedStoriesSwipeRefreshShowsNewFile() throws Exception {
        write(SAVED, "a.jpg", 2);
        AppForestSavedStories a = openStories();
        // Written after the list loaded, so only a refresh can show it.
        write(SAVED, "b.mp4", 1);
        RecyclerView list = a.findViewById(R.id.recyclerViewStatus);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeToRefresh);
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is collected into tasks instead of run, so the state in the middle of a
        // refresh can be checked.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        pullDown(swipe);
        StatusSaverTest.runInBackground(tasks);
        // Just after the pull the list holds no items, not the one file it showed before.
        assertEquals(0, list.getAdapter().getItemCount());
        await(() -> !swipe.isRefreshing());
        // After the refresh both files are listed, the newer b.mp4 first with the label Video.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Video", ((TextView) row(a, 0).findViewById(R.id.txtVideoImage)).getText().toString());

        // null puts the normal executor back for the second refresh.
        ShadowPausedAsyncTask.overrideExecutor(null);
        StatusFileUtils.cleanStatusDir();
        pullDown(swipe);
        await(() -> !swipe.isRefreshing());
        // After StatusFileUtils.cleanStatusDir a refresh must show the empty layout.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutEmpty).getVisibility());
    }

    @Test
    public void savedStoriesOpenWhatsAppWithoutItToasts() {
        // No app is installed in the test environment to handle the request, which is why the tap
        // only toasts.
        openStories().findViewById(R.id.txtBtnOpenWhatsApp).performClick();
        idle();
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pulls the list down as a user does. Robolectric draws no frames (drawing time stays 0), so
     * the spinner's animation, whose end calls the refresh listener, is moved into the past and
     * drawn.
     */
    static void pullDown(SwipeRefreshLayout v) {
        long t = SystemClock.uptimeMillis();
        // A 890 px pull in steady steps; the last position repeats for the release.
        int[] ys = {10, 100, 400, 900, 900};
        for (int i = 0; i < ys.length; i++) {
            // The first event is DOWN, the last is UP and the ones between are MOVE, each 10 ms
            // after the previous one.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, v.getWidth() / 2f, ys[i], 0));
        }
        assertTrue(v.isRefreshing());
        for (int i = 0; i < v.getChildCount(); i++) {
            // A start time a minute in the past means the animation is already over when it is
            // next drawn.
            if (v.getChildAt(i).getAnimation() != null) v.getChildAt(i).getAnimation().setStartTime(-60_000);
        }
        // Drawing runs the animation and reaches its end, which calls the refresh listener.
        v.getRootView().draw(new Canvas());
        v.getRootView().draw(new Canvas()); // an animation asks for one frame more after its end
    }
}
