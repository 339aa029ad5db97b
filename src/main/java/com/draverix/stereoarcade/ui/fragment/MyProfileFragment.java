/*
 * Shows the profile screen: a profile picture fetched through the activity's Facebook helper, and
 * buttons for coupons, the tutorial, an external app and sign-out. onCreateView looks up the
 * views, wires the buttons, starts the picture request, and can then forward straight to the
 * coupon page when its arguments ask for it. All navigation, tracking and login state go through
 * the hosting PagesActivity, so the fragment must be attached to one before its view is created.
 * Signing out logs out of Facebook, then starts MainActivity and finishes the current activity.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bo.Coupon;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.logger.ILogger;
import com.draverix.stereoarcade.logger.Logger;
import com.draverix.stereoarcade.ui.MainActivity;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.util.CircleBitmapDisplayer;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;

import java.util.ArrayList;
import java.util.List;

public class MyProfileFragment extends Fragment {

	private static final ILogger LOG = Logger.getLogger(MyProfileFragment.class);

	private RelativeLayout mBeamBtn;
	private RelativeLayout mCouponBtn;
	private RelativeLayout mUberBtn;
	private RelativeLayout mTutorialBtn;

	private ImageView mUserIv;
	private RelativeLayout mSignOutBtn;

	private DisplayImageOptions mDisplayImageOptions;

	private View mRootLayout;

	private List<Coupon> mCoupons = new ArrayList<Coupon>();

	private static MyProfileFragment myProfileFragment;

	public static MyProfileFragment getInstance() {
		// A new instance replaces the cached one when none exists or the cached one has been
		// detached, so a detached fragment is not handed out again.
		if (myProfileFragment == null || myProfileFragment.isDetached()) {
			myProfileFragment = new MyProfileFragment();
		}
		return myProfileFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootLayout = inflater.inflate(R.layout.fragment_myprofile, container,
				false);

		initView();
		initAction();
		loadData();

		Bundle args = getArguments();
		if (args != null) {
			// The startCoupon flag is cleared in the same arguments Bundle before navigating, so a
			// later creation of this view does not jump to coupons a second time.
			if (args.getBoolean("startCoupon")) {
				args.putBoolean("startCoupon", false);
				((PagesActivity) MyProfileFragment.this.getActivity()).setPage(
						EPages.COUPON, null);
			}
		}
		return mRootLayout;
	}

	private void initView() {
		((PagesActivity) this.getActivity()).mTracker
				.setScreenName("profile");
		((PagesActivity) this.getActivity()).mTracker
				.send(new HitBuilders.ScreenViewBuilder().build());

		((PagesActivity) this.getActivity()).setHeader(
				this.getString(R.string.menu_profile), false);
		((PagesActivity) this.getActivity()).mProfileImageView
				.setVisibility(View.INVISIBLE);

		// Pictures are cached in memory and on disk, decoded as RGB_565 with an integer sample
		// factor, and drawn through CircleBitmapDisplayer.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new CircleBitmapDisplayer()).build();

		mUserIv = (ImageView) mRootLayout.findViewById(R.id.profile_userIv);
		mBeamBtn = (RelativeLayout) mRootLayout.findViewById(R.id.profile_beamBtn);
		mCouponBtn = (RelativeLayout) mRootLayout
				.findViewById(R.id.profile_couponBtn);
		mTutorialBtn = (RelativeLayout) mRootLayout
				.findViewById(R.id.profile_tutorialBtn);
		mUberBtn = (RelativeLayout) mRootLayout.findViewById(R.id.profile_uberBtn);
		mSignOutBtn = (RelativeLayout) mRootLayout
				.findViewById(R.id.profile_signOutBtn);

		TextView tvLinkBeam = (TextView) mRootLayout.findViewById(R.id.tv_profile_linkbeam);
		tvLinkBeam.setTypeface(FontManager.getInstance()
				.getTexgyreadventorRegularTypface());
		TextView tvCoupon = (TextView) mRootLayout
				.findViewById(R.id.tv_profile_coupon);
		tvCoupon.setTypeface(FontManager.getInstance()
				.getTexgyreadventorBoldTypface());
		TextView tvTutorial = (TextView) mRootLayout
				.findViewById(R.id.tv_profile_tutorial);
		tvTutorial.setTypeface(FontManager.getInstance()
				.getTexgyreadventorBoldTypface());
		TextView tvUber = (TextView) mRootLayout.findViewById(R.id.tv_profile_uber);
		tvUber.setTypeface(FontManager.getInstance()
				.getTexgyreadventorBoldTypface());
		TextView tvSignout = (TextView) mRootLayout
				.findViewById(R.id.tv_profile_signout);
		tvSignout.setTypeface(FontManager.getInstance()
				.getTexgyreadventorBoldTypface());

	}

	private void initAction() {

		mBeamBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();
			}
		});

		mCouponBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();
				((PagesActivity) MyProfileFragment.this.getActivity()).setPage(
						EPages.COUPON, null);
			}
		});

		// Sends a tracking event on every tap, whichever launch branch runs.
		mUberBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();
				Intent i;
				// Tries the installed app's launch intent first. If that throws, it opens the
				// app's store page through the market scheme, and if no activity handles that,
				// through the store's web address.
				try {
					i = MyProfileFragment.this.getActivity().getPackageManager()
							.getLaunchIntentForPackage("com.careem.acma");
					MyProfileFragment.this.getActivity().startActivity(i);

				} catch (Exception e) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=com.careem.acma")));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.careem.acma")));
					}
				}
				((PagesActivity) MyProfileFragment.this.getActivity()).mTracker
						.send(new HitBuilders.EventBuilder().setCategory("Careem")
								.setAction("Open Careem").build());
			}
		});

		mTutorialBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();
				((PagesActivity) MyProfileFragment.this.getActivity()).setPage(
						EPages.TUTORIAL, null);
			}
		});
		mSignOutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();
				// Acts only while the Facebook session is logged in; otherwise the tap just plays
				// the sound. After logout finishes, a logout event is sent, MainActivity is
				// started and this activity is finished.
				if (((PagesActivity) getActivity()).mSimpleFacebook.isLogin()) {
					((PagesActivity) getActivity()).mSimpleFacebook
							.logout(new OnLogoutListener() {
								@Override
								public void onLogout() {
									((PagesActivity) MyProfileFragment.this
											.getActivity()).mTracker
											.send(new HitBuilders.EventBuilder()
													.setCategory("User")
													.setAction("Logout").build());
									Intent intent = new Intent(MyProfileFragment.this
											.getActivity(), MainActivity.class);
									MyProfileFragment.this.startActivity(intent);
									MyProfileFragment.this.getActivity().finish();
								}
							});
				}
			}
		});
	}

	private void loadData() {

		// When offline, no profile request is made and only a toast is shown.
		if (!StereoArcadeHelper.isOnline()) {
			Toast.makeText(this.getActivity(),
					getText(R.string.no_internet), Toast.LENGTH_SHORT).show();

			return;
		}

		// Asks for id, name and a square 500 by 500 picture. Only the picture URL is used: it goes
		// to ImageLoader with the options and image view set up in initView, so initView must run
		// before this.
		PictureAttributes pictureAttributes = Attributes
				.createPictureAttributes();
		pictureAttributes.setHeight(500);
		pictureAttributes.setWidth(500);
		pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);
		Profile.Properties properties = new Profile.Properties.Builder().add(
				"id").add("name")
				.add("picture", pictureAttributes).build();

		((PagesActivity) getActivity()).mSimpleFacebook.getProfile(properties,
				new OnProfileListener() {
					@Override
					public void onComplete(Profile response) {
						super.onComplete(response);

						ImageLoader.getInstance().displayImage(
								response.getPicture(), mUserIv,
								mDisplayImageOptions);
					}
				});
	}

}
