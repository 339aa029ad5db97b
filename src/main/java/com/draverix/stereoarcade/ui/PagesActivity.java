/*
 * Hosts the app's pages in one fragment container, a bottom tab menu, a YouTube player overlay and
 * the Facebook login flow. onResume opens the page named by the starting intent, and menu clicks
 * call setPage, which swaps the matching fragment into fr_pages_container, pushes it on the back
 * stack and records it in mCurrentPage. onBackPressed reads mCurrentPage to send detail pages back
 * to their parent list and to close the activity from any other page, so the two methods must
 * agree on that field. A successful Facebook login runs SignInWithFB, which stores the returned
 * token and opens the profile page. The static mInstance lets other code reach the live activity.
 */
package com.draverix.stereoarcade.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverix.stereoarcade.ApplicationObject;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.async.SignInWithFacebookTask;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.bo.EventItem;
import com.draverix.stereoarcade.bo.SocialWallItem;
import com.draverix.stereoarcade.bo.UserData;
import com.draverix.stereoarcade.logger.ILogger;
import com.draverix.stereoarcade.logger.Logger;
import com.draverix.stereoarcade.ui.fragment.AboutUsFragment;
import com.draverix.stereoarcade.ui.fragment.ArcadeFragment;
import com.draverix.stereoarcade.ui.fragment.EventsDetailFragment;
import com.draverix.stereoarcade.ui.fragment.EventsFragment;
import com.draverix.stereoarcade.ui.fragment.LoginFragment;
import com.draverix.stereoarcade.ui.fragment.MyCouponFragment;
import com.draverix.stereoarcade.ui.fragment.MyProfileFragment;
import com.draverix.stereoarcade.ui.fragment.ReserveTableFragment;
import com.draverix.stereoarcade.ui.fragment.SocialWallDetailFragment;
import com.draverix.stereoarcade.ui.fragment.SocialWallFragment;
import com.draverix.stereoarcade.ui.fragment.TheClubFragment;
import com.draverix.stereoarcade.ui.fragment.TheClubPlayerFragment;
import com.draverix.stereoarcade.ui.fragment.ThePubFragment;
import com.draverix.stereoarcade.ui.fragment.TutorialPageFragment;
import com.draverix.stereoarcade.ui.fragment.VipPassFragment;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

import java.util.List;

public class PagesActivity extends FragmentActivity {

	/**
	 * Used only by the login listener callbacks in logInWithFacebook.
	 */
	private static final ILogger LOG = Logger.getLogger(PagesActivity.class);
	
	
	/**
	 * Holds the most recently created activity. It stays null until the first onCreate finishes,
	 * and is cleared again when that activity is destroyed.
	 */
	static PagesActivity mInstance;
	/**
	 * Page last chosen by setPage or onBackPressed. It is null until the first page is opened, and
	 * onResume treats null as the first resume. After the THECLUB-from-player and
	 * LOGIN-from-profile cases it holds the page still on screen, not the one requested.
	 */
	public EPages mCurrentPage;
	public Tracker mTracker;
	
	ImageView mThePubImageView;
	TextView mMenuThePubTextView;
	RelativeLayout mThePubLayout;
	
	ImageView mTheClubImageView;
	TextView mMenuTheClubTextView;
	RelativeLayout mTheClubLayout;
	
	RelativeLayout mPayNowLayout;
	
	ImageView mReserveTableImageView;
	TextView  mMenuReserveTableTextView;
	RelativeLayout mReserveTableLayout;
	
	RelativeLayout mHomeLayout;
	public ImageView mProfileImageView;
	ImageView mBackArrowImageView;
	
	/**
	 * Assigned in onResume, not onCreate, so the profile click handler and logInWithFacebook rely
	 * on at least one resume having run.
	 */
	public SimpleFacebook mSimpleFacebook;
	
