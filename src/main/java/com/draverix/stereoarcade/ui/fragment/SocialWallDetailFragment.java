/*
 * Shows one social wall post in full: its image, title, date, source icon and message. The post
 * arrives as a serialized SocialWallItem under the socialWallItem argument key. Without arguments,
 * the layout is returned with nothing bound and no tracking sent. initView records a screen view
 * and a selection event labelled with the post id, then fills each view from the item.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bo.SocialWallItem;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;

public class SocialWallDetailFragment extends Fragment {

	private View mRootLayout;

	private DisplayImageOptions mDisplayImageOptions;

	private static SocialWallDetailFragment socialWallDetailFragment;

	public static SocialWallDetailFragment getInstance() {
		// Returns the cached instance unless none exists or it has been detached, in which case a
		// new one replaces it.
		if (socialWallDetailFragment == null
				|| socialWallDetailFragment.isDetached()) {
			socialWallDetailFragment = new SocialWallDetailFragment();
		}
		return socialWallDetailFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootLayout = inflater.inflate(R.layout.fragment_social_wall_detail,
				container, false);

		// Same caching and decoding as the profile picture, but with no custom displayer, so the
		// image is drawn as decoded.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		Bundle bundle = getArguments();
		if (bundle != null) {
			// initView reads the item's fields without a null check, so a caller that passes
			// arguments must put an item under this key.
			SocialWallItem socialWallItem = (SocialWallItem) bundle
					.getSerializable("socialWallItem");
			initView(socialWallItem);
		}
		return mRootLayout;
	}

	private void initView(SocialWallItem socialWallItem) {

		((PagesActivity) this.getActivity()).mTracker.setScreenName("social_detail");
		((PagesActivity) this.getActivity()).mTracker
				.send(new HitBuilders.ScreenViewBuilder().build());
		((PagesActivity) this.getActivity()).mTracker.send(
				new HitBuilders.EventBuilder().setCategory("Social")
				.setAction("SelectSocialPost")
				.setLabel(String.valueOf(socialWallItem.id)).build());
		((PagesActivity) this.getActivity()).setHeader(this.getString(R.string.menu_socialwall), true);

		ImageView bgIv = (ImageView) mRootLayout.findViewById(R.id.social_detail_imageIv);
		ImageLoader.getInstance().displayImage(socialWallItem.image, bgIv, mDisplayImageOptions);

		TextView nameTv = (TextView) mRootLayout.findViewById(R.id.social_detail_titleTv);
		nameTv.setText(socialWallItem.name);
		nameTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
		// date is in seconds, as in the list, so it is cast to long and multiplied into the
		// milliseconds that Date(long) requires. The pattern gives an abbreviated month, a two-digit
		// day and a four-digit year.
		TextView tvSocialDate = (TextView) mRootLayout.findViewById(R.id.social_detail_dateTv);
		// The cast binds to date alone, so the multiplication by 1000 is done in long arithmetic.
		tvSocialDate.setText(DateFormat.format("MMM dd, yyyy", new Date((long) socialWallItem.date * 1000)));
		tvSocialDate.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

		ImageView iconIv = (ImageView) mRootLayout.findViewById(R.id.social_detail_iconIv);
		// Picks the icon by the post's source; any other type leaves the icon view with whatever
		// image the layout gave it.
		switch (socialWallItem.getSocialType()) {
			case FACEBOOK:
				iconIv.setImageResource(R.drawable.icon_facebook);
				break;
			case TWITTER:
				iconIv.setImageResource(R.drawable.icon_twitter);
				break;
			case INSTAGRAM:
				iconIv.setImageResource(R.drawable.icon_instagram);
				break;
			default:
				break;
		}

		TextView descTv = (TextView) mRootLayout.findViewById(R.id.social_detail_descTv);
		descTv.setText(socialWallItem.message);
		descTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
	}
}
