package com.melnebex.view.tutorial.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melnebex.R;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.activity.HomeActivity;

/**
 * The tutorial page. Opened after the first connection ("firstCo"), it leads on to the home
 * screen; opened from the menu, it closes back to it.
 */
public class TutorialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        trackScreenView("tutorial", getClass().getSimpleName());
        findViewById(R.id.button_tutorial_done).setOnClickListener(v -> {
            if (getIntent().getBooleanExtra("firstCo", false)) {
                startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
        });
    }
}
