/*
 * Builds the about-us screen. onCreateView inflates the layout. initView then reports a screen
 * view to the host activity's tracker, sets the header and fonts, and looks up the clickable
 * views. initAction wires those views to system intents for dialing, composing an email and
 * opening a map location. Every method casts getActivity() to PagesActivity, so the fragment must
 * be hosted by that activity.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;

public class AboutUsFragment extends Fragment {

    private View mRootLayout;
    /**
     * Shared instance handed out by getInstance; being static, it outlives any single screen and
     * is replaced only when null or detached.
     */
    private static AboutUsFragment aboutUsFragment;
    private ImageView mMapView;
    private RelativeLayout mCallLayout;
    private RelativeLayout mEmailLayout;
    private RelativeLayout mLocationMapLayout;

    /**
     * Returns the cached fragment unless there is none yet or it has been detached, in which case
     * a new one is created and cached; an attached instance is returned as it is.
     */
    public static AboutUsFragment getInstance() {
        if (aboutUsFragment == null || aboutUsFragment.isDetached()) {
            aboutUsFragment = new AboutUsFragment();
        }
        return aboutUsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootLayout = inflater.inflate(R.layout.fragment_aboutus, container, false);
        // Order matters: initView must fill the layout fields before initAction sets listeners on
        // them, or those calls would hit null fields.
        initView();
        initAction();
        loadData();
        return mRootLayout;
    }

    private void initView() {
        // GA
        ((PagesActivity) getActivity()).mTracker.setScreenName("aboutus");
        ((PagesActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        ((PagesActivity) getActivity()).setHeader(getString(R.string.menu_aboutus), false);
        TextView aboutUsTextView = (TextView) mRootLayout.findViewById(R.id.tv_aboutus_text);
        aboutUsTextView.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
        TextView aboutUsSecondTextView = (TextView) mRootLayout.findViewById(R.id.tv_aboutus_text_second);
        aboutUsSecondTextView.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
        TextView callTextView = (TextView) mRootLayout.findViewById(R.id.tv_aboutus_call);
        callTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
        TextView emailTextView = (TextView) mRootLayout.findViewById(R.id.tv_aboutus_email);
        emailTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
        TextView locationMapTextView = (TextView) mRootLayout.findViewById(R.id.tv_aboutus_locationmap);
        locationMapTextView.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
        // The map listener is attached to this image, not to the location row looked up below.
        mMapView = (ImageView) mRootLayout.findViewById(R.id.iv_aboutus_map);
        
        mCallLayout = (RelativeLayout) mRootLayout.findViewById(R.id.rl_aboutus_call);
        mEmailLayout = (RelativeLayout) mRootLayout.findViewById(R.id.rl_aboutus_email);
        mLocationMapLayout = (RelativeLayout) mRootLayout.findViewById(R.id.rl_aboutus_locationmap);
    }

    private void initAction() {
        mCallLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StereoArcadeHelper.playTapSound();
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call, so no call permission is involved.
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:0123456789"));
                startActivity(i);
            }
        });

        mEmailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StereoArcadeHelper.playTapSound();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // EXTRA_EMAIL takes a String array even for a single recipient.
                i.putExtra(Intent.EXTRA_EMAIL, new String[] {"emailaddress@emailaddress.com"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                // The chooser lets the user pick any app that accepts plain-text sends instead of
                // a default handler being used.
                startActivity(Intent.createChooser(i, "Send Email"));
            }
        });
        
        mMapView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The try block covers the whole handler, so any exception, such as startActivity
                // finding no app for the geo URI, ends the click with nothing shown.
                try {
                    ((PagesActivity) getActivity()).mTracker.send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("StartNavigation").build());
                    StereoArcadeHelper.playTapSound();
                    double latitude = 25.072559;
                    double longitude = 55.128096;
                    String label = getString(R.string.app_name);
                    String uriBegin = "geo:" + latitude + "," + longitude;
                    String query = latitude + "," + longitude + "(" + label + ")";
                    String encodedQuery = Uri.encode(query);
                    // The URI takes the form geo:lat,lng?q=<encoded>&z=16, where the query is
                    // lat,lng(label). Uri.encode turns each comma into %2C and leaves digits, dots
                    // and parentheses as they are. z=16 asks the map app for zoom level 16.
                    String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                    Uri uri = Uri.parse(uriString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        
        mLocationMapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
            }
        });
    }

    private void loadData() {
        
    }
}
