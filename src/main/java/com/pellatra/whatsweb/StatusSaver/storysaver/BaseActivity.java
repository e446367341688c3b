/*
 * A shared AppCompat base for the status screens. It installs the layout's toolbar as the support
 * action bar, and offers short toasts and colour lookup through the application context.
 * initToolbar must run after setContentView, because it finds R.id.toolbar in the inflated layout.
 * Both it and the overridden setTitle write to getSupportActionBar, so a title can only be set
 * once a toolbar has been installed. The remaining overrides only call the superclass.
 */
package com.pellatra.whatsweb.StatusSaver.storysaver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.pellatra.whatsweb.R;

public class BaseActivity extends AppCompatActivity {
    private Toolbar toolbar;

    /**
     * The layout must contain a Toolbar with id toolbar, or setSupportActionBar gets nothing to
     * install.
     */
    public void initToolbar(String title) {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(title);
    }

    @SuppressLint("WrongConstant")
    public void showToast(String message) {
        // Uses the application context, so the toast does not depend on this activity staying
        // alive.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a colour resource id and resolves it through ContextCompat, which also works on older
     * platform versions.
     */
    public int getColorCompat(int color) {
        return ContextCompat.getColor(getApplicationContext(), color);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setTitle(CharSequence title) {

        getSupportActionBar().setTitle(title);
    }


}
