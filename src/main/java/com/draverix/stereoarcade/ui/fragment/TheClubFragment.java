/*
 * Loads the SoundCloud playlists of one fixed account into a cover flow and, when a cover is
 * selected, lists that playlist's tracks below it. Play, pause and resume requests from the track
 * rows go through a music service that the fragment starts and binds in onStart and unbinds in
 * onStop. The service connection sets mService and mBound, and track controls do nothing until
 * that connection has arrived. The current track list, current track and its state live in the
 * shared SoundCloudManager instance, which both the rows and the player page read. A static field
 * hands out one fragment instance.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.async.SoundCloudMusicService;
import com.draverix.stereoarcade.bc.SoundcloudAPI;
import com.draverix.stereoarcade.bl.SoundCloudManager;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.bo.SoundCloudTrackState;
import com.draverix.stereoarcade.bo.SoundcloudPlaylist;
import com.draverix.stereoarcade.listener.OnSoundCloudListener;
import com.draverix.stereoarcade.logger.ILogger;
import com.draverix.stereoarcade.logger.Logger;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.ui.adapter.SoundCloudPlaylistAdapter;
import com.draverix.stereoarcade.ui.adapter.SoundCloudTrackAdapter;
import com.draverix.stereoarcade.ui.view.FancyCoverFlow;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TheClubFragment extends Fragment {

	private static final ILogger LOG = Logger.getLogger(TheClubFragment.class);

	/**
	 * Static, so getInstance keeps returning this same fragment until it is detached.
	 */
	private static TheClubFragment theClubFragment = null;
	private View mRootLayout;
	private FancyCoverFlow mFancyCoverFlow;
	private ListView mTrackListView;
	private SoundCloudTrackAdapter mSoundCloudTrackAdapter;

	/**
	 * Set only by the service connection; mBound says whether mService may be called.
	 */
	SoundCloudMusicService mService;
	boolean mBound = false;

	/**
	 * method to get a singleTon instance
	 * 
	 * @return instance of the club fragment
	 */
	public static TheClubFragment getInstance() {

		if (theClubFragment == null || theClubFragment.isDetached()) {
			theClubFragment = new TheClubFragment();
		}
		return theClubFragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Start the music service
		Intent intent = new Intent(getActivity(), SoundCloudMusicService.class);
		// Starting the service before binding means it is not destroyed when onStop unbinds, since
		// a started service runs until stopped; BIND_AUTO_CREATE creates it if it is not running
		// yet.
		getActivity().startService(intent);
		// bind..
		getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unbind from the service: onStart always binds, so this also ends a binding whose
		// connection has not arrived yet or whose service went away. onStart binds again.
		getActivity().unbindService(mConnection);
		mBound = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootLayout = inflater.inflate(R.layout.fragment_theclub, container, false);
		// Order matters: loadData's callback uses the cover flow and list view that initView looks
		// up.
		initView();
		initAction();
		loadData();
		return mRootLayout;
	}

	private void initView() {
		// Set screen name.
		((PagesActivity) getActivity()).mTracker.setScreenName("theclub");
		// Send screenview.
		((PagesActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		((PagesActivity) getActivity()).setHeader(getString(R.string.menu_theclub), false);
		mFancyCoverFlow = (FancyCoverFlow) mRootLayout.findViewById(R.id.club_fancyCoverFlow);
		mTrackListView = (ListView) mRootLayout.findViewById(R.id.club_albumlistView);
	}

	private void initAction() {


	}

	private void loadData() {
		if (StereoArcadeHelper.isOnline()) {
			// Asks SoundCloud for the playlists of a fixed account; the result arrives later on
			// the callback, not in this call.
			SoundcloudAPI.getSoundcloudApiInterface().getPlaylist("example-club-account",
					getResources().getString(R.string.soundcloud_client_id),
					new Callback<List<SoundcloudPlaylist>>() {

						@Override
						public void success(final List<SoundcloudPlaylist> playlists, Response response) {
							// The user may have left the screen before the answer came.
							if (getActivity() == null) {
								return;
							}
							// Each playlist becomes one cover; the same playlists list is indexed
							// by the selection listener below.
							mFancyCoverFlow.setAdapter(new SoundCloudPlaylistAdapter(getActivity(), playlists));

							// Covers other than the selected one are drawn at 30% opacity, without
							// colour saturation, and at half size.
							mFancyCoverFlow.setUnselectedAlpha(0.3f);
							mFancyCoverFlow.setUnselectedSaturation(0.0f);
							mFancyCoverFlow.setUnselectedScale(0.5f);

							Display display = getActivity().getWindowManager().getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);

							// A negative spacing makes neighbouring covers overlap: on a screen
							// 1080 px wide, 1080 / 2.3 is about 469.6, and the int cast gives a
							// spacing of -469.
							float spacing = size.x / 2.3f;
							mFancyCoverFlow.setSpacing((int) -(spacing));
							mFancyCoverFlow.setMaxRotation(45);
							mFancyCoverFlow.setScaleDownGravity(0.5f);

							mFancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									// Selecting a cover makes its tracks the manager's track list
									// and builds a new track adapter, so the track list always
									// shows the selected playlist.
									SoundCloudManager.getInstance().setTrackList(playlists.get(position).tracks);
									mSoundCloudTrackAdapter = new SoundCloudTrackAdapter(getActivity(),
											playlists.get(position).tracks, new OnSoundCloudListener() {

												@Override
												public void playTrack(int position) {
													// Here position is the track's index within the
													// selected playlist, not the cover's; while no
													// service is bound the request is ignored and the
													// manager state is left unchanged.
													if (mBound) {
														SoundCloudManager.getInstance().setActualTrack(position,
																SoundCloudTrackState.Playing);
														// The adapter is refreshed after the manager state
														// changes, so the rows show the new current track
														// and state before the service acts on it.
														mSoundCloudTrackAdapter.notifyDataSetChanged();
														mService.processAddRequest(position);
													}
												}

												@Override
												public void pause() {
													// Dropped like playTrack while the service is not connected.
													if (mBound) {
														SoundCloudManager.getInstance().setActualTrackState(
																SoundCloudTrackState.Paused);
														mSoundCloudTrackAdapter.notifyDataSetChanged();
														mService.processPauseRequest();
													}
												}

												@Override
												public void play() {
													if (mBound) {
														SoundCloudManager.getInstance().setActualTrackState(
																SoundCloudTrackState.Playing);
														mSoundCloudTrackAdapter.notifyDataSetChanged();
														mService.processPlayRequest();
													}
												}

											});
									mTrackListView.setAdapter(mSoundCloudTrackAdapter);

									mTrackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position,
												long id) {
											StereoArcadeHelper.playTapSound();
											// Tapping the track that is already current opens the
											// player with -1; tapping any other track first marks
											// it as current and playing, then passes its index.
											if (SoundCloudManager.getInstance().isActualTrack(position)) {
												((PagesActivity) getActivity()).setPage(EPages.THECLUBPLAYER,
														Integer.valueOf(-1));
											} else {
												SoundCloudManager.getInstance().setActualTrack(position,
														SoundCloudTrackState.Playing);
												((PagesActivity) getActivity()).setPage(EPages.THECLUBPLAYER,
														Integer.valueOf(position));
											}
										}
									});
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
						}

						@Override
						public void failure(RetrofitError error) {
							// A failure is only logged, so the cover flow and track list stay
							// empty.
							Log.d("error", error.toString());
						}
					});
		} else {
			Toast.makeText(getActivity(), getText(R.string.no_internet), Toast.LENGTH_SHORT).show();
		}
	}

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Bound to SoundCloudMusicService, cast the IBinder and get the
			// service instance
			SoundCloudMusicService.SoundCloudMusicServiceBinder binder = (SoundCloudMusicService.SoundCloudMusicServiceBinder) service;
			mService = binder.getService();
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// mService keeps its old reference here, but every use of it is guarded by mBound.
			mBound = false;
		}
	};

}
