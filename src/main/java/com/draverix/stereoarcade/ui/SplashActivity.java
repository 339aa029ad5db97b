/*
 * Shows a logo as the whole screen and starts BeaconService; after 1.5 seconds it opens
 * LoginActivity when the stored token is NO_TOKEN, or MainActivity otherwise, then finishes so
 * that Back does not return to the splash.
 */
package com.draverix.stereoarcade.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.util.BeaconService;

/**
 * Shows the logo, starts the beacon service, then opens the home menu for a signed-in user or the
 * login screen for anyone else.
 */
public class SplashActivity extends Activity {
    private static final long SPLASH_DELAY = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.splash_logo);
        setContentView(logo);

        startService(new Intent(this, BeaconService.class));

        // new Handler() binds to the looper of the thread running onCreate, so the navigation runs
        // on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PrefManager.getInstance().getToken().equals("NO_TOKEN")) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                finish();
            }
        }, SPLASH_DELAY);
    }
}
