/*
 * Shows SoundCloud tracks as list rows with the title, the duration as mm:ss and a play button.
 * The list is shared with the caller, not copied. Every row first gets a play icon and a click
 * that calls playTrack for its position. If the row's track has the same id as SoundCloudManager's
 * current track, that track's state then replaces the icon and the click action. Clicks are handed
 * to the OnSoundCloudListener given to the constructor.
 */
package com.draverix.stereoarcade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bl.SoundCloudManager;
import com.draverix.stereoarcade.bo.SoundcloudTrack;
import com.draverix.stereoarcade.listener.OnSoundCloudListener;
import com.draverix.stereoarcade.util.StereoArcadeHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SoundCloudTrackAdapter extends BaseAdapter {

    /**
     * Receives every button action from the rows: playTrack with a row position, or play and pause
     * for the current track.
     */
    private OnSoundCloudListener mOnSoundCloudListener;

    private LayoutInflater mLayoutInflater;
    private List<SoundcloudTrack> mTrackList;
    private Context mContext;

    public SoundCloudTrackAdapter(Context context, List<SoundcloudTrack> list, OnSoundCloudListener playerFrag) {
        mContext = context;
        mTrackList = list;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mOnSoundCloudListener = playerFrag;
    }

    @Override
    public int getCount() {
        return mTrackList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTrackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift if tracks are inserted into or removed from the
        // shared list.
        return (mTrackList != null) ? position : 0;
    }

    public static class ViewHolder {
        public TextView       nameTv;
        public TextView       durationTv;
        public LinearLayout   playBtn;
        public ImageView playPauseIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_soundcloud_track, null);
            holder = new ViewHolder();

            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.list_item_track_nameTv);
            holder.nameTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

            holder.durationTv = (TextView) convertView.findViewById(R.id.list_item_track_durationTv);
            holder.durationTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());

            holder.playBtn = (LinearLayout) convertView
                    .findViewById(R.id.list_item_track_playBtn);

            holder.playPauseIcon = (ImageView) convertView.findViewById(R.id.list_item_playPause);

            // Stored so a recycled row reuses its looked-up views and typefaces.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SoundcloudTrack item = mTrackList.get(position);

        holder.nameTv.setText(item.getTitle());

        long millis = item.getDuration();
        // Duration is in milliseconds and is shown as whole minutes, then the seconds left over.
        // For 185000 ms this gives 3 minutes and 185 − 180 = 5 seconds, so "03:05". Minutes are
        // not wrapped into hours, so 3900000 ms shows "65:00".
        String hms = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

        holder.durationTv.setText(hms);

        // Reset on every bind because a recycled row may still carry the pause icon and a click
        // action from the track it showed before.
        holder.playPauseIcon.setImageResource(R.drawable.icon_play);

        // The position is captured per bind, so after recycling the click refers to this row's
        // track.
        holder.playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                StereoArcadeHelper.playTapSound();

                mOnSoundCloudListener.playTrack(position);
            }

        });

        // Only the row of the current track is changed here. The listeners set below replace the
        // default one, and none of them plays the tap sound. A state not listed keeps the default
        // icon and click.
        if(SoundCloudManager.getInstance().mActualTrack!=null && item.getId()==SoundCloudManager.getInstance().mActualTrack.getId()) {
            switch (SoundCloudManager.getInstance().mActualTrack.state) {
                // A stopped track starts again through playTrack, with the play icon.
                case Stopped:
                    holder.playPauseIcon.setImageResource(R.drawable.icon_play);
                    holder.playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnSoundCloudListener.playTrack(position);
                        }
                    });
                    break;
                // A paused track shows the play icon, and its click calls play() rather than
                // playTrack.
                case Paused:
                    holder.playPauseIcon.setImageResource(R.drawable.icon_play);
                    holder.playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnSoundCloudListener.play();
                        }
                    });
                    break;
                // While playing, the icon turns to pause and the click calls pause().
                case Playing:
                    holder.playPauseIcon.setImageResource(R.drawable.icon_pause);
                    holder.playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnSoundCloudListener.pause();
                        }
                    });
                    break;
            }
        }

        return convertView;
    }

}
