/*
 * Shows a fixed about page under a toolbar whose up arrow and the back key both open a new home
 * screen and close this one.
 */
package com.selnenia.hostelsdirectory.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.selnenia.hostelsdirectory.R;

/**
 * A plain page about the app; back returns home.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = findViewById(R.id.toolbar_about_us);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ((TextView) findViewById(R.id.toolbar_title)).setText("About Us");
            // The title already sits in the toolbar's own text view, so the built-in action bar
            // title is blanked to keep it from showing twice.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts home directly instead of calling the default back handling, then finishes so this
        // page does not stay beneath home.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
