/*
 * Shows one tutorial page of three text views, each filled with a string resource chosen by the
 * "pagerPosition" argument, 0 for the first set and 1 for the second.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.FontManager;

public class TutorialFragment extends Fragment {

    /**
     * Kept empty, since the framework re-creates fragments through a no-argument constructor; the
     * page must therefore come through the arguments bundle.
     */
    public TutorialFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_tutorial, container, false);
        final Bundle args = getArguments();
        // Without arguments the views keep their layout text and default typeface.
        if (args != null) {
            // A bundle without "pagerPosition" reads 0 and shows the first page.
            int position = args.getInt("pagerPosition");
            TextView tv = (TextView) rootView.findViewById(R.id.tv_tutorial1);
            tv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
            switch (position) {
                case 0:
                    tv.setText(getString(R.string.tutorial1_1));
                    break;
                case 1:
                    tv.setText(getString(R.string.tutorial2_1));
                    break;
                // Other positions keep the layout's text but still get the typeface set above.
                default:
                    break;
            }

            tv = (TextView) rootView.findViewById(R.id.tv_tutorial2);
            tv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
            switch (position) {
                case 0:
                    tv.setText(getString(R.string.tutorial1_2));
                    break;
                case 1:
                    tv.setText(getString(R.string.tutorial2_2));
                    break;
                default:
                    break;
            }

            tv = (TextView) rootView.findViewById(R.id.tv_tutorial3);
            tv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
            switch (position) {
                case 0:
                    tv.setText(getString(R.string.tutorial1_3));
                    break;
                case 1:
                    tv.setText(getString(R.string.tutorial2_3));
                    break;
                default:
                    break;
            }

        }
        return rootView;
    }
}
