/*
 * Shows the sign-in screen, where the user can log in with Facebook or skip to MainActivity. A
 * successful Facebook login hands the access token to SignInWithFB, whose onSuccess stores the
 * returned app token, starts RegistrationIntentService and opens MainActivity. The SimpleFacebook
 * instance is reassigned in onResume and receives activity results in onActivityResult, so both
 * must stay in place for login to finish. Screen views and logins are reported to the analytics
 * tracker.
 */
package com.draverix.stereoarcade.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverix.stereoarcade.ApplicationObject;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.async.SignInWithFacebookTask;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bo.UserData;
import com.draverix.stereoarcade.logger.ILogger;
import com.draverix.stereoarcade.logger.Logger;
import com.draverix.stereoarcade.util.RegistrationIntentService;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LoginActivity extends Activity {
    private static final ILogger LOG = Logger.getLogger(LoginActivity.class);
    // Facebook
    private SimpleFacebook mSimpleFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // Obtain the shared Tracker instance.
        Tracker tracker = ApplicationObject.getDefaultTracker();
        // The screen name is set before sending, so this view hit is recorded under login.
        tracker.setScreenName("login");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // initialize facebook configuration
        mSimpleFacebook = SimpleFacebook.getInstance();

        // get the keyhash for the application
        try {
            // Looks up this app's own signing certificates and logs a Base64 SHA digest of each,
            // the key hash Facebook login checks; if the lookup or digest fails, nothing is logged
            // and setup continues.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.draverix.stereoarcade", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        // Declared final before the click handlers so the Facebook button's anonymous listener can
        // capture it; failure, exception and cancel only log, leaving the user on this screen.
        final OnLoginListener onLoginListener = new OnLoginListener() {
            @Override
            public void onFail(String reason) {
                LOG.debug("Failed to login:" + reason);
            }

            @Override
            public void onException(Throwable throwable) {
                LOG.debug("Bad thing happened:" + throwable.getMessage());
            }

            @Override
            public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                LOG.debug("Logged in, acces token received");
                // Category- User, action- Login, no label.
                Tracker tracker = ApplicationObject.getDefaultTracker();
                // Build and send the login event.
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("User")
                        .setAction("Login")
                        .build());
                // A new task is made for each login and given the Facebook access token; the flow
                // continues in SignInWithFB.onSuccess.
                SignInWithFB signInTask = new SignInWithFB();
                signInTask.execute(accessToken);
            }

            @Override
            public void onCancel() {
                LOG.debug("Canceled the login");
            }

        };

        // head text
        TextView tvSignInText = (TextView) findViewById(R.id.tv_singin);
        // All six texts take the regular or bold face from FontManager; each id must exist in
        // activity_login, or findViewById returns null.
        tvSignInText.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

        TextView tvSignIndetail = (TextView) findViewById(R.id.tv_singin_detail);
        tvSignIndetail.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

        TextView tvWelcomText = (TextView) findViewById(R.id.tv_welcome);
        tvWelcomText.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());

        TextView tvFBLogin = (TextView) findViewById(R.id.tv_fblogin);
        tvFBLogin.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());

        TextView tvNotNow = (TextView) findViewById(R.id.tv_notnow);
        tvNotNow.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());

        TextView tvHeaderText = (TextView) findViewById(R.id.tv_login_headertext);
        tvHeaderText.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());

        RelativeLayout rlFB = (RelativeLayout) findViewById(R.id.rl_fblogin_layout);
        rlFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the tap sound, then starts the Facebook login with the shared listener,
                // using the instance last set in onResume.
                StereoArcadeHelper.playTapSound();
                // login to facebook

                mSimpleFacebook.login(onLoginListener);
            }
        });

        RelativeLayout rlNotNow = (RelativeLayout) findViewById(R.id.rl_notnow_layout);
        rlNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StereoArcadeHelper.playTapSound();
                // Skipping stores no token and opens MainActivity; finish() drops this screen so
                // Back does not return to it.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * An inner, non-static class, so its callbacks can start the service and the activity and
     * finish this LoginActivity.
     */
    private class SignInWithFB extends SignInWithFacebookTask {

        @Override
        public void onSuccess(UserData userData) {
            // The returned token is saved before the registration service starts and the login
            // screen is replaced by MainActivity.
            PrefManager.getInstance().setToken(userData.token);
            // Starting the intent service for registering with google
            Intent intent = new Intent(LoginActivity.this, RegistrationIntentService.class);
            startService(intent);
            intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onException(Exception e) {
            // login failed because of server
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh the facebook instance with this activity
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to SimpleFacebook first so the Facebook login result reaches onLoginListener.
        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
