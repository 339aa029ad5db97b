/*
 * Shows the user's coupons in a swipeable pager and lets them redeem the coupon on screen.
 * onCreateView looks up the views, wires the redeem button, then starts a background fetch. The
 * fetch callback builds the pager adapter, and the adapter's getItem reveals the redeem button and
 * swipe hint as pages are made. A page-change listener keeps the visible index in mCouponPos,
 * which the redeem dialog reads when the user confirms. A successful redemption runs the same
 * fetch again, so the pager is rebuilt from the new list or cleared when nothing is left.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.async.GetUserCouponTask;
import com.draverix.stereoarcade.async.PostCouponRedeemTask;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bo.CouponData;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

public class MyCouponFragment extends Fragment {

    private View mRootLayout;

    private TextView mFirstText;
    private TextView mSwipeTv;
    private RelativeLayout mRedeemBtn;

    /**
     * Holds the instance that getInstance returns; it is only checked for null, so every call
     * after the first returns the same fragment.
     */
    private static MyCouponFragment myCouponFragment;

    // Pager items
    private ViewPager mCouponPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Copy of the last fetch result that passed the check in GetUserCoupon; the adapter and the
     * redeem dialog both index into it. It stays null until such a fetch arrives and is not
     * cleared when a later fetch comes back empty.
     */
    private List<CouponData> mCouponList;
    /**
     * Index of the page being viewed. It is reset to 0 in initView and on each successful fetch,
     * and updated by onPageSelected.
     */
    private int mCouponPos;

    public static MyCouponFragment getInstance() {
        if (myCouponFragment == null)
            myCouponFragment = new MyCouponFragment();

        return myCouponFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = inflater.inflate(R.layout.fragment_my_coupon, container, false);

        // initView must run first, because initAction and the fetch callback both use the views it
        // looks up.
        initView();
        initAction();
        loadData();

        return mRootLayout;
    }

    /**
     * Sends a screen view to the activity's analytics tracker, sets the header and hides the
     * activity's profile image. The swipe hint and redeem button start invisible, and only getItem
     * shows them, so they appear only once a coupon page exists.
     */
    private void initView() {
        ((PagesActivity) this.getActivity()).mTracker.setScreenName("coupon");
        ((PagesActivity) this.getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ((PagesActivity) this.getActivity()).setHeader(this.getString(R.string.menu_coupon), true);
        ((PagesActivity) this.getActivity()).mProfileImageView.setVisibility(View.INVISIBLE);

        mFirstText = (TextView) mRootLayout.findViewById(R.id.tv_coupon_first);
        mFirstText.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

        mSwipeTv = (TextView) mRootLayout.findViewById(R.id.tv_swipe_title);
        mSwipeTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
        mSwipeTv.setVisibility(View.INVISIBLE);

        TextView tvRedeem = (TextView) mRootLayout.findViewById(R.id.tv_redeem);
        tvRedeem.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
        mRedeemBtn = (RelativeLayout) mRootLayout.findViewById(R.id.btn_redeem);
        mRedeemBtn.setVisibility(View.INVISIBLE);

        mCouponPager = (ViewPager) mRootLayout.findViewById(R.id.coupon_pager);
        mCouponPos = 0;
    }

    private void initAction() {

        mRedeemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StereoArcadeHelper.playTapSound();

                // Only the positive button starts a redemption. If no fetch has yet filled
                // mCouponList, Yes just closes the dialog.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Yes button clicked
                                if (mCouponList != null) {
                                    // Example: with three coupons and the user swiped to the
                                    // second, onPageSelected has set mCouponPos to 1, so the
                                    // second coupon's id is posted.
                                    CouponData couponData = mCouponList.get(mCouponPos);
                                    if (couponData != null) {
                                        PostCouponRedeem postCouponRedeem = new PostCouponRedeem(couponData);
                                        postCouponRedeem.execute();
                                    }
                                }
                                // Dismissed right after the task starts; the reply is handled
                                // later in PostCouponRedeem.
                                dialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.redeem_confirm))
                        .setPositiveButton(getString(R.string.coupon_yes), dialogClickListener)
                        .setNegativeButton(getString(R.string.coupon_no), dialogClickListener).show();
            }
        });

    }

    /**
     * Runs once when the view is created and again after each successful redemption, each time
     * with a new task.
     */
    private void loadData() {
        GetUserCoupon getUserCoupon = new GetUserCoupon();
        getUserCoupon.execute();
    }

    /**
     * Redeems one coupon by its id. True shows a thank-you dialog and reloads; false shows a
     * toast; exceptions are dropped without feedback. A reply arriving after the fragment has
     * left its activity is dropped too.
     */
    private class PostCouponRedeem extends PostCouponRedeemTask {
        public PostCouponRedeem(CouponData couponData) {
            super(couponData.couponId);
        }


        @Override
        public void onSuccess(Boolean success) {
            if (isAdded() == false)
                return;
            // On success the thank-you dialog is shown and the list is reloaded at once, without
            // waiting for the dialog to close, so the pager shows the fetched list behind it.
            if (success == true) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {

                            case DialogInterface.BUTTON_POSITIVE:
                                // Close button clicked
                                dialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.redeem_thankyou))
                        .setPositiveButton(getString(R.string.coupon_close), dialogClickListener).show();
                loadData();
            }
            else {
                // A false result only shows a short toast; nothing is reloaded, so the coupon
                // stays in the pager.
                Toast.makeText(MyCouponFragment.this.getActivity(), MyCouponFragment.this.getText(R.string.coupon_failed), Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onException(Exception e) {
        }
    }

    /**
     * Turns the fetched list into pager pages, or shows the empty state. Exceptions are ignored,
     * which leaves the screen as it was.
     */
    private class GetUserCoupon extends GetUserCouponTask {

        @Override
        public void onSuccess(List<CouponData> items) {

            // The result can arrive after the fragment has left its activity. getActivity and
            // getChildFragmentManager are then unusable, so the result is dropped.
            if (isAdded() == false )
                return;

            // The list counts as having coupons only when it is non-null, non-empty and its first
            // item has a name. For example, an empty list, or a one-item list whose item has a
            // null name, both take the empty-state branch.
            if (items != null && items.isEmpty() == false && items.get(0).name != null) {

                mCouponPos = 0;

                // A new ArrayList is built from the items, so the adapter indexes its own list.
                mCouponList = new ArrayList<CouponData>(items);

                // A new adapter is made on each successful fetch. It uses the child fragment
                // manager because the pages live inside this fragment.
                mPagerAdapter = new CouponSlidePagerAdapter(getChildFragmentManager());
                mCouponPager.setAdapter(mPagerAdapter);

                mCouponPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The only place that follows swiping; without it, redemption would always
                        // target the first coupon.
                        mCouponPos = position;
                    }
                });

                // Just to show a preview of the slides to the user
                float density = MyCouponFragment.this.getActivity().getResources().getDisplayMetrics().density;
                // Converts 80 dp to pixels, rounded to nearest. On a density-2.0 screen, 80 * 2.0
                // + 0.5 = 160.5, which the cast turns into 160.
                int pixels = (int) (80 * density + 0.5f);
                mCouponPager.setPadding(pixels, 0, pixels, 0);
                // Side padding with clipping off lets the neighbouring pages show at the edges;
                // the page margin of 50 is in pixels, not dp.
                mCouponPager.setClipToPadding(false);
                mCouponPager.setPageMargin(50);
            } else {
                // After the last coupon is redeemed, its page must not stay on screen.
                mCouponPager.setAdapter(null);
                mFirstText.setText(MyCouponFragment.this.getText(R.string.no_coupon_text_first));
                mSwipeTv.setVisibility(View.INVISIBLE);
                // The button must be hidden here, because getItem only ever makes it visible and
                // never hides it.
                mRedeemBtn.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onException(Exception e) {
        }
    }

    /**
     * Makes one CouponPageFragment per entry of mCouponList. getItem also updates the parent's
     * header text, redeem button and swipe hint, so these change when the pager creates pages
     * rather than when data arrives.
     */
    private class CouponSlidePagerAdapter extends FragmentStatePagerAdapter {
        public CouponSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            CouponData coupon = mCouponList.get(position);
            // A coupon counts as redeemable only with a positive id and a non-empty name. Then the
            // button is shown and the header switches to the coupon-present text; for example, an
            // id of 0 leaves both unchanged.
            if (coupon != null && coupon.couponId > 0 && coupon.name.equals("") == false) {
                mFirstText.setText(getText(R.string.coupon_present));
                mRedeemBtn.setVisibility(View.VISIBLE);
            }

            // The hint shows only when there is another page to swipe to: a list of 2 shows it, a
            // list of 1 hides it.
            if (mCouponList.size() > 1) {
                mSwipeTv.setVisibility(View.VISIBLE);
            }
            else {
                mSwipeTv.setVisibility(View.INVISIBLE);
            }

            // FragmentStatePagerAdapter calls getItem only for a page that has no live fragment,
            // and each call builds a new one.
            return new CouponPageFragment(coupon);
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no state for the page fragments, so pages are rebuilt from
            // mCouponList instead of being restored.
            return null;
        }

        @Override
        public int getCount() {
            // Reads mCouponList directly; the adapter is set only after the list has been filled,
            // so the count and the items getItem indexes come from the same list.
            return mCouponList.size();
        }
    }

}
