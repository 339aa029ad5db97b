/*
 * Shows the details of one EventItem passed in the arguments under eventItem: its image, name,
 * date and HTML description. onCreateView builds the image options first because initView uses
 * them, and fills the views only when arguments exist. initView also reports the screen, plus a
 * SelectEvent event labelled with the item id, to the host PagesActivity's tracker. It sets the
 * header with true as its second argument, where the other pages pass false.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bo.EventItem;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventsDetailFragment extends Fragment {

    private View mRootLayout;
    private static EventsDetailFragment eventsDetailFragment;
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Returns the shared instance, creating a new one only when none exists or the cached one is
     * detached.
     */
    public static EventsDetailFragment getInstance() {
        if (eventsDetailFragment == null || eventsDetailFragment.isDetached()) {
            eventsDetailFragment = new EventsDetailFragment();
        }
        return eventsDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = inflater.inflate(R.layout.fragment_events_detail, container, false);
        mDisplayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // With no arguments the inflated layout is returned without any event data filled in.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The bundle must hold an EventItem under eventItem, since initView reads item.id and
            // its other fields without a null check.
            EventItem item = (EventItem) bundle.getSerializable("eventItem");
            initView(item);
        }
        return mRootLayout;
    }

    private void initView(EventItem item) {
        // GA
        ((PagesActivity) getActivity()).mTracker.setScreenName("event_detail");
        ((PagesActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((PagesActivity) getActivity()).mTracker.send(new HitBuilders.EventBuilder().setCategory("Events").setAction("SelectEvent").setLabel(String.valueOf(item.id)).build());
        ((PagesActivity) getActivity()).setHeader(getString(R.string.menu_events), true);
        ImageView image = (ImageView) mRootLayout.findViewById(R.id.iv_events_detail_image);
        ImageLoader.getInstance().displayImage(item.image, image, mDisplayImageOptions);
        TextView nameTextView = (TextView) mRootLayout.findViewById(R.id.tv_events_detail_name);
        nameTextView.setText(item.name);
        nameTextView.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
        // Both formats fix Locale.US, so weekday, month and AM/PM come out in English whatever the
        // device language; hh is the 12-hour clock with a leading zero.
        SimpleDateFormat formatFirst = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US);
        SimpleDateFormat formatSecond = new SimpleDateFormat("hh:mma", Locale.US);
        TextView dateTextView = (TextView) mRootLayout.findViewById(R.id.tv_events_detail_date);
        // The item date is in seconds; the long 1000L turns it into the milliseconds Date expects
        // without int overflow.
        Date date = new Date(item.date * 1000L);
        // Produces text shaped like Day, Mon dd, yyyy AT hh:mmPM, with no space before the AM/PM
        // marker.
        dateTextView.setText(formatFirst.format(date) + " AT " + formatSecond.format(date));
        dateTextView.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
        TextView descriptionTextView = (TextView) mRootLayout.findViewById(R.id.tv_events_detail_description);
        // Html.fromHtml turns tags in the description into styled spans instead of showing them as
        // literal text.
        descriptionTextView.setText(Html.fromHtml(item.description));
        descriptionTextView.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
    }

}
