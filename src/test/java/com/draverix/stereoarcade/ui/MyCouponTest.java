/*
 * Exercises the coupon pager of a signed-in user: the shown coupon's text and colour, redeeming
 * through a confirm dialog, a refused redeem, leaving the page while a redeem is still pending,
 * and a user with no coupons. Helpers find the visible page and press redeem, and a latch-held
 * AsyncTask controls when the app's own background work may run.
 */
package com.draverix.stereoarcade.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bc.ServerConnector;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.stubs.VenueService;
import com.draverix.stereoarcade.ui.fragment.CouponPageFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCouponTest extends AppTestBase {

    /** The name text of the coupon page the pager shows. */
    private static TextView shownName(PagesActivity pages) {
        // The coupon screen is the container fragment, and its pages are child fragments. The
        // pager keeps neighbouring pages alive as well, so the user-visible hint picks the one on
        // screen.
        Fragment coupons = pages.getSupportFragmentManager().findFragmentById(R.id.fr_pages_container);
        for (Fragment f : coupons.getChildFragmentManager().getFragments()) {
            if (f instanceof CouponPageFragment && f.getUserVisibleHint()) {
                return (TextView) f.getView().findViewById(R.id.tv_coupon_middle_second);
            }
        }
        throw new AssertionError("no coupon shown");
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void redeem(PagesActivity pages) {
        view(pages, R.id.btn_redeem).performClick();
        // The confirmation text is checked before the positive button is pressed.
        assertEquals(pages.getString(R.string.redeem_confirm), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the coupons of a signed-in user once the pager holds them. */
    private static PagesActivity openCoupons() throws Exception {
        signIn("fb-coupons");
        PagesActivity pages = openPage(EPages.COUPON);
        ViewPager pager = view(pages, R.id.coupon_pager);
        // Idling after the adapter appears lets the pager attach its page fragments.
        await(() -> pager.getAdapter() != null);
        idle();
        return pages;
    }

    @Test
    public void redeemsShownCouponAndReportsRefusedRedeem() throws Exception {
        PagesActivity pages = openCoupons();
        ViewPager pager = view(pages, R.id.coupon_pager);
        assertEquals(3, pager.getAdapter().getCount());
        TextView name = shownName(pages);
        assertEquals("Free welcome drink", name.getText().toString());
        assertEquals(Color.parseColor("#E91E63"), name.getCurrentTextColor());
        // The valid-until line is the coupon_valid prefix followed by the expiry date in dd MMM
        // yyyy form. It sits beside the name in the same parent view.
        assertEquals(pages.getString(R.string.coupon_valid) + new SimpleDateFormat("dd MMM yyyy").format(new Date(1814399940000L)),
                ((TextView) ((View) name.getParent()).findViewById(R.id.tv_coupon_middle_third)).getText().toString());

        pager.setCurrentItem(1);
        idle();
        assertEquals("2 for 1 cocktails", shownName(pages).getText().toString());
        // A redeem reply installs a new adapter, so a change of adapter object marks the reply's
        // arrival.
        PagerAdapter before = pager.getAdapter();
        redeem(pages);
        await(() -> pager.getAdapter() != before);
        idle();
        assertEquals(pages.getString(R.string.redeem_thankyou), dialogMessage());
        assertEquals(2, pager.getAdapter().getCount());
        // With the second coupon gone, two remain and the first is shown.
        assertEquals("Free welcome drink", shownName(pages).getText().toString());

        // The coupon is redeemed beforehand through a separate connector. The test expects the
        // app's next redeem to be refused and to show the coupon_failed toast.
        assertTrue(new ServerConnector().postCouponRedeem(1));
        redeem(pages);
        await(() -> pages.getString(R.string.coupon_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A background task waiting for the latch; the app's tasks run one after another behind it. */
    private static AsyncTask<Void, Void, Void> task(CountDownLatch latch) {
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // An interrupt just ends the wait early, and the task then finishes normally.
                    latch.await();
                } catch (InterruptedException e) {
                }
                return null;
            }
        }.execute();
    }

    @Test
    public void leavingBeforeTheRedeemReplyLeavesNoPagesAndDoesNotCrash() throws Exception {
        PagesActivity pages = openCoupons();
        CountDownLatch reply = new CountDownLatch(1);
        // This task holds the executor until the latch opens, so the app's redeem request stays
        // queued behind it and can only run after the page has been left.
        task(reply);
        redeem(pages);
        pages.onBackPressed();
        // One second of main-looper time lets the back navigation and fragment removal finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Fragment f : pages.getSupportFragmentManager().getFragments()) {
            assertFalse("the coupon screen takes its pages along", f instanceof CouponPageFragment);
        }
        // Opening the latch lets the queued redeem run and deliver its reply after the page has
        // been left. A second task queued behind it can only finish after the redeem has run, so
        // waiting for it shows the late reply was handled.
        reply.countDown();
        AsyncTask<Void, Void, Void> last = task(reply);
        await(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void userWithoutCouponsSeesNoCouponText() throws Exception {
        // clearCoupons takes the value signIn returns and empties that user's coupons on the stub
        // venue service.
        VenueService.clearCoupons(signIn("fb-none"));
        PagesActivity pages = openPage(EPages.COUPON);
        TextView first = view(pages, R.id.tv_coupon_first);
        await(() -> pages.getString(R.string.no_coupon_text_first).equals(first.getText().toString()));
        // With no coupons, the redeem button is hidden but still takes its space.
        assertEquals(View.INVISIBLE, view(pages, R.id.btn_redeem).getVisibility());
    }
}
