/*
 * Checks that the events page starts on the current month, can be stepped to a chosen month, and
 * shows either its events or the empty text. It then opens an event's detail and checks that going
 * back restores the month that was shown.
 */
package com.draverix.stereoarcade.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bo.EPages;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class EventsTest extends AppTestBase {

    @Test
    public void showsShownMonthsEventsAndOpensDetail() throws Exception {
        PagesActivity pages = openPage(EPages.EVENTS);
        ListView list = view(pages, R.id.lv_events);
        await(() -> list.getAdapter() != null);
        // The header starts at the current month, written with US English month names.
        assertEquals(new SimpleDateFormat("MMMM, yyyy", Locale.US).format(new Date()), text(pages, R.id.tv_events_month));

        Calendar now = Calendar.getInstance();
        // A year and month become one month index as year * 12 + month, so the difference is the
        // signed number of clicks needed. A difference of -3 means three clicks on prev, a
        // positive one means clicks on next, and zero means none.
        int months = 2027 * 12 + Calendar.MARCH - now.get(Calendar.YEAR) * 12 - now.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(months); i++) {
            view(pages, months > 0 ? R.id.iv_events_next : R.id.iv_events_prev).performClick();
        }
        idle();
        assertEquals("March, 2027", text(pages, R.id.tv_events_month));
        // The target month holds no events, so the list is empty and the no-events text is shown.
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, view(pages, R.id.tv_no_events).getVisibility());

        // One month earlier holds exactly one event, and the empty text is hidden again.
        view(pages, R.id.iv_events_prev).performClick();
        idle();
        assertEquals(1, list.getCount());
        assertEquals("Valentine's Disco", text(pages, R.id.tv_list_item_event_name));
        assertEquals(View.GONE, view(pages, R.id.tv_no_events).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals(EPages.EVENTS_DETAIL, pages.mCurrentPage);
        ImageView image = view(pages, R.id.iv_events_detail_image);
        await(() -> image.getDrawable() != null);
        assertEquals("Valentine's Disco", text(pages, R.id.tv_events_detail_name));
        // The expected text is built with the same pattern and US locale the detail screen is
        // expected to use, in the test's default time zone.
        assertEquals(new SimpleDateFormat("EEE, MMM dd, yyyy 'AT' hh:mma", Locale.US).format(new Date(1802552400000L)),
                text(pages, R.id.tv_events_detail_date));
        assertEquals("Valentine's Disco\nSeventies and eighties all night.", text(pages, R.id.tv_events_detail_description));

        // Going back must restore the month that was shown, not reset to the current month, and
        // reload its single event.
        view(pages, R.id.iv_pages_backarrow).performClick();
        idle();
        assertEquals(EPages.EVENTS, pages.mCurrentPage);
        // The list is looked up again because returning may create the page's views anew.
        ListView back = view(pages, R.id.lv_events);
        await(() -> back.getAdapter() != null);
        assertEquals("February, 2027", text(pages, R.id.tv_events_month));
        assertEquals(1, back.getCount());
    }
}
