/*
 * Shows the activity_main_first layout and wires its btnVideos button to start MainActivity. This
 * screen does not finish, so Back returns to it.
 */
package com.soldaria.videoplayer.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldaria.videoplayer.R;
import com.soldaria.videoplayer.helpers.BaseActivity;
import com.soldaria.videoplayer.ui.MainActivity;

/**
 * First screen after the splash: its one button leads on to the video list.
 */
public class MainFirstActivityJio extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_first);
        // activity_main_first must contain btnVideos. Otherwise findViewById returns null and
        // onCreate throws.
        findViewById(R.id.btnVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainFirstActivityJio.this, MainActivity.class));
            }
        });
    }
}
