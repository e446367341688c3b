/*
 * Progress dialog that shows a row of dots sliding across one after another, with optional text.
 * onCreate inflates the layout, sets the title and adds one Spot per count read from
 * AppForestProgressLayout. onStart builds one animator per spot and loops them through
 * AnimatorChain, and onStop cancels the loop. The message can be passed to the constructor, or to
 * setMessage before or after creation.
 */
package com.pellatra.whatsweb.StatusSaver.custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.pellatra.whatsweb.R;

public class SpotsDialog extends AlertDialog {
    private Spot[] spots;
    private AnimatorChain animator;
    private int spotCount;
    private CharSequence message;

    public SpotsDialog(Context context) {
        this(context, R.style.SpotsDialogDefault);
    }

    public SpotsDialog(Context context, int theme) {
        super(context, theme);
    }

    public SpotsDialog(Context context, CharSequence message) {
        this(context);
        this.message = message;
    }

    /**
     * With no message, or an empty one, the layout's own title text is left unchanged.
     */
    private void updateTitle() {
        if (message != null && message.length() > 0)
            ((TextView) findViewById(R.id.dmax_spots_title)).setText(message);
    }

    private void initSpots() {
        AppForestProgressLayout progressLayout = findViewById(R.id.dmax_spots_progress);

        // The count comes from the layout's styled attribute, 5 when unset; both spots and the
        // animator array in createAnimators are sized by it.
        spotCount = progressLayout.getSpotsCount();
        spots = new Spot[spotCount];
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.spot_size);
        // The offset is the progress width in pixels, so a spot's x runs from 0 to that width as
        // its factor goes from 0 to 1.
        int offset = getContext().getResources().getDimensionPixelSize(R.dimen.progress_width);

        for (int i = 0; i < spots.length; i++) {
            Spot spot = new Spot(getContext());
            spot.setBackgroundResource(R.drawable.dmax_spots_spot);
            spot.setOffset(offset);
            // A factor of -1 parks each spot at x = -offset until its animator first starts.
            spot.setXFactor(-1);
            progressLayout.addView(spot, size, size);
            spots[i] = spot;
        }
    }

    private Animator[] createAnimators() {
        Animator[] animators = new Animator[spotCount];

        for (int i = 0; i < spots.length; i++) {

            // Animates by calling Spot.setXFactor through reflection on the property name
            // "xFactor", from 0 to 1.
            Animator anim = ObjectAnimator.ofFloat(spots[i], "xFactor", 0, 1);
            anim.setDuration(1500);
            anim.setInterpolator(new SqrtInterpolator());
            // Starts are staggered 150 ms apart: with 5 spots the last starts at 600 ms and ends
            // at 2100 ms, when the whole set ends and AnimatorChain replays it.
            anim.setStartDelay(i * 150);
            animators[i] = anim;
        }

        return animators;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_forest_status_dmax_spots_dialog);
        setCanceledOnTouchOutside(false);
        updateTitle();
        initSpots();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new chain with fresh animators is built on every start; onStop's cancel lets the
        // current pass end without a replay.
        animator = new AnimatorChain(createAnimators());
        animator.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        animator.cancel();
    }

    @Override
    public void setMessage(CharSequence message) {
        // Before onCreate there is no content view yet; onCreate then shows the kept message.
        this.message = message;
        if (getWindow().peekDecorView() != null)
            ((TextView) findViewById(R.id.dmax_spots_title)).setText(message);
    }
}
