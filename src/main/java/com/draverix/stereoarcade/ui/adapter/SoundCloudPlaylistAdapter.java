/*
 * Feeds SoundCloud playlists to the cover flow view, one page per playlist with its title, track
 * count and cover art. Each page is inflated once, and its child views are cached in a ViewHolder
 * stored as the view's tag. getCoverFlowItem then fills those cached views for the requested
 * position. Cover images go through the shared ImageLoader with one set of options built in the
 * constructor.
 */
package com.draverix.stereoarcade.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bo.SoundcloudPlaylist;
import com.draverix.stereoarcade.ui.view.FancyCoverFlow;
import com.draverix.stereoarcade.ui.view.FancyCoverFlowAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SoundCloudPlaylistAdapter extends FancyCoverFlowAdapter {

    /**
     * A private copy of the list given to the constructor, so later changes to the caller's list
     * do not change the count or the pages.
     */
    private ArrayList<SoundcloudPlaylist> mPlaylists;
    private LayoutInflater                mLayoutInflater;
    private Context                       mContext;
    private DisplayImageOptions mDisplayImageOptions;


    public SoundCloudPlaylistAdapter(Context context, List<SoundcloudPlaylist> playlists) {
        mPlaylists = new ArrayList<SoundcloudPlaylist>(playlists);
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Built once and reused for every page. Images are cached in memory and on disk, decoded
        // as RGB_565 (two bytes per pixel instead of four for ARGB_8888), and scaled down by a
        // whole-number sample factor.
        mDisplayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        return mPlaylists.size();
    }

    @Override
    public Object getItem(int i) {
        return mPlaylists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as id, and the copied list is never changed here, so each id keeps
        // pointing at the same playlist.
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (reuseableView == null) {
            reuseableView = mLayoutInflater.inflate(R.layout.view_soundcloud_playlist_page, null);
            holder = new ViewHolder();

            holder.mTitleTv =  (TextView) reuseableView.findViewById(R.id.page_playlistTitleTv);
            holder.mTitleTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
            holder.mTrackCountTv = (TextView) reuseableView.findViewById(R.id.page_playlistCountTv);
            holder.mTrackCountTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
            holder.mCoverIv = (ImageView) reuseableView.findViewById(R.id.page_playlistCoverIv);

            // Inflating with a null parent leaves the page without layout params, so they are set
            // here to fill the cover flow in both directions.
            reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(FancyCoverFlow.LayoutParams.MATCH_PARENT, FancyCoverFlow.LayoutParams.MATCH_PARENT));

            // The holder travels with the view, so a recycled page skips the lookups and typeface
            // setup and only has its contents replaced below.
            reuseableView.setTag(holder);
        } else {
            holder = (ViewHolder) reuseableView.getTag();
        }

        SoundcloudPlaylist playlist = mPlaylists.get(i);

        holder.mTitleTv.setText(playlist.title);
        // Appending an empty string passes text, so the count is shown as its digits.
        holder.mTrackCountTv.setText(playlist.track_count + "");
        // Every "large" in the artwork URL becomes "t300x300", so "abc-large.jpg" becomes
        // "abc-t300x300.jpg". A playlist without cover art has no URL, and the loader then clears
        // the cover.
        ImageLoader.getInstance().displayImage(playlist.artwork_url == null ? null : playlist.artwork_url.replace("large", "t300x300"), holder.mCoverIv, mDisplayImageOptions);
        return reuseableView;
    }

    public static class ViewHolder{
        public TextView    mTitleTv;
        public TextView    mTrackCountTv;
        public ImageView   mCoverIv;
    }
}
