/*
 * Lists YouTube items in a ListView and plays the chosen one through PagesActivity. onCreateView
 * sets up the list and image options, then loadData starts GetYouTubeItems when the device is
 * online. The task's onSuccess refills mItems and builds the adapter, and building the adapter
 * starts the first video. The static CURRENT_VIDEO holds the selected video id; each row shows a
 * pause icon when its id matches and a play icon otherwise. onDestroyView closes the video in the
 * activity.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.async.GetYoutubeItemsTask;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bo.YouTubeItem;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.ui.adapter.BOAdapter;
import com.draverix.stereoarcade.util.NumberFormatter;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ThePubFragment extends Fragment {

    private View mRootLayout;
    private ListView mListView;
    private ArrayList<YouTubeItem> mItems;
    private BOAdapter<YouTubeItem> mItemsAdapter;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Static, so the selection outlives this instance. It is set to the first item on each
     * successful load and to any tapped item, and every row compares its videoId against it.
     */
    private static String CURRENT_VIDEO;

    private static ThePubFragment thePubFragment;

    /**
     * A new fragment is made only when none is cached or the cached one reports isDetached, so a
     * returned instance keeps its mItems list.
     */
    public static ThePubFragment getInstance() {
        if (thePubFragment == null || thePubFragment.isDetached()) {
            thePubFragment = new ThePubFragment();
        }
        return thePubFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootLayout = inflater.inflate(R.layout.fragment_thepub, container, false);
        initView();
        // The load runs asynchronously. initView has already set mListView and
        // mDisplayImageOptions, which initAdapter needs when the result arrives.
        loadData();
        initAction();
        return mRootLayout;
    }

    private void initView() {
        ((PagesActivity) getActivity()).mTracker.setScreenName("thepub");
        ((PagesActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((PagesActivity) getActivity()).setHeader(getString(R.string.menu_thepub), false);

        mListView = (ListView) mRootLayout.findViewById(R.id.lv_thepub_listview);
        // Images are cached both on disk and in memory. They are decoded as RGB_565 at two bytes
        // per pixel and subsampled by an integer factor, which keeps thumbnails small.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

    }

    private void initAction() {
    }

    private void initAdapter() {
        // The download can finish after the fragment has left its activity. This guard then skips
        // building the adapter, which would otherwise need a null activity.
        if (isAdded() && getActivity() != null) {

            // A new adapter is built on each successful load over the same mItems list instance.
            mItemsAdapter = new BOAdapter<YouTubeItem>(getActivity(), mItems, R.layout.list_item_thepub) {
                @Override
                protected void getItemDisplayed(View v, final YouTubeItem item, int position) {

                    TextView tv = (TextView) v.findViewById(R.id.tv_list_item_thepub_week);
                    tv.setText(item.week);
                    tv.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());

                    tv = (TextView) v.findViewById(R.id.tv_list_item_thepub_title);
                    tv.setText(item.title);
                    tv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

                    tv = (TextView) v.findViewById(R.id.tv_list_item_thepub_views);
                    tv.setText(NumberFormatter.format(item.viewsCount));
                    tv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

                    tv = (TextView) v.findViewById(R.id.tv_list_item_thepub_length);
                    // hours, minutes and seconds are numeric strings. Hours "0", minutes "4" and
                    // seconds "7" show "4:07", while "1", "2" and "3" show "1:02:03". Text that is
                    // not a number throws NumberFormatException.
                    if (!item.hours.equals("0")) {
                        tv.setText(String.format("%d:%02d:%02d", Integer.parseInt(item.hours), Integer.parseInt(item.minutes), Integer.parseInt(item.seconds)));
                    } else {
                        tv.setText(String.format("%d:%02d", Integer.parseInt(item.minutes), Integer.parseInt(item.seconds)));
                    }
                    tv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

                    ImageView imageView = (ImageView) v.findViewById(R.id.iv_list_item_thepub_image);
                    ImageLoader.getInstance().displayImage(item.imageUrl, imageView, mDisplayImageOptions);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StereoArcadeHelper.playTapSound();
                            ((PagesActivity) getActivity()).startVideo(item.videoId);
                            CURRENT_VIDEO = item.videoId;
                            // invalidateViews redraws the visible rows, which moves the pause icon
                            // to the row just tapped.
                            mListView.invalidateViews();
                        }
                    });
                    ImageView playPause = (ImageView) v.findViewById(R.id.iv_list_item_thepub_playpause);
                    if (item.videoId.equals(CURRENT_VIDEO)) {
                        playPause.setImageResource(R.drawable.icon_pause);
                    } else {
                        playPause.setImageResource(R.drawable.icon_play);
                    }
                }
            };
            mItemsAdapter.notifyDataSetChanged();
            mListView.setAdapter(mItemsAdapter);
            // An empty result sets the empty adapter and starts no video; otherwise the first item
            // plays, matching CURRENT_VIDEO set in onSuccess.
            if (mItems.size() > 0) {
                ((PagesActivity) getActivity()).startVideo(mItems.get(0).videoId);
            }
        }
    }

    private void loadData() {
        // The list is created once and kept, so a reused instance clears and refills the same
        // list.
        if (mItems == null) {
            mItems = new ArrayList<YouTubeItem>();
        }
        if (StereoArcadeHelper.isOnline()) {
            GetYouTubeItems getItems = new GetYouTubeItems();
            getItems.execute();
        } else {
            // When offline only a toast appears: no task runs and the list keeps whatever it
            // showed before.
            Toast.makeText(getActivity(), getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private class GetYouTubeItems extends GetYoutubeItemsTask {

        @Override
        public void onException(Exception e) {
        }

        @Override
        public void onSuccess(ArrayList<YouTubeItem> items) {
            // Results replace the list rather than append to it. A null or empty result leaves it
            // empty and CURRENT_VIDEO unchanged.
            mItems.clear();
            if (items != null && items.size() > 0) {
                mItems.addAll(items);
                CURRENT_VIDEO = mItems.get(0).videoId;
            }
            initAdapter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((PagesActivity) getActivity()).closeVideo();
    }
}
