/*
 * Shows a two-page swipeable tutorial inside PagesActivity. It reports the screen to the
 * activity's tracker, sets the header, hides the profile image and fills a ViewPager from
 * TutorialPagerAdapter. A page-change listener swaps the indicator image and toggles the intro
 * text and the skip area, and tapping skip sends a back press to the activity. initView must run
 * before initAction, because initAction uses the skip layout that initView finds.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.ui.adapter.TutorialPagerAdapter;
import com.google.android.gms.analytics.HitBuilders;

public class TutorialPageFragment extends Fragment {
	/**
	 * Cached instance behind getInstance; it is static, so it outlives any one screen.
	 */
	private static TutorialPageFragment tutorialPageFragment;

	private View mRootLayout;

	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;

	private ImageView mPagerIndicator;
	private TextView mFirstPageText;
	private RelativeLayout mSkipLayout;

	public static TutorialPageFragment getInstance() {
		// A new fragment replaces the cached one only when none exists or the cached one is
		// detached; otherwise the same object is returned again.
		if (tutorialPageFragment == null || tutorialPageFragment.isDetached()) {
			tutorialPageFragment = new TutorialPageFragment();
		}
		return tutorialPageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootLayout = inflater.inflate(R.layout.fragment_tutorialpage, container, false);

		initView();

		initAction();

		return mRootLayout;
	}

	private void initView() {
		((PagesActivity) getActivity()).mTracker.setScreenName("tutorial");
		((PagesActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		((PagesActivity) getActivity()).setHeader(getString(R.string.tutorial), true);

		((PagesActivity) getActivity()).mProfileImageView.setVisibility(View.INVISIBLE);

		mFirstPageText = (TextView) mRootLayout.findViewById(R.id.tv_firstpage);
		mFirstPageText.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

		mPager = (ViewPager) mRootLayout.findViewById(R.id.pager);
		mPagerAdapter = new TutorialPagerAdapter(getChildFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		// The listener reads mPagerIndicator and mSkipLayout only when a page is selected, and
		// this method assigns both further down.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 0 shows the first indicator and the intro text and hides skip; page 1 shows
				// the second indicator, removes the text from the layout with GONE and reveals
				// skip.
				switch (position) {
				case 0:
					mPagerIndicator.setImageResource(R.drawable.pager_indicator_one);
					mFirstPageText.setVisibility(View.VISIBLE);
					mSkipLayout.setVisibility(View.INVISIBLE);
					break;

				case 1:
					mPagerIndicator.setImageResource(R.drawable.pager_indicator_two);
					mFirstPageText.setVisibility(View.GONE);
					mSkipLayout.setVisibility(View.VISIBLE);
					break;

				// Any other position leaves the views unchanged.
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});

		mPagerIndicator = (ImageView) mRootLayout.findViewById(R.id.iv_pager_indicator);
		// Starts the indicator at page 0's image before any page is selected.
		mPagerIndicator.setImageResource(R.drawable.pager_indicator_one);

		TextView skipTextView = (TextView) mRootLayout.findViewById(R.id.tv_skip);
		skipTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());

		mSkipLayout = (RelativeLayout) mRootLayout.findViewById(R.id.rl_skipnow_layout);

		mPagerAdapter.notifyDataSetChanged();
	}

	private void initAction() {

		mSkipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping hands control back to the activity's back handling, which leaves the
				// tutorial.
				getActivity().onBackPressed();
			}
		});
	}
}
