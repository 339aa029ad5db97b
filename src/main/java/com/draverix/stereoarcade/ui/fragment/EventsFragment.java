/*
 * Shows events one month at a time. onCreateView builds the views, wires the row click and starts
 * an async fetch. When the fetch succeeds it fills mItems, and initAdapter keeps only the items
 * whose date falls in the month shown in the header and binds them through a BOAdapter. The
 * previous and next arrows move the header month and re-filter the same mItems without fetching
 * again. The shown month is kept in a static field, so a new instance opens on the last viewed
 * month.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.async.GetEventItemsTask;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.bo.EventItem;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.ui.adapter.BOAdapter;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventsFragment extends Fragment {

    /**
     * Single cached instance handed out by getInstance.
     */
    private static EventsFragment eventsFragment;

    /**
     * Header month text in the "MMMM, yyyy" US format. It is static so it outlives any one
     * fragment instance, and the empty string means no month has been chosen yet.
     */
    private static String CURRENT_MONTH = "";

    private View mRootLayout;

    /**
     * mItems holds every fetched event. mActualItems holds only the events of the shown month, in
     * fetch order, and is the list that both the adapter and the row click handler index into.
     */
    private ArrayList<EventItem> mItems, mActualItems;
    private BOAdapter<EventItem> mItemsAdapter;

    private DisplayImageOptions mDisplayImageOptions;

    private ListView mListView;
    private TextView mMonthTextView, mNoEventsText;

    /**
     * A new fragment is made only when none is cached or the cached one reports itself detached;
     * otherwise the same object is returned.
     */
    public static EventsFragment getInstance() {
        if (eventsFragment == null || eventsFragment.isDetached())
            eventsFragment = new EventsFragment();
        return eventsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = inflater.inflate(R.layout.fragment_events, container, false);
        // initView must run first, because initAction uses mListView and the fetch callback
        // filters against mMonthTextView, and both are assigned there.
        initView();
        initAction();
        loadData();
        return mRootLayout;
    }

    private void initView() {
        ((PagesActivity) getActivity()).mTracker.setScreenName("events");
        ((PagesActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((PagesActivity) getActivity()).setHeader(getString(R.string.menu_events), false);

        mMonthTextView = (TextView) mRootLayout.findViewById(R.id.tv_events_month);
        mMonthTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
        mNoEventsText = (TextView) mRootLayout.findViewById(R.id.tv_no_events);
        mNoEventsText.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());

        // On the first view the header shows the current month, written as the full month name, a
        // comma and a four-digit year. Later views reuse the stored text.
        if (CURRENT_MONTH.equals("")) {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("MMMM, yyyy", Locale.US);
            mMonthTextView.setText(format.format(date));
            CURRENT_MONTH = mMonthTextView.getText().toString();
        } else
            mMonthTextView.setText(CURRENT_MONTH);

        mListView = (ListView) mRootLayout.findViewById(R.id.lv_events);

        // Images are cached on disk and in memory and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4. IN_SAMPLE_INT downsamples by whole-number factors to fit the target
        // view.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        ImageView prevMonthImageView = (ImageView) mRootLayout.findViewById(R.id.iv_events_prev);
        prevMonthImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One month back; the next arrow below passes +1.
                setNewMonth(-1);
            }
        });

        ImageView nextMonthImageView = (ImageView) mRootLayout.findViewById(R.id.iv_events_next);
        nextMonthImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setNewMonth(1);
            }
        });
    }

    private void initAction() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position refers to mActualItems, the filtered list, so the detail page gets the
                // event from the shown month, not from the full mItems list.
                StereoArcadeHelper.playTapSound();

                ((PagesActivity) getActivity()).setPage(EPages.EVENTS_DETAIL, mActualItems.get(position));
            }
        });
    }

    /**
     * Builds a fresh filtered list and a fresh adapter. It runs only after a fetch succeeds, so
     * mItems is already populated when it is reached.
     */
    private void initAdapter() {
        mActualItems = new ArrayList<EventItem>();

        SimpleDateFormat formatMonth = new SimpleDateFormat("MMMM, yyyy", Locale.US);
        for (EventItem item : mItems) {
            // item.date is in seconds. The 1000L factor makes the product long milliseconds, so
            // 1,500,000,000 s becomes 1,500,000,000,000 ms without int overflow.
            Date date = new Date(item.date * 1000L);

            // An item matches when its date, formatted in the device's default time zone, gives
            // exactly the same "MMMM, yyyy" text as the header.
            if (mMonthTextView.getText().equals(formatMonth.format(date)))
                mActualItems.add(item);
        }

        mItemsAdapter = new BOAdapter<EventItem>(getActivity(), mActualItems, R.layout.list_item_events) {
            @Override
            protected void getItemDisplayed(View view, final EventItem item, int position) {
                final Date date = new Date(item.date * 1000L);

                TextView venueTextView = (TextView) view.findViewById(R.id.tv_list_item_event_venue);
                // Venue code 1 gets club colour and label. Code 0 and every other value fall back
                // to the pub styling.
                switch (item.venue) {
                    case 0:
                        venueTextView.setTextColor(getResources().getColor(R.color.the_pub_color));
                        venueTextView.setText(getString(R.string.menu_thepub));
                        break;
                    case 1:
                        venueTextView.setTextColor(getResources().getColor(R.color.the_club_color));
                        venueTextView.setText(getString(R.string.menu_theclub));
                        break;
                    default:
                        venueTextView.setTextColor(getResources().getColor(R.color.the_pub_color));
                        venueTextView.setText(getString(R.string.menu_thepub));
                        break;
                }
                venueTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());

                TextView titleTextView = (TextView) view.findViewById(R.id.tv_list_item_event_name);
                titleTextView.setText(item.name);
                titleTextView.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

                TextView dateTextView = (TextView) view.findViewById(R.id.tv_list_item_event_date);
                // Each row shows the abbreviated weekday, abbreviated month, day of month and
                // four-digit year, all in US English.
                SimpleDateFormat format = new SimpleDateFormat("E, MMM d, yyyy", Locale.US);
                dateTextView.setText(format.format(date));
                dateTextView.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

                ImageView imageFirst = (ImageView) view.findViewById(R.id.iv_list_item_event_image);
                // The image library loads item.image asynchronously into the row using the shared
                // caching options built in initView.
                ImageLoader.getInstance().displayImage(item.image, imageFirst, mDisplayImageOptions);

                view.setVisibility(View.VISIBLE);

            }
        };
        mItemsAdapter.notifyDataSetChanged();
        mListView.setAdapter(mItemsAdapter);

        // The no-events text is visible only when the shown month has no events, including when
        // the fetch returned nothing.
        if (mActualItems.size() > 0)
            mNoEventsText.setVisibility(View.GONE);
        else
            mNoEventsText.setVisibility(View.VISIBLE);

    }

    /**
     * Callbacks from the fetch task. onSuccess clears mItems before adding the new items, so a
     * repeated load does not duplicate entries. A null or empty result leaves mItems empty and
     * shows the no-events text.
     */
    private class GetEventItems extends GetEventItemsTask {
        @Override
        public void onSuccess(ArrayList<EventItem> items) {
            // Items arriving after the fragment has left its activity are dropped.
            if (isAdded() == false)
                return;
            // Clears the contents rather than replacing the list, so mItems stays the same object
            // that setNewMonth later iterates.
            mItems.clear();
            if (items != null && items.size() > 0) {
                mItems.addAll(items);
            }
            initAdapter();
        }

        /**
         * Failures are ignored, so mItemsAdapter stays null and setNewMonth then only changes the
         * header text.
         */
        @Override
        public void onException(Exception e) {

        }

    }

    /**
     * mItems is created once per instance and kept across view rebuilds. When offline only a toast
     * is shown, and the adapter is never built.
     */
    private void loadData() {
        if (mItems == null)
            mItems = new ArrayList<EventItem>();
        if (StereoArcadeHelper.isOnline()) {
            GetEventItems getItems = new GetEventItems();
            getItems.execute();
        } else
            Toast.makeText(getActivity(), getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses the header back into a Date on the first of that month and adds value months.
     * Calendar carries the year over, so going back one month from January gives December of the
     * previous year. If parsing fails the header stays unchanged but the list is still
     * re-filtered.
     */
    private void setNewMonth(int value) {
        StereoArcadeHelper.playTapSound();
        SimpleDateFormat format = new SimpleDateFormat("MMMM, yyyy", Locale.US);
        try {
            Date date = format.parse(mMonthTextView.getText().toString());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.MONTH, value);
            mMonthTextView.setText(format.format(cal.getTime()));
            CURRENT_MONTH = mMonthTextView.getText().toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Items not loaded yet; initAdapter will filter by the shown month later
        if (mActualItems == null || mItemsAdapter == null)
            return;

        // Refills the same list object that was handed to the adapter instead of making a new one,
        // so the adapter's next refresh reads the new month's items.
        mActualItems.clear();
        SimpleDateFormat formatMonth = new SimpleDateFormat("MMMM, yyyy", Locale.US);
        for (EventItem item : mItems) {
            Date date = new Date(item.date * 1000L);

            if (mMonthTextView.getText().equals(formatMonth.format(date)))
                mActualItems.add(item);
        }
        mItemsAdapter.notifyDataSetChanged();
        // Forces the visible rows to rebind with the new data.
        mListView.invalidateViews();

        // The same empty-state rule as in initAdapter.
        if (mActualItems.size() > 0)
            mNoEventsText.setVisibility(View.GONE);
        else
            mNoEventsText.setVisibility(View.VISIBLE);
    }
}
