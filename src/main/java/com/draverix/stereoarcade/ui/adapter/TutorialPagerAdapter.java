/*
 * Gives a ViewPager a new TutorialFragment for each page, with the page index in its arguments
 * under "pagerPosition". The argument bundle is what a state adapter keeps when it destroys and
 * later recreates a page.
 */
package com.draverix.stereoarcade.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.draverix.stereoarcade.ui.fragment.TutorialFragment;

/**
 * The tutorial's two pages.
 */
public class TutorialPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Positions 0 and 1 are the only ones getItem receives.
     */
    private static final int PAGE_COUNT = 2;

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt("pagerPosition", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
