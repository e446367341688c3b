/*
 * Resolves the launcher activity from the app's manifest through the package manager, builds it
 * with Robolectric under that MAIN intent and prints its class name. It then walks the view tree
 * and prints the label of each tile, where a tile is any TextView whose direct parent has a click
 * listener. ViewGroups that don't match are searched through their children, and the walk does not
 * descend below a matched TextView.
 */
package com.pellatra.whatsweb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Host-side launcher, run on its own (see README): starts the activity the manifest names for
 * MAIN/LAUNCHER under Robolectric and prints its name and the labels of its tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when no activity matches, and the next line then throws a
        // NullPointerException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        System.out.println("Started " + activity.getClass().getName());
        printTiles(activity.getWindow().getDecorView());
    }

    private static void printTiles(View view) {
        // The parent is only read once the view is a TextView, so the decor view, whose parent is
        // not a View, never reaches the cast.
        if (view instanceof TextView && ((View) view.getParent()).hasOnClickListeners()) {
            System.out.println("  tile: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTiles(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
