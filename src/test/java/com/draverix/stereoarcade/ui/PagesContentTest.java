/*
 * Checks the content pages opened in PagesActivity: the contact actions on About Us, the
 * reservation web page online and offline, and the two-page tutorial with its indicator and skip
 * button.
 */
package com.draverix.stereoarcade.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bo.EPages;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PagesContentTest extends AppTestBase {
    /**
     * The exact address the reserve-table web view must load.
     */
    private static final String RESERVATION = "http://www.reserveout.com/dubai-en/stereo-arcade-jumeirah-beach-residence";

    /**
     * Clicks the view and returns the activity intent it started, or null if it started none.
     */
    private static Intent click(PagesActivity pages, int id) {
        view(pages, id).performClick();
        return shadowOf(pages).getNextStartedActivity();
    }

    @Test
    public void aboutUsCallsEmailsAndShowsTheMap() {
        PagesActivity pages = openPage(EPages.ABOUTUS);
        Intent dial = click(pages, R.id.rl_aboutus_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456789", dial.getDataString());

        // Email goes through a chooser that wraps the actual send intent.
        Intent chooser = click(pages, R.id.rl_aboutus_email);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"emailaddress@emailaddress.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        Intent map = click(pages, R.id.iv_aboutus_map);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Only the geo scheme is checked, not the location itself.
        assertEquals("geo", map.getData().getScheme());
    }

    @Test
    public void reserveTableLoadsTheReservationPage() {
        WebView web = view(openPage(EPages.RESERVETABLE), R.id.wv_reserve_table);
        assertEquals(RESERVATION, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void reserveTableOfflineShowsToastAndLoadsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // No active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebView web = view(openPage(EPages.RESERVETABLE), R.id.wv_reserve_table);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Offline, the web view must load nothing at all.
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void tutorialPagesFollowTheIndicatorAndSkipReturnsToProfile() {
        // The tutorial is reached from the profile page, which is opened here after a Facebook
        // login.
        logInToFacebook();
        PagesActivity pages = openPage(EPages.MYPROFILE);
        view(pages, R.id.profile_tutorialBtn).performClick();
        idle();
        ViewPager pager = view(pages, R.id.pager);
        ImageView indicator = view(pages, R.id.iv_pager_indicator);
        View skip = view(pages, R.id.rl_skipnow_layout);
        assertEquals(2, pager.getAdapter().getCount());
        // The first page shows the first indicator, and skip stays hidden until the last page.
        assertEquals(R.drawable.pager_indicator_one, shadowOf(indicator.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, skip.getVisibility());

        pager.setCurrentItem(1);
        idle();
        assertEquals(R.drawable.pager_indicator_two, shadowOf(indicator.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Skip on the last page returns to the profile.
        skip.performClick();
        idle();
        assertEquals(EPages.MYPROFILE, pages.mCurrentPage);
        assertEquals(View.VISIBLE, view(pages, R.id.profile_tutorialBtn).getVisibility());
    }
}
