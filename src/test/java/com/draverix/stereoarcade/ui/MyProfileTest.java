/*
 * Tests the profile page of a user signed in both to the app and to Facebook: the avatar loaded
 * online versus offline, the coupon and tutorial buttons, the store-or-app ride button, and
 * sign-out with and without a session. A system property points the picture at the stub server and
 * is cleared after each test.
 */
package com.draverix.stereoarcade.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.stubs.StubServers;
import com.draverix.stereoarcade.ui.fragment.MyCouponFragment;
import com.draverix.stereoarcade.ui.fragment.TutorialPageFragment;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sromku.simple.fb.SimpleFacebook;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyProfileTest extends AppTestBase {

    private static PagesActivity profile() {
        // The profile needs both the app sign-in and a Facebook login.
        signIn("fb-profile");
        logInToFacebook();
        return openPage(EPages.MYPROFILE);
    }

    @After
    public void clearPicture() {
        // The picture property is set by one test, and clearing it after each test keeps it out of
        // later tests.
        System.clearProperty("stereoarcade.fb.picture");
    }

    @Test
    public void showsFacebookPictureAsRoundAvatarWhenOnline() throws Exception {
        // StubServers.start() gives the base address, so the picture is served as the stub's
        // avatar image.
        System.setProperty("stereoarcade.fb.picture", StubServers.start() + "/images/avatar.png");
        ImageView avatar = view(profile(), R.id.profile_userIv);
        // A circle drawable shows the image loader applied its round displayer.
        await(() -> avatar.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);

        // With no active network, a newly opened profile page must show the no-internet toast and
        // leave the avatar unrounded.
        shadowOf((ConnectivityManager) avatar.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PagesActivity offline = openPage(EPages.MYPROFILE);
        assertEquals(offline.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(((ImageView) view(offline, R.id.profile_userIv)).getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
    }

    @Test
    public void couponAndTutorialOpenTheirPages() {
        PagesActivity a = profile();
        a.findViewById(R.id.profile_couponBtn).performClick();
        idle();
        // The coupon button changes both the current page and the fragment in the container.
        assertEquals(EPages.COUPON, a.mCurrentPage);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fr_pages_container) instanceof MyCouponFragment);

        // Back returns to the profile before the tutorial button is clicked.
        a.onBackPressed();
        idle();
        a.findViewById(R.id.profile_tutorialBtn).performClick();
        idle();
        assertEquals(EPages.TUTORIAL, a.mCurrentPage);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fr_pages_container) instanceof TutorialPageFragment);
    }

    @Test
    public void careemOpensStorePageOrInstalledApp() throws Exception {
        PagesActivity a = profile();
        a.findViewById(R.id.profile_uberBtn).performClick();
        // The app is not installed yet, so the button opens its store page first.
        assertEquals("market://details?id=com.careem.acma", shadowOf(a).getNextStartedActivity().getDataString());

        // After installing the package, the same button starts its launch component.
        ComponentName careem = installApp("com.careem.acma");
        a.findViewById(R.id.profile_uberBtn).performClick();
        assertEquals(careem, shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void signOutEndsSessionAndReturnsHome() throws Exception {
        // No sign-in or Facebook login here, so sign-out has nothing to end.
        PagesActivity a = openPage(EPages.MYPROFILE);
        a.findViewById(R.id.profile_signOutBtn).performClick();
        assertNull("no session, nothing to end", shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        // The profile page is reached through the home tile, so a real home screen exists for
        // sign-out to return to.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        logInToFacebook();
        home.findViewById(R.id.iv_main_myprofile).performClick();
        PagesActivity page = follow(home, PagesActivity.class);
        page.findViewById(R.id.profile_signOutBtn).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
        // Sign-out must also end the Facebook session.
        assertFalse(SimpleFacebook.getInstance().isLogin());

        // Robolectric ignores launch modes: the device's part follows the one the manifest gives.
        int mode = page.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
        // With singleTask the existing home instance is reused. Otherwise a new one is built from
        // the started intent.
        MainActivity shown = mode == ActivityInfo.LAUNCH_SINGLE_TASK ? home
                : Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull("the home menu shows its tiles", shown.findViewById(R.id.iv_main_thepub));
    }
}