	LinearLayout mVideoLayout;
	private YouTubePlayerSupportFragment mYouTubeFragment;
	/**
	 * Set only when the player initializes successfully and is not restored; while it is null,
	 * startVideo and closeVideo do nothing.
	 */
	private YouTubePlayer YPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pages);
		initView();
		initAction();
		
		// Assigned after initView and initAction, so getInstance still returns null while the
		// views are being built.
		mInstance = this;
		
		// The tracker is fetched after the click listeners are attached, which is fine because
		// those listeners only send hits on later clicks.
		mTracker = ApplicationObject.getDefaultTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mInstance == this)
			mInstance = null;
	}

	/**
	 * Runs on every resume, not only the first. Only the first resume opens the intent's page;
	 * coming back from another screen keeps the page the user navigated to and only closes the
	 * video.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Fetched again on every resume so the instance is bound to this activity.
		mSimpleFacebook = SimpleFacebook.getInstance(this);

		boolean startCoupon = false;
		// The startCoupon extra decides whether setPage gets a non-null marker param. For
		// MYPROFILE only its being non-null matters, and it becomes startCoupon=true in the
		// profile fragment's arguments.
		if(getIntent() != null)
			startCoupon = getIntent().getBooleanExtra("startCoupon", false);
		if(mCurrentPage != null)
			closeVideo();
		else if(startCoupon)
			setPage(EPages.detachFrom(getIntent()), new Object());
		else
			setPage(EPages.detachFrom(getIntent()), null);
	}
	
	public static PagesActivity getInstance() {
		return mInstance;
	}

	/**
	 * Requesting the page that is already current only closes the video, because the comparison
	 * skips the transaction. For example, tapping the pub tab while on THEPUB adds no duplicate
	 * back stack entry. Otherwise resetMenu clears every tab highlight first, and only the pub,
	 * club, club player and reserve table cases set one again.
	 */
	public void setPage(EPages page, Object param) {
		closeVideo();
		
		if(mCurrentPage == null || mCurrentPage!=page) {
			resetMenu();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The first pair animates the replace and the second pair is used when the back stack
			// is popped, so going back slides the opposite way.
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			switch(page) {
			case ARCADE:
				transaction.replace(R.id.fr_pages_container, ArcadeFragment.getInstance());
				// The back stack entry is what lets super.onBackPressed in onBackPressed return to
				// the previous fragment.
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case THECLUB:
				// When coming back from the player, no transaction is committed. The player stays
				// on screen and stays the current page; only the club tab gets highlighted. The
				// uncommitted transaction is simply dropped.
				if(mCurrentPage!=null && mCurrentPage.equals(EPages.THECLUBPLAYER)) {
					page = EPages.THECLUBPLAYER;
				} else {
					transaction.replace(R.id.fr_pages_container, TheClubFragment.getInstance());
					transaction.addToBackStack(null);
					transaction.commit();
				}

				mTheClubImageView.setImageResource(R.drawable.bottom_icon_theclub_selected);
				mMenuTheClubTextView.setTextColor(Color.WHITE);
				break;
			case THECLUBPLAYER:
				// The player fragment is a shared instance. If it already has arguments, the
				// existing bundle is updated rather than replaced. A null param leaves the bundle as
				// it is.
				TheClubPlayerFragment playerFragment = TheClubPlayerFragment.getInstance();
				if(param!=null) {
					if(playerFragment.getArguments() == null) {
						Bundle bundle = new Bundle();
						// For this page param must be an Integer position, otherwise the cast
						// throws.
						bundle.putInt("position", (Integer)param);
						playerFragment.setArguments(bundle);
					} else {
						playerFragment.getArguments().putInt("position", (Integer)param);
					}
				}
				transaction.replace(R.id.fr_pages_container, playerFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				
				mTheClubImageView.setImageResource(R.drawable.bottom_icon_theclub_selected);
				mMenuTheClubTextView.setTextColor(Color.WHITE);
				break;
			case THEPUB:
				transaction.replace(R.id.fr_pages_container, ThePubFragment.getInstance());
				transaction.addToBackStack(null);
				transaction.commit();

				mThePubImageView.setImageResource(R.drawable.bottom_icon_thepub_selected);
				mMenuThePubTextView.setTextColor(Color.WHITE);
				break;
			case EVENTS:
				transaction.replace(R.id.fr_pages_container, EventsFragment.getInstance());
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case EVENTS_DETAIL:
				EventsDetailFragment eventsDetailFragment = EventsDetailFragment.getInstance();
				if(param!=null) {
					if(eventsDetailFragment.getArguments() == null) {
						Bundle bundle = new Bundle();
						// For this page param must be an EventItem; it is stored under "eventItem"
						// on the shared detail fragment.
						bundle.putSerializable("eventItem", (EventItem)param);
						eventsDetailFragment.setArguments(bundle);
					} else {
						eventsDetailFragment.getArguments().putSerializable("eventItem", (EventItem)param);
					}
				}
				transaction.replace(R.id.fr_pages_container, eventsDetailFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case SOCIALWALL:
				transaction.replace(R.id.fr_pages_container, SocialWallFragment.getInstance());
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case SOCIALWALL_DETAIL:
				SocialWallDetailFragment socialDetailFragment = SocialWallDetailFragment.getInstance();
				if(param!=null) {
					if(socialDetailFragment.getArguments() == null) {
						Bundle bundle = new Bundle();
						// For this page param must be a SocialWallItem, stored under
						// "socialWallItem".
						bundle.putSerializable("socialWallItem", (SocialWallItem)param);
						socialDetailFragment.setArguments(bundle);
					} else {
						socialDetailFragment.getArguments().putSerializable("socialWallItem", (SocialWallItem)param);
					}
				}
				transaction.replace(R.id.fr_pages_container, socialDetailFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case RESERVETABLE:
				transaction.replace(R.id.fr_pages_container, ReserveTableFragment.getInstance());
				transaction.addToBackStack(null);
				transaction.commit();
				
				mReserveTableImageView.setImageResource(R.drawable.bottom_icon_reservetable_selected);
				mMenuReserveTableTextView.setTextColor(Color.WHITE);
				break;
			case ABOUTUS:
				transaction.replace(R.id.fr_pages_container, AboutUsFragment.getInstance());
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case MYPROFILE:
				// Unlike the shared getInstance fragments, a new profile fragment is built on each
				// call, so no bundle from an earlier visit is reused.
				MyProfileFragment myProfileFragment = new MyProfileFragment();
				if(param!=null) {
					if(myProfileFragment.getArguments() == null) {
						Bundle bundle = new Bundle();
						// The value stored is always true; what param holds is never read.
						bundle.putBoolean("startCoupon", true);
						myProfileFragment.setArguments(bundle);
					} else {
						myProfileFragment.getArguments().putBoolean("startCoupon", true);
					}
				}
				transaction.replace(R.id.fr_pages_container, myProfileFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case TUTORIAL:
				transaction.replace(R.id.fr_pages_container, TutorialPageFragment.getInstance());
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case LOGIN:
				// Because resetMenu already ran, this path still clears the tab highlights even
				// though the profile page stays on screen.
				if(mCurrentPage == EPages.MYPROFILE) {
					// Already logged in and on the profile page: stay there
					page = EPages.MYPROFILE;
				} else {
					transaction.replace(R.id.fr_pages_container, LoginFragment.getInstance());
					transaction.addToBackStack(null);
					transaction.commit();
				}
				break;
			case VIPPASS:
				transaction.replace(R.id.fr_pages_container, VipPassFragment.getInstance());
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case COUPON:
				// Built fresh on each call and takes no param.
				MyCouponFragment myCouponFragment = new MyCouponFragment();
				
				transaction.replace(R.id.fr_pages_container, myCouponFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			}
			// Cases that stay on the shown page set page to it, e.g. THECLUB from the club player
			// leaves THECLUBPLAYER as the current page.
			mCurrentPage = page;
		}
	}
	
	private void initView() {
		mMenuThePubTextView = (TextView)findViewById(R.id.tv_pages_menu_thepub);
		mMenuThePubTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());

		mMenuTheClubTextView = (TextView)findViewById(R.id.tv_pages_menu_theclub);
		mMenuTheClubTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
		
		TextView menuPayNowTextView = (TextView)findViewById(R.id.tv_pages_menu_paynow);
		menuPayNowTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
		
		mMenuReserveTableTextView = (TextView)findViewById(R.id.tv_pages_menu_reservetable);
		mMenuReserveTableTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
		
		TextView menuHomeTextView = (TextView)findViewById(R.id.tv_pages_menu_home);
		menuHomeTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
		
		mThePubImageView = (ImageView)findViewById(R.id.iv_pages_thepub);
		mTheClubImageView = (ImageView)findViewById(R.id.iv_pages_theclub);
		mReserveTableImageView = (ImageView)findViewById(R.id.iv_pages_reservetable);
		mProfileImageView = (ImageView)findViewById(R.id.iv_pages_profile);
		mBackArrowImageView = (ImageView)findViewById(R.id.iv_pages_backarrow);

		mThePubLayout = (RelativeLayout)findViewById(R.id.rl_pages_thepub);
		mTheClubLayout = (RelativeLayout)findViewById(R.id.rl_pages_theclub);
		mPayNowLayout = (RelativeLayout)findViewById(R.id.rl_pages_paynow);
		mReserveTableLayout = (RelativeLayout)findViewById(R.id.rl_pages_reservetable);
		mHomeLayout = (RelativeLayout)findViewById(R.id.rl_pages_home);
		
		mVideoLayout = (LinearLayout)findViewById(R.id.ll_pages_videolayout);
		// Added once per onCreate into fl_pages_fullscreen. The player object arrives
		// asynchronously through the listener, so video calls made before that callback find
		// YPlayer null.
		mYouTubeFragment = YouTubePlayerSupportFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fl_pages_fullscreen, mYouTubeFragment).commit();
		mYouTubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider,
					YouTubePlayer youTubePlayer, boolean wasRestored) {
				if (!wasRestored) {
					YPlayer = youTubePlayer;
				}
			}
			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
				// On failure YPlayer stays null, so later startVideo calls do nothing beyond this
				// message.
				Toast.makeText(PagesActivity.this, "Please install YouTube app to play videos!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Looks up the same back arrow view id as initView, so the click listener set in initAction
	 * stays attached. INVISIBLE keeps the arrow's space in the layout, and the profile icon is
	 * shown on every call.
	 */
	public void setHeader(String headerText, boolean isBackVisible) {
		TextView headerTextView = (TextView)findViewById(R.id.tv_pages_headertext);
		headerTextView.setText(headerText);
		headerTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
		
		mBackArrowImageView = (ImageView)findViewById(R.id.iv_pages_backarrow);
		if(isBackVisible)
			mBackArrowImageView.setVisibility(View.VISIBLE);
		else
			mBackArrowImageView.setVisibility(View.INVISIBLE);
		
		mProfileImageView.setVisibility(View.VISIBLE);
	}

	public void startVideo(String videoId) {
		// Nothing happens when videoId is null or the player has not been initialized; in that
		// case the layout stays hidden and no event is sent.
		if(videoId != null && videoId.contains("") && YPlayer != null) {
			mVideoLayout.setVisibility(View.VISIBLE);
			YPlayer.loadVideo(videoId);
			// Each played video is reported under the ThePub category with the video id as its
			// label.
			mTracker.send(new HitBuilders.EventBuilder().setCategory("ThePub").setAction("PlayVideo").setLabel(videoId).build());
		}
	}
	
	/**
	 * Called at the start of every setPage and on later resumes. Exceptions from pause are
	 * swallowed so that the overlay is still hidden with GONE, which also frees its layout space.
	 */
	public void closeVideo() {
		if (YPlayer != null) {
			try { 
				YPlayer.pause(); 
			} catch (Exception e) { }
			mVideoLayout.setVisibility(View.GONE);
		}
	}
	
	public void pauseVideo() {
		YPlayer.pause();
	}
	
	/**
	 * Restores the three tabs that can be highlighted to their plain icon and blue text; the pay
	 * now and home tabs never change.
	 */
	private void resetMenu() {
		mThePubImageView.setImageResource(R.drawable.bottom_icon_thepub);
		mMenuThePubTextView.setTextColor(getResources().getColor(R.color.blue_font));
		
		mTheClubImageView.setImageResource(R.drawable.bottom_icon_theclub);
		mMenuTheClubTextView.setTextColor(getResources().getColor(R.color.blue_font));

		mReserveTableImageView.setImageResource(R.drawable.bottom_icon_reservetable);
		mMenuReserveTableTextView.setTextColor(getResources().getColor(R.color.blue_font));
	}
	
	private void initAction() {
		mThePubLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();
				setPage(EPages.THEPUB, null);
			}
		});
		
		mTheClubLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();
				setPage(EPages.THECLUB, null);
			}
		});
		
		mPayNowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();

				// Launch the Beam wallet app if installed, otherwise open its store page
				PackageManager packageManager = getPackageManager();
				try {
					// getPackageInfo throws NameNotFoundException when the package is not
					// installed, which sends control to the store link instead of launching the
					// app.
					packageManager.getPackageInfo("com.beamwallet", PackageManager.GET_ACTIVITIES);
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.beamwallet");
					startActivity(LaunchIntent);
				} catch (PackageManager.NameNotFoundException e) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.beamwallet"));
					startActivity(intent);
				}
				// Sent in both branches, after either the app or the store page has been started.
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Beam").setAction("OpenBeam").build());
			}
		});
		
		mReserveTableLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();
				setPage(EPages.RESERVETABLE, null);
			}
		});
		
		mHomeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();
				// Home leaves this activity entirely rather than opening a page, whatever is on
				// the back stack.
				finish();
			}
		});
		
		mProfileImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();

				// Logged-in users go straight to the profile page and others go to the login page,
				// which starts logInWithFacebook.
				if(mSimpleFacebook.isLogin()) {
					setPage(EPages.MYPROFILE, null);
				} else
					setPage(EPages.LOGIN, null);
			}
		});
		
		mBackArrowImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StereoArcadeHelper.playTapSound();
				// Uses the same page mapping as the hardware back key.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Each detail page sets mCurrentPage to its parent before popping, so the popped-to
		// fragment and the recorded page match. For example, EVENTS then EVENTS_DETAIL, then back,
		// gives mCurrentPage EVENTS with the events list shown. TUTORIAL, VIPPASS and COUPON are
		// all assumed to sit above MYPROFILE. Any other page finishes the activity even if the
		// back stack holds earlier pages, such as THEPUB opened after ARCADE.
		switch(mCurrentPage) {
		case THECLUBPLAYER:
			mCurrentPage = EPages.THECLUB;
			super.onBackPressed();
			break;
		case EVENTS_DETAIL:
			mCurrentPage = EPages.EVENTS;
			super.onBackPressed();
			break;
		case SOCIALWALL_DETAIL:
			mCurrentPage = EPages.SOCIALWALL;
			super.onBackPressed();
			break;
		case TUTORIAL:
			mCurrentPage = EPages.MYPROFILE;
			super.onBackPressed();
			break;
		case VIPPASS:
			mCurrentPage = EPages.MYPROFILE;
			super.onBackPressed();
			break;
		case COUPON:
			mCurrentPage = EPages.MYPROFILE;
			super.onBackPressed();
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Starts the Facebook login through mSimpleFacebook. Failure, exception and cancel are only
	 * logged, while success sends a Login event and passes the access token to SignInWithFB to
	 * finish signing in.
	 */
	public void logInWithFacebook() {
		OnLoginListener onLoginListener = new OnLoginListener() {
			@Override
			public void onFail(String reason) {
				LOG.debug("Failed to login:"+reason);
			}
			@Override
			public void onException(Throwable throwable) {
				LOG.debug("Bad thing happened:"+throwable.getMessage());
			}
			@Override
			public void onLogin(String accessToken,
					List<Permission> acceptedPermissions,
					List<Permission> declinedPermissions) {
				
				LOG.debug("Logged in");
				mTracker.send(new HitBuilders.EventBuilder().setCategory("User").setAction("Login").build());
				SignInWithFB signInTask = new SignInWithFB();
				signInTask.execute(accessToken);
			}
			@Override
			public void onCancel() {
				LOG.debug("Canceled the login");
			}
		};
		mSimpleFacebook.login(onLoginListener);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first so the login flow started by mSimpleFacebook receives the result of the
		// screen it opened.
		mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * An inner class so that its callbacks can call setPage on this activity.
	 */
	private class SignInWithFB extends SignInWithFacebookTask {

		@Override
		public void onSuccess(UserData item) {
			// The token is stored before the page switch, so the profile page opened next can read
			// it from PrefManager.
			PrefManager.getInstance().setToken(item.token);
			setPage(EPages.MYPROFILE, null);
		}

		/**
		 * Errors are ignored, so the user stays on the current page with no message.
		 */
		@Override
		public void onException(Exception e) {
			
		}

	}
}
