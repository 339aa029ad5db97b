/*
 * Opens the social wall page and checks that its list shows the two posts of the stubbed feed with
 * their text and date. It then opens the second post's detail and goes back. The detail must
 * repeat the row's text and date, and returning must load the list again.
 */
package com.draverix.stereoarcade.ui;

import android.view.View;
import android.widget.ListView;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bo.EPages;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SocialWallTest extends AppTestBase {

    @Test
    public void listsFacebookPostsAndOpensDetailWithSameDate() throws Exception {
        PagesActivity pages = openPage(EPages.SOCIALWALL);
        ListView list = view(pages, R.id.social_wall_listView);
        await(() -> list.getAdapter() != null);
        idle();
        assertEquals(2, list.getCount());
        assertEquals("Tonight: Retro Arcade Night warm-up. Doors at 20:00!", text(list.getChildAt(0), R.id.list_item_social_nameTv));
        View row = list.getChildAt(1);
        assertEquals("Thanks for a great weekend. See you next Friday.", text(row, R.id.list_item_social_nameTv));
        assertEquals("May 10, 2026", text(row, R.id.list_item_social_dateTv));

        // Position 1 and id 1 select the second post. Its row texts were checked just above and
        // are compared again on the detail page.
        list.performItemClick(row, 1, 1);
        idle();
        assertEquals(EPages.SOCIALWALL_DETAIL, pages.mCurrentPage);
        View detail = pages.findViewById(R.id.fr_pages_container);
        assertEquals("Thanks for a great weekend. See you next Friday.", text(detail, R.id.social_detail_descTv));
        assertEquals("May 10, 2026", text(detail, R.id.social_detail_dateTv));

        view(pages, R.id.iv_pages_backarrow).performClick();
        idle();
        ListView back = view(pages, R.id.social_wall_listView);
        await(() -> back.getAdapter() != null);
        // Had the reload been appended to the old rows, the count would be 4 instead of 2.
        assertEquals("the reloaded feed replaces the posts", 2, back.getCount());
    }
}
