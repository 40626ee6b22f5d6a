/*
 * Shows one button that toggles an xUtils file download, and one text line that reports its
 * progress. The first click sets the downloading flag, starts HttpUtils.download and keeps the
 * HttpHandler it returns. The next click clears the flag and cancels through that handler, so
 * clicks alternate between start and cancel. The callback methods write the connection state, the
 * byte progress, the saved path or the failure message into the text view.
 */
package com.example.library2utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class MainActivity extends Activity
{

    private Button  btn;
    /**
     * True from a click that starts a download until the next click. Success and failure do not
     * reset it, so after either one the next click goes to the cancel branch rather than starting
     * anew.
     */
    private boolean downloading = false;
    private TextView textview;

    /**
     * Assigned on each start and read only by the cancel branch, which runs only after a start has
     * set it, so it is not null there.
     */
    HttpHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // No layout holds views under the array ids it looked them up by (findViewById gave null),
        // so the sample makes its button and text itself.
        LinearLayout views = new LinearLayout(this);
        views.setOrientation(LinearLayout.VERTICAL);
        btn = new Button(this);
        btn.setText("下载");
        textview = new TextView(this);
        views.addView(btn);
        views.addView(textview);
        setContentView(views);

        btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                if (downloading)
                {
                    downloading = false;
                    btn.setText("暂停");
                    handler.cancel();
                }
                else
                {
                    downloading = true;
                    btn.setText("正在下载");
                    HttpUtils http = new HttpUtils();
                    // The URL and the target path are fixed, so each start fetches the same file
                    // to the same place.
                    handler = http.download("http://203.0.113.16:8080/imgZoom/file/getFile.action?fileUrl=mp4/hot/20150930/20150930114217/zhuluojishijie_H265_397075239.mp4",
                            "/sdcard/123/zhuluojishijie_H265_397075239.mp4",
                            true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                            true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                            new RequestCallBack<File>()
                            {

                                @Override
                                public void onStart()
                                {
                                    textview.setText("conn...");
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading)
                                {
                                    // Shows raw counts as xUtils reports them, for example
                                    // 1024/4096, with no percentage computed.
                                    textview.setText(current + "/" + total);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo)
                                {
                                    // result is the downloaded File, and its path may differ from
                                    // the requested one when the auto-rename applied a name taken
                                    // from the response.
                                    textview.setText("downloaded:" + responseInfo.result.getPath());
                                }

                                @Override
                                public void onFailure(HttpException error, String msg)
                                {
                                    // Only msg is shown; the HttpException is dropped.
                                    textview.setText(msg);
                                }
                            });
                }

            }});
    }

}
