/*
 * Shows the arcade start screen. initView reports the screen to the host PagesActivity's tracker,
 * sets the header and applies fonts. initAction makes the start row launch the MainGame activity.
 * The fragment casts getActivity() to PagesActivity, so it needs that activity as host.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.spacerocket.MainGame;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;

public class ArcadeFragment extends Fragment {

    private View mRootLayout;
    private static ArcadeFragment arcadeFragment;
    private RelativeLayout mStartLayout;

    /**
     * Returns the cached fragment, creating and caching a new one only when none exists or the
     * cached one is detached.
     */
    public static ArcadeFragment getInstance() {
        if (arcadeFragment == null || arcadeFragment.isDetached()) {
            arcadeFragment = new ArcadeFragment();
        }
        return arcadeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = inflater.inflate(R.layout.fragment_arcade, container, false);
        // initView must run before initAction because it assigns mStartLayout, which initAction
        // uses.
        initView();
        initAction();
        loadData();
        return mRootLayout;
    }

    private void initView() {
        // GA
        ((PagesActivity) getActivity()).mTracker.setScreenName("arcade");
        ((PagesActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((PagesActivity) getActivity()).setHeader(getString(R.string.menu_arcade), false);
        // This face is loaded from the app's assets on every onCreateView, while the bold face
        // comes from the shared FontManager.
        Typeface StarJedi = Typeface.createFromAsset(getActivity().getAssets(), "Starjedi.ttf");
        TextView spaceTextView = (TextView) mRootLayout.findViewById(R.id.tv_arcade_space);
        spaceTextView.setTypeface(StarJedi);
        TextView startTextView = (TextView) mRootLayout.findViewById(R.id.tv_arcade_start);
        startTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
        mStartLayout = (RelativeLayout) mRootLayout.findViewById(R.id.rl_arcade_start);
    }

    private void initAction() {
        mStartLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((PagesActivity) getActivity()).mTracker.send(new HitBuilders.EventBuilder().setCategory("Arcade").setAction("StartGame").build());
                StereoArcadeHelper.playTapSound();
                // Explicit intent to the game activity, so it opens on top of the current activity
                // and Back returns here.
                Intent i = new Intent(getActivity(), MainGame.class);
                startActivity(i);
            }
        });
    }

    private void loadData() {

    }
}
