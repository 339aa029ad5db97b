/*
 * Shows a list of social-feed posts, keeping only the Facebook ones, and opens a detail page when
 * a row is tapped. onCreateView runs initView, initAction and loadData in that order, so the list
 * view and its click listener exist before the background fetch starts. The fetch's onSuccess
 * refills the shared mItems list and then builds the adapter over that same list, so the row index
 * a click reports points straight into mItems. A static field hands out one fragment instance,
 * which keeps its fields between uses.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.async.GetSocialWallItemsTask;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.bo.ESocialType;
import com.draverix.stereoarcade.bo.SocialWallItem;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.ui.adapter.BOAdapter;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class SocialWallFragment extends Fragment {

	/**
	 * Held statically, so the same fragment object, and with it mItems, is reused for as long as
	 * it stays attached.
	 */
	private static SocialWallFragment socialWallFragment = null;
	private View mRootLayout;
	private ListView mListView;
	private BOAdapter<SocialWallItem> mItemsAdapter;
	private DisplayImageOptions mDisplayImageOptions;
	private ArrayList<SocialWallItem> mItems;

	/**
	 * method to get a singleTon instance
	 * 
	 * @return instance of the social wall fragment
	 */
	public static SocialWallFragment getInstance() {

		// A new fragment is made only when none exists yet or the cached one has been detached;
		// otherwise every caller gets the cached one.
		if (socialWallFragment == null || socialWallFragment.isDetached()) {
			socialWallFragment = new SocialWallFragment();
		}
		return socialWallFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootLayout = inflater.inflate(R.layout.fragment_socialwall, container, false);
		// initView must run before initAction because initAction uses mListView, which initView
		// looks up in the layout just inflated.
		initView();
		initAction();
		loadData();
		return mRootLayout;
	}

	private void initView() {
		// Set screen name.
		((PagesActivity) getActivity()).mTracker.setScreenName("social");
		// Send screenview.
		((PagesActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		((PagesActivity) getActivity()).setHeader(getString(R.string.menu_socialwall), false);
		mListView = (ListView) mRootLayout.findViewById(R.id.social_wall_listView);

		BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
		resizeOptions.inSampleSize = 3;
		resizeOptions.inScaled = true;

		// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, and images are
		// cached both on disk and in memory.
		mDisplayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.decodingOptions(resizeOptions).build();

	}

	private void initAction() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position matches an index in mItems because the adapter is built
				// over that same list; the item itself is handed to the detail page.
				StereoArcadeHelper.playTapSound();
				((PagesActivity) getActivity()).setPage(EPages.SOCIALWALL_DETAIL, mItems.get(position));
			}
		});

	}

	private void loadData() {
		// Created only on first load; a reused instance keeps the list it already had until the
		// new feed replaces it.
		if (mItems == null) {
			mItems = new ArrayList<SocialWallItem>();
		}
		// When offline only a toast is shown, and the list keeps whatever it already held.
		if (StereoArcadeHelper.isOnline()) {
			new GetSocialWallItems().execute();
		} else {
			Toast.makeText(getActivity(), getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}

	}

	private void initAdapter() {
		// A fresh adapter is built over mItems each time a feed arrives; getItemDisplayed fills
		// the given row view from one item.
		mItemsAdapter = new BOAdapter<SocialWallItem>(getActivity(), mItems, R.layout.list_item_socialwall) {
			@Override
			protected void getItemDisplayed(View view, SocialWallItem item, int position) {
				ImageView titleIv = (ImageView) view.findViewById(R.id.list_item_social_imageIv);

				// fit().centerInside() scales the image to the ImageView's bounds without
				// cropping; the logo is shown while loading and again if loading fails.
				Picasso.with(getActivity().getBaseContext()).load(item.image).placeholder(R.drawable.splash_logo)
						.error(R.drawable.splash_logo).fit().centerInside().into(titleIv);

				TextView titleTv = (TextView) view.findViewById(R.id.list_item_social_titleTv);
				titleTv.setText(item.name);
				titleTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
				TextView dateTv = (TextView) view.findViewById(R.id.list_item_social_dateTv);
				// item.date is treated as seconds since the epoch and cast to long before
				// multiplying, so the product is computed in long arithmetic: 1500000000 becomes
				// 1500000000000 ms, a value that would overflow an int.
				dateTv.setText(DateFormat.format("MMM dd, yyyy", new Date((long) item.date * 1000)));
				dateTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
				ImageView iconIv = (ImageView) view.findViewById(R.id.list_item_social_iconIv);
				// Only the three listed social types set an icon; any other type leaves the icon
				// view unchanged.
				switch (item.getSocialType()) {
				case FACEBOOK:
					iconIv.setImageResource(R.drawable.icon_facebook);
					break;
				case INSTAGRAM:
					iconIv.setImageResource(R.drawable.icon_instagram);
					break;
				case TWITTER:
					iconIv.setImageResource(R.drawable.icon_twitter);
					break;
				default:
					break;
				}

				TextView descTv = (TextView) view.findViewById(R.id.list_item_social_nameTv);
				descTv.setText(item.message);
				descTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
			}
		};
		mItemsAdapter.notifyDataSetChanged();
		mListView.setAdapter(mItemsAdapter);

	}

	private class GetSocialWallItems extends GetSocialWallItemsTask {

		@Override
		public void onSuccess(ArrayList<SocialWallItem> result) {
			// A feed arriving after the fragment has left its activity is dropped.
			if (isAdded() == false)
				return;
			ArrayList<SocialWallItem> justFacebookItems = new ArrayList<SocialWallItem>();
			// Cleared before the null check, so every success callback drops the previous posts,
			// whatever the result holds.
			mItems.clear();
			if (result != null && result.size() > 0) {
				for (SocialWallItem i : result) {
					// keep only Facebook posts
					if (i.getSocialType() == ESocialType.FACEBOOK) {
						justFacebookItems.add(i);
					}
				}
				// Filtered items replace what mItems held; a null or empty result leaves it empty.
				mItems.addAll(justFacebookItems);
			}
			// Runs even when no posts were kept, so the list then shows an empty adapter.
			initAdapter();

		}

		@Override
		public void onException(Exception ex) {

		}

	}

}
