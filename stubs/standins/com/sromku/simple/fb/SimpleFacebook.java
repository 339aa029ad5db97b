// Stand-in for Simple Facebook's SimpleFacebook: an in-memory session with a made-up access token;
// getProfile answers the picture URL in the system property "stereoarcade.fb.picture", publish a
// made-up post id, or fails as Facebook does for a photo without an image. Callbacks run at once on
// the caller's thread. Not the real library.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.UUID;

public class SimpleFacebook {
    private static final SimpleFacebook INSTANCE = new SimpleFacebook();
    private String mAccessToken;
    private int mPostCount;

    public static SimpleFacebook getInstance() {
        return INSTANCE;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return INSTANCE;
    }

    public boolean isLogin() {
        return mAccessToken != null;
    }

    public void login(OnLoginListener listener) {
        mAccessToken = "fb-" + UUID.randomUUID();
        listener.onLogin(mAccessToken, new ArrayList<Permission>(), new ArrayList<Permission>());
    }

    public void logout(OnLogoutListener listener) {
        mAccessToken = null;
        listener.onLogout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getProfile(Profile.Properties properties, OnProfileListener listener) {
        listener.onComplete(new Profile(System.getProperty("stereoarcade.fb.picture")));
    }

    public void publish(Photo photo, boolean withDialog, OnPublishListener listener) {
        if (!isLogin()) {
            listener.onFail("not logged in");
            return;
        }
        if (photo.getImage() == null) {
            listener.onFail("(#324) Requires upload file");
            return;
        }
        listener.onComplete("post-" + ++mPostCount);
    }
}
