/*
 * Tests the shared PagesActivity shell: header text, back arrow, bottom-tab highlighting, pay-now,
 * home, back from detail pages, keeping the chosen page across a stop and restart, and the club
 * tab while the player is shown. assertTabs and loaded are the shared checks.
 */
package com.draverix.stereoarcade.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bo.EPages;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesShellTest extends AppTestBase {

    /** Checks that only the tab at chosen (pub 0, club 1, reserve 2; -1 none) is highlighted. */
    private static void assertTabs(PagesActivity pages, int chosen) {
        int[] icons = {R.id.iv_pages_thepub, R.id.iv_pages_theclub, R.id.iv_pages_reservetable};
        int[] texts = {R.id.tv_pages_menu_thepub, R.id.tv_pages_menu_theclub, R.id.tv_pages_menu_reservetable};
        int[][] drawables = {{R.drawable.bottom_icon_thepub, R.drawable.bottom_icon_thepub_selected},
                {R.drawable.bottom_icon_theclub, R.drawable.bottom_icon_theclub_selected},
                {R.drawable.bottom_icon_reservetable, R.drawable.bottom_icon_reservetable_selected}};
        for (int i = 0; i < 3; i++) {
            ImageView icon = view(pages, icons[i]);
            // Column 1 is the selected drawable and column 0 the plain one. With chosen -1 no
            // index matches, so every tab must show its plain icon and blue text.
            assertEquals(drawables[i][i == chosen ? 1 : 0], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(i == chosen ? Color.WHITE : pages.getResources().getColor(R.color.blue_font),
                    ((TextView) view(pages, texts[i])).getCurrentTextColor());
        }
    }

    /**
     * A page counts as loaded once its AdapterView has an adapter.
     */
    private static boolean loaded(PagesActivity pages, int list) {
        return ((AdapterView<?>) view(pages, list)).getAdapter() != null;
    }

    @Test
    public void tabsHighlightTheChosenPageAndHomeCloses() throws Exception {
        PagesActivity pages = openPage(EPages.ABOUTUS);
        assertEquals("About Us", text(pages, R.id.tv_pages_headertext));
        // The back arrow is hidden on a top-level page.
        assertEquals(View.INVISIBLE, view(pages, R.id.iv_pages_backarrow).getVisibility());
        // About Us is not a tab, so no tab is highlighted.
        assertTabs(pages, -1);

        view(pages, R.id.rl_pages_reservetable).performClick();
        idle();
        assertEquals("Reserve Table", text(pages, R.id.tv_pages_headertext));
        assertTabs(pages, 2);
        view(pages, R.id.rl_pages_theclub).performClick();
        idle();
        // The club page fills its cover flow later, so the test waits before checking the tabs.
        await(() -> loaded(pages, R.id.club_fancyCoverFlow));
        assertTabs(pages, 1);
        view(pages, R.id.rl_pages_thepub).performClick();
        idle();
        await(() -> loaded(pages, R.id.lv_thepub_listview));
        assertTabs(pages, 0);

        // Pay-now in the shell must behave as it does on the home menu.
        HomeMenuTest.checkPayNow(pages, view(pages, R.id.rl_pages_paynow));
        view(pages, R.id.rl_pages_home).performClick();
        assertTrue(pages.isFinishing());
    }

    @Test
    public void backReturnsFromDetailToItsPageThenFinishes() throws Exception {
        PagesActivity pages = openPage(EPages.SOCIALWALL);
        await(() -> loaded(pages, R.id.social_wall_listView));
        AdapterView<?> list = view(pages, R.id.social_wall_listView);
        // The row view is taken from the adapter, since the list may not have laid out children
        // yet.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(EPages.SOCIALWALL_DETAIL, pages.mCurrentPage);
        View back = view(pages, R.id.iv_pages_backarrow);
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        idle();
        assertEquals(EPages.SOCIALWALL, pages.mCurrentPage);
        await(() -> loaded(pages, R.id.social_wall_listView));
        // Back on the top-level page, the arrow is hidden again.
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertFalse(pages.isFinishing());
        // At the top level, back finishes the activity.
        pages.onBackPressed();
        assertTrue(pages.isFinishing());
    }

    @Test
    public void comingBackFromAnotherAppKeepsTheChosenPage() {
        // The test builds the intent itself rather than using openPage, so it keeps the controller
        // to drive the lifecycle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagesActivity.class);
        EPages.ABOUTUS.attachTo(intent);
        ActivityController<PagesActivity> controller = Robolectric.buildActivity(PagesActivity.class, intent).setup();
        PagesActivity pages = controller.get();
        view(pages, R.id.rl_pages_reservetable).performClick();
        idle();
        view(pages, R.id.rl_pages_paynow).performClick();
        // This runs the lifecycle as on returning from another app. The page chosen by tab must
        // survive it rather than go back to the intent's ABOUTUS.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(EPages.RESERVETABLE, pages.mCurrentPage);
        assertEquals("Reserve Table", text(pages, R.id.tv_pages_headertext));
    }

    @Test
    public void clubTabInThePlayerKeepsThePlayerAndBackReturnsToTheClub() throws Exception {
        // Every source gets a 1000 ms duration with no preparation delay, so any track can be
        // prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PagesActivity pages = openPage(EPages.THECLUB);
        ListView tracks = view(pages, R.id.club_albumlistView);
        await(() -> tracks.getChildCount() == 3);
        // Tapping the first track opens the player page.
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        idle();
        // The club tab pressed inside the player keeps the player page and still highlights the
        // club tab.
        view(pages, R.id.rl_pages_theclub).performClick();
        idle();
        assertEquals(EPages.THECLUBPLAYER, pages.mCurrentPage);
        assertTabs(pages, 1);
        // Back from the player returns to the club list without finishing the activity.
        pages.onBackPressed();
        idle();
        assertEquals(EPages.THECLUB, pages.mCurrentPage);
        assertFalse(pages.isFinishing());
    }
}
