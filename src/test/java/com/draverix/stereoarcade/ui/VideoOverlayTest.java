/*
 * Checks that the pub page's video overlay opens when a row's image is tapped and closes when a
 * tab is clicked, including the tab of the page already shown. It also checks that leaving for
 * another tab pauses the player.
 */
package com.draverix.stereoarcade.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bo.EPages;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VideoOverlayTest extends AppTestBase {

    @Test
    public void tappedVideoPlaysInOverlayAndTabsCloseIt() throws Exception {
        PagesActivity a = openPage(EPages.THEPUB);
        ListView list = view(a, R.id.lv_thepub_listview);
        await(() -> list.getAdapter() != null);
        View overlay = view(a, R.id.ll_pages_videolayout);
        TextView player = (TextView) a.getSupportFragmentManager().findFragmentById(R.id.fl_pages_fullscreen).getView();
        assertEquals("the first video starts by itself", "vA1rcdNt001", player.getText().toString());

        // A row view made straight from the adapter already carries the image's click handler, so
        // no layout pass is needed before clicking it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_list_item_thepub_image).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("vB2qzXk0002", player.getText().toString());

        a.findViewById(R.id.rl_pages_thepub).performClick();
        assertEquals("the current tab still closes it", View.GONE, overlay.getVisibility());
        assertEquals(EPages.THEPUB, a.mCurrentPage);

        list.getAdapter().getView(2, null, list).findViewById(R.id.iv_list_item_thepub_image).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        a.findViewById(R.id.rl_pages_reservetable).performClick();
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
        // After the switch to another tab, the player keeps the third row's string but with a
        // Paused prefix.
        assertEquals("Paused vC3lmPp0003", player.getText().toString());
    }
}
