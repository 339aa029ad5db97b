/*
 * Inflates the VIP pass layout, sets the header of the hosting PagesActivity and finds the redeem
 * button, with getInstance reusing one cached instance.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.ui.PagesActivity;

public class VipPassFragment extends Fragment {
	private static VipPassFragment vipPassFragment;

	private View mRootLayout;

	private Button mRedeemBtn;

	public static VipPassFragment getInstance() {
		// Builds a new fragment only when no cached one exists or the cached one is detached.
		if (vipPassFragment == null || vipPassFragment.isDetached()) {
			vipPassFragment = new VipPassFragment();
		}
		return vipPassFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootLayout = inflater.inflate(R.layout.fragment_vip_pass, container, false);

		// initView must come first because initAction attaches a listener to the button that
		// initView looks up.
		initView();

		initAction();

		loadData();

		return mRootLayout;
	}

	private void initView() {
		((PagesActivity) getActivity()).setHeader(getString(R.string.menu_vippass), true);

		mRedeemBtn = (Button) mRootLayout.findViewById(R.id.vip_redeemBtn);
	}

	private void initAction() {
		mRedeemBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	private void loadData() {
	}

}
