package com.nornezo.cu.qinghai.ui.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.eventbus.OrderEvent;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.utils.OrderUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StandInServer;

/** Orders as a signed-in user meets them: the product card, ordering against billing, the subscribed card. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    /**
     * Resets the static state a previous test may have left: no login needed, no products, and
     * null subscriptions, which loadOrders treats as not yet loaded.
     */
    @Before
    public void signIn() {
        StandInServer.start();
        Constants.needLogin = false;
        Constants.productInfos = new ArrayList<>();
        Constants.subInfos = null;
    }

    /** Products and the not-subscribed card; ordering sends an SMS code, and billing refuses the confirmed order. */
    @Test
    public void orderingRunsToBillingsRefusal() {
        // Each test sets its own number; the SMS check and the recorded subscription are both
        // keyed by it.
        Constants.phone = "13097002001";
        loadOrders();
        // checkOrder is false because no subscription exists yet for this number.
        assertFalse(Constants.checkOrder());
        View card = show(0).getChildAt(0);
        assertEquals("视频会员包月", text(card, R.id.tv_title));
        assertEquals("订购", text(card, R.id.btn_order));

        card.findViewById(R.id.btn_order).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Polls because the SMS request runs off the main thread; the dialog text changes only
        // once its reply is handled.
        waitFor(() -> text(dialog.getWindow().getDecorView(), R.id.tv_text).startsWith("验证码已发送"));
        List<String> sms = StandInServer.smsSent();
        // The newest SMS sent is the one for this order: it starts with the phone number, and its
        // last six characters are typed in as the code.
        String last = sms.get(sms.size() - 1);
        assertTrue(last.startsWith(Constants.phone));
        ((EditText) dialog.findViewById(R.id.ed_sms)).setText(last.substring(last.length() - 6));
        dialog.findViewById(R.id.btn_ok).performClick();
        // Even with the right code, billing refuses; the dialog stays open with the failure text
        // and still no subscription exists.
        waitFor(() -> text(dialog.getWindow().getDecorView(), R.id.tv_text).equals("订购未成功，请稍后再试"));
        assertTrue(dialog.isShowing());
        assertFalse(Constants.checkOrder());
    }

    /** A subscription the test records itself: the order event turns the card into the subscribed one. */
    @Test
    public void anOrderEventShowsTheSubscription() {
        Constants.phone = "13097002002";
        loadOrders();
        LinearLayout products = show(0);
        // The subscription is recorded only after the page is shown, so the card starts
        // unsubscribed and can change only through the event.
        StandInServer.recordSubscription(Constants.phone, "QH0001");
        // Refreshes Constants.subInfos from the server; checkOrder turns true once the new record
        // is in it.
        new OrderUtil().GetSubscription();
        waitFor(Constants::checkOrder);
        // The page reacts to OrderEvent on the default EventBus; idling the looper runs its
        // handler before the card is read.
        EventBus.getDefault().post(new OrderEvent());
        shadowOf(Looper.getMainLooper()).idle();
        View card = products.getChildAt(0);
        assertEquals(1, products.getChildCount());
        assertEquals("已订购", text(card, R.id.btn_order));
        assertFalse(card.findViewById(R.id.btn_order).isEnabled());
        assertEquals("有效期至：2099-12-31 23:59:59", text(card, R.id.tv_desc));
    }

    /**
     * Loads products, then subscriptions, in that order, waiting on each: two products in
     * productInfos, and subInfos no longer null once its reply is handled.
     */
    private static void loadOrders() {
        OrderUtil util = new OrderUtil();
        util.GetProductList();
        waitFor(() -> Constants.productInfos.size() == 2);
        util.GetSubscription();
        waitFor(() -> Constants.subInfos != null);
    }

    /**
     * Hosts the fragment in a bare FragmentActivity and passes from to newInstance unchanged.
     * executePendingTransactions makes the view available when this returns.
     */
    private static LinearLayout show(int from) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderFragment fragment = OrderFragment.newInstance(from);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return (LinearLayout) fragment.getView().findViewById(R.id.product_layout);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls the condition for up to ten seconds, idling the main looper between checks so posted
     * replies run, and sleeping 10 ms so background threads can progress. An interrupt or a
     * timeout ends the wait as a test failure.
     */
    public static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
