package com.example.library2utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The download reaches a loopback proxy that holds its reply, so nothing is written. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        release.countDown();
        server.stop(0);
    }

    @Test
    public void theButtonStartsTheDownloadAndPausesIt() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        LinearLayout views = (LinearLayout) content.getChildAt(0);
        Button button = (Button) views.getChildAt(0);
        TextView text = (TextView) views.getChildAt(1);

        button.performClick();
        assertEquals("正在下载", button.getText().toString());
        String request = requests.poll(10, TimeUnit.SECONDS);
        assertTrue(request, request.endsWith("/imgZoom/file/getFile.action?fileUrl=mp4/hot/20150930/20150930114217/zhuluojishijie_H265_397075239.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("conn...", text.getText().toString());

        button.performClick();
        assertEquals("暂停", button.getText().toString());
        release.countDown();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("conn...", text.getText().toString());
    }
}
