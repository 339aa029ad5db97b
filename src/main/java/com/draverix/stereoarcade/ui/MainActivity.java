/*
 * Hosts the home menu fragment, and NavigateToPages opens PagesActivity with an intent carrying
 * the chosen page and the startCoupon flag.
 */
package com.draverix.stereoarcade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.ui.fragment.MainFragment;

/**
 * The home menu; each tile opens its page in PagesActivity.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment itself, so
        // replacing it again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, MainFragment.getInstance()).commit();
        }
    }

    public void NavigateToPages(EPages page, boolean startCoupon) {
        Intent intent = new Intent(this, PagesActivity.class);
        page.attachTo(intent);
        intent.putExtra("startCoupon", startCoupon);
        startActivity(intent);
    }
}
