/*
 * A help screen with three buttons. Back finishes the activity, cancel goes through onBackPressed,
 * and the open button passes this activity to StatusFileUtils.openWhatsApp.
 */
package com.pellatra.whatsweb.StatusSaver.storysaver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatra.whatsweb.R;
import com.pellatra.whatsweb.StatusSaver.utility.StatusFileUtils;

public class App_Forest_HelpActivity extends Activity {

    ImageView backButton;
    TextView cancelButton;
    TextView openWhatsAppButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_forest_help);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls finish directly, unlike the cancel button below, which goes through
                // onBackPressed.
                finish();
            }
        });
        cancelButton = findViewById(R.id.txtBtnCancelDialog);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        openWhatsAppButton = findViewById(R.id.txtBtnOpenWhatsApp);
        openWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity itself is passed as the context, so any start made with it comes
                // from this screen.
                StatusFileUtils.openWhatsApp(App_Forest_HelpActivity.this);
            }
        });

    }
}
