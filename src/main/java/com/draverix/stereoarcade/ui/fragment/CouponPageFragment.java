/*
 * Renders one coupon card from a CouponData read from the fragment's arguments: three text lines
 * and a background image. All four views are shown when the coupon has a name and hidden
 * otherwise. The coupon travels in a serialized Bundle, so it comes back when the system recreates
 * the fragment. Text is first set from string resources, then overwritten from the coupon's name,
 * colour, expiry time and image URL.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bo.CouponData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponPageFragment extends Fragment {

    private ImageView mCouponIv;
    private TextView mMiddleFirstText;
    private TextView mMiddleSecondText;
    private TextView mMiddleThirdText;
    /**
     * Read back from the arguments in onCreateView; it stays null when no arguments were set,
     * which takes the hidden branch.
     */
    private CouponData mCoupon;

    /**
     * No-arg constructor the system uses when restoring the fragment; a page created directly
     * through it has no arguments and hides its views.
     */
    public CouponPageFragment() {

    }

    /**
     * The coupon is kept in the arguments, so a fragment the system recreates through the no-arg
     * constructor gets it back in onCreateView.
     */
    public CouponPageFragment(CouponData coupon) {
        Bundle args = new Bundle();
        args.putSerializable("coupon", coupon);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_coupon_page, container, false);
        if (getArguments() != null)
            mCoupon = (CouponData) getArguments().getSerializable("coupon");
        mCouponIv = (ImageView) rootView.findViewById(R.id.iv_coupon_bg);
        mMiddleFirstText = (TextView) rootView.findViewById(R.id.tv_coupon_middle_first);
        mMiddleFirstText.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
        mMiddleSecondText = (TextView) rootView.findViewById(R.id.tv_coupon_middle_second);
        mMiddleSecondText.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
        mMiddleThirdText = (TextView) rootView.findViewById(R.id.tv_coupon_middle_third);
        mMiddleThirdText.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());

        // Defaults are applied before the coupon is checked; the visible branch then replaces the
        // second and third lines.
        mMiddleFirstText.setText(getText(R.string.coupon_free));
        mMiddleSecondText.setText(getText(R.string.coupon_drink));
        mMiddleThirdText.setText(getText(R.string.coupon_coming_soon));


        // RGB_565 uses two bytes per pixel instead of four and drops transparency; IN_SAMPLE_INT
        // lets the loader decode at a whole-number subsampling factor to save memory.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // A coupon without a name is treated like no coupon at all, so the inner name check below
        // always passes.
        if (mCoupon != null && mCoupon.name != null) {
            mMiddleFirstText.setText(getText(R.string.coupon_free));
            if(mCoupon.name != null){
                mMiddleSecondText.setText(mCoupon.name);
            }
            if(mCoupon.color != null){
                // Color.parseColor accepts forms such as #RRGGBB or a known colour name and throws
                // IllegalArgumentException for anything else.
                mMiddleSecondText.setTextColor(Color.parseColor(mCoupon.color));
            }
            // expirationDate is in seconds and Date takes milliseconds; multiplying by the long
            // 1000L keeps the product in long arithmetic, so 1500000000 becomes 1500000000000
            // instead of overflowing an int.
            Date validDate = new Date(mCoupon.expirationDate * 1000L);
            // The formatter uses the device's default locale, so the month abbreviation follows
            // the phone's language; the date is appended right after the coupon_valid text.
            mMiddleThirdText.setText(getText(R.string.coupon_valid) + new SimpleDateFormat("dd MMM yyyy").format(validDate));
            if (mCoupon.image != null) {
                // Loaded asynchronously; with no image URL the view keeps whatever the layout
                // gives it.
                ImageLoader.getInstance().displayImage(mCoupon.image, mCouponIv, displayImageOptions);
            }

            mMiddleFirstText.setVisibility(View.VISIBLE);
            mMiddleSecondText.setVisibility(View.VISIBLE);
            mMiddleThirdText.setVisibility(View.VISIBLE);
            mCouponIv.setVisibility(View.VISIBLE);

        } else {
            mMiddleFirstText.setVisibility(View.GONE);
            mMiddleSecondText.setVisibility(View.GONE);
            mMiddleThirdText.setVisibility(View.GONE);
            mCouponIv.setVisibility(View.GONE);
        }
        return rootView;
    }
}
