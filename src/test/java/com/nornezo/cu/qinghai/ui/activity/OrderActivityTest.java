package com.nornezo.cu.qinghai.ui.activity;

import static com.nornezo.cu.qinghai.ui.fragemnt.OrderFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.nornezo.cu.qinghai.AppDriver;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.sys.Constants;
import com.nornezo.cu.qinghai.utils.OrderUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /** My orders: the recommended product while unsubscribed; the subscription and how to end it once billing has one. */
    @Test
    public void myOrdersShowsTheProductThenTheSubscription() {
        StandInServer.start();
        Constants.needLogin = false;
        Constants.phone = "13097002020";
        Constants.subInfos = null;
        Constants.productInfos = new ArrayList<>();
        new OrderUtil().GetProductList();
        // The screen takes its product from Constants.productInfos, so opening it before
        // GetProductList fills the list would show no product.
        waitFor(() -> !Constants.productInfos.isEmpty());

        AppDriver app = new AppDriver().start(OrderActivity.class);
        waitFor(() -> text(app, R.id.tv_order).equals("推荐订购"));
        assertEquals("产品说明：全部点播与直播内容", ((OrderActivity) app.current()).tv_desc.getText().toString());
        assertEquals("订购", text(app, R.id.btn_order));

        StandInServer.recordSubscription(Constants.phone, "QH0001");
        app.back().start(OrderActivity.class);
        waitFor(() -> text(app, R.id.tv_order).equals("已订购"));
        assertEquals("已订购", text(app, R.id.btn_order));
        assertEquals("退订方式：\n" + Constants.getOrderSubInfo().unsubMethod, text(app, R.id.tv_OrderType));
    }

    private static String text(AppDriver app, int id) {
        // Lets pending main-looper work run first, so each poll inside waitFor reads the text as
        // the activity last set it.
        app.settle();
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }
}
