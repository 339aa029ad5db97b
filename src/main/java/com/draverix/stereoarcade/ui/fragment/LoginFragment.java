/*
 * Shows a login prompt. When its view is created it reports a "login" screen view to the host
 * activity's tracker, sets the header, applies fonts to the labels and makes the login panel start
 * the activity's login flow on tap. It depends on being hosted by PagesActivity, whose tracker,
 * header setter and login method it calls.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;

public class LoginFragment extends Fragment {
    /**
     * Cached instance; getInstance replaces it when it is null or detached.
     */
    private static LoginFragment loginFragment;

    private View mRootLayout;

    private RelativeLayout mFbLayout;

    public static LoginFragment getInstance() {
        if (loginFragment == null || loginFragment.isDetached())
            loginFragment = new LoginFragment();
        return loginFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = inflater.inflate(R.layout.fragment_login, container, false);
        // initAction reads mFbLayout, which is assigned only in initView, so the order matters.
        initView();
        initAction();

        return mRootLayout;
    }

    /**
     * Each cast to PagesActivity throws ClassCastException if the fragment is attached to any
     * other activity.
     */
    public void initView() {
        ((PagesActivity) getActivity()).mTracker.setScreenName("login");
        ((PagesActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((PagesActivity) getActivity()).setHeader(getString(R.string.menu_profile), false);

        TextView labelOne = (TextView) mRootLayout.findViewById(R.id.tv_youneedto);
        labelOne.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

        TextView labelTwo = (TextView) mRootLayout.findViewById(R.id.tv_havefullaccess);
        labelTwo.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

        TextView fbText = (TextView) mRootLayout.findViewById(R.id.tv_fblogin);
        fbText.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());

        // The whole panel is the tap target, not just the text inside it.
        mFbLayout = (RelativeLayout) mRootLayout.findViewById(R.id.rl_fblogin_layout);
    }

    public void initAction() {
        mFbLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap sound plays before control passes to the activity's login method.
                StereoArcadeHelper.playTapSound();
                ((PagesActivity) getActivity()).logInWithFacebook();
            }
        });
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
