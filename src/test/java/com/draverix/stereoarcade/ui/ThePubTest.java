/*
 * Checks the pub page's video list: each row's week, title, view count and length. It also checks
 * the video overlay, which opens with the first entry already in the player, and how tapping
 * another row's image moves both the player and the pause icon.
 */
package com.draverix.stereoarcade.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bo.EPages;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ThePubTest extends AppTestBase {

    /**
     * For each laid-out row, expects icon_pause only at index playing and icon_play everywhere
     * else. A pause icon left on the previous row therefore also fails.
     */
    private static void assertPauseOn(ListView list, int playing) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.iv_list_item_thepub_playpause);
            assertEquals(i == playing ? R.drawable.icon_pause : R.drawable.icon_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void listsVideosAndPlaysFirstThenTappedOne() throws Exception {
        PagesActivity pages = openPage(EPages.THEPUB);
        ListView list = view(pages, R.id.lv_thepub_listview);
        await(() -> list.getAdapter() != null);
        // The expected strings fix the formats. View counts under a thousand stay plain, while
        // larger ones get one decimal with K or M and keep a trailing .0, as in 2.0K. Lengths gain
        // an hours field only from one hour up, as in 1:02:03.
        String[][] rows = {{"Week 10", "Pub Quiz Highlights", "950", "4:13"},
                {"Week 16", "Live Band Friday", "1.2K", "1:02:03"},
                {"Week 21", "Behind the Bar", "3.4M", "12:05"},
                {"Week 24", "Arcade Tournament Final", "56.8K", "2:30"},
                {"Week 27", "Last Call Bell", "310", "0:45"},
                {"Week 28", "Open Mic Warm-up", "780", "5:00"},
                {"Week 29", "DJ Set Replay", "2.0K", "1:00:00"}};
        assertEquals(rows.length, list.getCount());
        for (int i = 0; i < rows.length; i++) {
            // Rows are built from the adapter with no recycled view instead of read from the
            // list's children. All seven are checked even if fewer are laid out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(Arrays.asList(rows[i]), Arrays.asList(text(row, R.id.tv_list_item_thepub_week),
                    text(row, R.id.tv_list_item_thepub_title), text(row, R.id.tv_list_item_thepub_views),
                    text(row, R.id.tv_list_item_thepub_length)));
        }
        assertEquals(View.VISIBLE, view(pages, R.id.ll_pages_videolayout).getVisibility());
        TextView player = (TextView) pages.getSupportFragmentManager().findFragmentById(R.id.fl_pages_fullscreen).getView();
        assertEquals("vA1rcdNt001", player.getText().toString());
        assertPauseOn(list, 0);

        list.getChildAt(1).findViewById(R.id.iv_list_item_thepub_image).performClick();
        idle();
        assertEquals("vB2qzXk0002", player.getText().toString());
        assertPauseOn(list, 1);
    }
}
