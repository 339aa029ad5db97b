/*
 * Home menu of image tiles that route the user elsewhere. Most tiles ask the host MainActivity to
 * open a page through NavigateToPages. The profile tile chooses between the profile and login
 * pages based on the SimpleFacebook login state. The pay tile launches an external app if it is
 * installed and otherwise opens its store listing. initView looks up every tile and must run
 * before initAction attaches the listeners. Unlike the other pages, it sends no analytics and sets
 * no header.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.ui.MainActivity;
import com.sromku.simple.fb.SimpleFacebook;

public class MainFragment extends Fragment {
    /**
     * Single cached instance handed out by getInstance.
     */
    private static MainFragment mainFragment;

    private View mRootLayout;

    private ImageView mArcadeImageView, mTheClubImageView, mThePubImageView, mEventsImageView,
            mSocialWallImageView, mReserveTableImageView, mAboutUsImageView, mMyProfileImageView,
            mPayNowImageView;


    /**
     * Returns a new fragment only when none is cached or the cached one is detached.
     */
    public static MainFragment getInstance() {
        if (mainFragment == null || mainFragment.isDetached())
            mainFragment = new MainFragment();
        return mainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = inflater.inflate(R.layout.fragment_main, container, false);
        // The listeners in initAction use the views found here, so this order is required.
        initView();
        initAction();
        return mRootLayout;
    }

    private void initView() {
        mArcadeImageView = (ImageView) mRootLayout.findViewById(R.id.iv_main_arcade);
        mTheClubImageView = (ImageView) mRootLayout.findViewById(R.id.iv_main_theclub);
        mThePubImageView = (ImageView) mRootLayout.findViewById(R.id.iv_main_thepub);
        mEventsImageView = (ImageView) mRootLayout.findViewById(R.id.iv_main_events);
        mSocialWallImageView = (ImageView) mRootLayout.findViewById(R.id.iv_main_socialwall);
        mReserveTableImageView = (ImageView) mRootLayout.findViewById(R.id.iv_main_reservetable);
        mAboutUsImageView = (ImageView) mRootLayout.findViewById(R.id.iv_main_aboutus);
        mMyProfileImageView = (ImageView) mRootLayout.findViewById(R.id.iv_main_myprofile);
        mPayNowImageView = (ImageView) mRootLayout.findViewById(R.id.iv_main_paynow);
    }

    /**
     * Each listener casts the host to MainActivity, so this fragment works only inside that
     * activity. Every navigation tile passes false as the second argument.
     */
    private void initAction() {
        mArcadeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).NavigateToPages(EPages.ARCADE, false);
            }
        });

        mTheClubImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).NavigateToPages(EPages.THECLUB, false);
            }
        });

        mThePubImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).NavigateToPages(EPages.THEPUB, false);
            }
        });

        mEventsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).NavigateToPages(EPages.EVENTS, false);
            }
        });

        mSocialWallImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).NavigateToPages(EPages.SOCIALWALL, false);
            }
        });

        mReserveTableImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).NavigateToPages(EPages.RESERVETABLE, false);
            }
        });

        mAboutUsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).NavigateToPages(EPages.ABOUTUS, false);
            }
        });

        mMyProfileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the login state at tap time, so a login or logout made elsewhere takes
                // effect on the next tap without rebuilding the view.
                if (SimpleFacebook.getInstance(getActivity()).isLogin())
                    ((MainActivity) getActivity()).NavigateToPages(EPages.MYPROFILE, false);
                else
                    ((MainActivity) getActivity()).NavigateToPages(EPages.LOGIN, false);
            }
        });

        mPayNowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // and that exception is what sends control to the store fallback below.
                PackageManager packageManager = getActivity().getPackageManager();
                try {
                    packageManager.getPackageInfo("com.beamwallet", PackageManager.GET_ACTIVITIES);
                    // Looks up the package's launcher entry point and starts it as a separate
                    // activity.
                    Intent LaunchIntent = getActivity().getPackageManager()
                            .getLaunchIntentForPackage("com.beamwallet");
                    startActivity(LaunchIntent);
                } catch (PackageManager.NameNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The market scheme opens the package's page in the device's app store.
                    intent.setData(Uri.parse("market://details?id=com.beamwallet"));
                    startActivity(intent);
                }
            }
        });
    }
}
