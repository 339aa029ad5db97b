/*
 * Shows a table-reservation web page in a WebView on its own screen. onCreateView sends the screen
 * view, sets the header and configures the WebView. It then loads the page only when the device is
 * online, and otherwise shows a no-internet toast.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;

public class ReserveTableFragment extends Fragment {

	private WebView wv;
	private View mRootLayout;
	private static ReserveTableFragment reserveTableFragment;

	public static ReserveTableFragment getInstance() {
		// Same caching rule as the other screens: a detached instance is replaced with a new one.
		if (reserveTableFragment == null || reserveTableFragment.isDetached()) {
			reserveTableFragment = new ReserveTableFragment();
		}
		return reserveTableFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootLayout = inflater.inflate(R.layout.fragment_reservetable, container,
				false);

		initView();
		initAction();
		loadData();

		return mRootLayout;
	}

	private void initView() {

		((PagesActivity) this.getActivity()).mTracker
				.setScreenName("reservetable");
		((PagesActivity) this.getActivity()).mTracker
				.send(new HitBuilders.ScreenViewBuilder().build());

		((PagesActivity) this.getActivity()).setHeader(
				this.getString(R.string.menu_reservetable), false);

		wv = (WebView) mRootLayout.findViewById(R.id.wv_reserve_table);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		// Overview mode, a wide viewport and initial scale 1 together make the page open zoomed
		// out to fit the view's width.
		wv.setInitialScale(1);
		wv.getSettings().setAppCacheEnabled(false);
		wv.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		wv.setWebViewClient(new WebViewClient());
		wv.setWebChromeClient(new WebChromeClient());

	}

	private void initAction() {
	}

	private void loadData() {

		if (StereoArcadeHelper.isOnline()) 
			wv.loadUrl("http://www.reserveout.com/dubai-en/stereo-arcade-jumeirah-beach-residence");
		else 
			Toast.makeText(ReserveTableFragment.this.getActivity(),
					getText(R.string.no_internet), Toast.LENGTH_SHORT).show();	
	}

}
