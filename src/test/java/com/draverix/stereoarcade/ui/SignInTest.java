/*
 * Drives the Facebook sign-in control from two places, the standalone login screen and the login
 * page inside PagesActivity, and checks where each one leads. Both tests end with
 * assertVenueTokenStored, so a sign-in only passes when the token saved on the device matches the
 * one the server gives back for the signed-in profile.
 */
package com.draverix.stereoarcade.ui;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bc.ServerConnector;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.ui.fragment.LoginFragment;
import com.draverix.stereoarcade.ui.fragment.MyProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTestBase {

    /**
     * Compares the token kept in PrefManager with the token in the profile that ServerConnector
     * fetches. It fails when the app saved a token other than the one the server ties to the
     * profile.
     */
    private static void assertVenueTokenStored() {
        String token = PrefManager.getInstance().getToken();
        assertEquals(token, new ServerConnector().getUserProfile().token);
    }

    @Test
    public void loginScreenFacebookButtonSignsInAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_fblogin_layout).performClick();
        await(login::isFinishing);
        follow(login, MainActivity.class);
        assertVenueTokenStored();
    }

    @Test
    public void profileLoginPageSignsInAndOpensMyProfile() throws Exception {
        PagesActivity pages = openPage(EPages.LOGIN);
        assertTrue(pages.getSupportFragmentManager().findFragmentById(R.id.fr_pages_container) instanceof LoginFragment);
        view(pages, R.id.rl_fblogin_layout).performClick();
        // The page field is awaited first, and the container is checked only after idle. Only then
        // must it hold MyProfileFragment in place of the LoginFragment asserted above.
        await(() -> pages.mCurrentPage == EPages.MYPROFILE);
        idle();
        assertTrue(pages.getSupportFragmentManager().findFragmentById(R.id.fr_pages_container) instanceof MyProfileFragment);
        assertVenueTokenStored();
    }
}
