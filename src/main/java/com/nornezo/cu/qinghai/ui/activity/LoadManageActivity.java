/*
 * Hosts the download management screen: it sets the header, makes the back arrow pop the panel,
 * reads the content, series index and source value from the launching intent, and hands them to
 * PlayDownLoadFragment in the loaddown_framelayout container. getBundle has to run before
 * setFragment because the fragment is built from the fields it fills.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.ui.fragemnt.PlayDownLoadFragment;
import com.nornezo.sdk.models.item.ContentDetail;

public class LoadManageActivity extends RootFragmentActivity {

    @ViewInject(R.id.top_img_search)
    ImageView top_img_search;
    @ViewInject(R.id.top_img_back)
    ImageView top_img_back;
    @ViewInject(R.id.tv_tite)
    TextView tv_tite;

    private ContentDetail contentDetail;//内容信息
    private int from = 0;
    private String mSeriesPlayIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loaddown_manage);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ViewUtils.inject(this);
        top_img_search.setVisibility(View.GONE);
        tv_tite.setText("下载管理");
        top_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PopView(null);
            }
        });


        getBundle(getIntent());
        setFragment();
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 6;
    }


    /**
     * Without extras the fields keep their defaults, so contentDetail and mSeriesPlayIndex stay
     * null and from stays 0; Bundle.getInt also returns 0 when the from key is missing.
     */
    private void getBundle(Intent intent){
        Bundle bd = intent.getExtras();
        if(bd  != null){
            contentDetail = (ContentDetail) bd.getSerializable("contentDetail");
            from = bd.getInt("from");
            mSeriesPlayIndex = bd.getString("mSeriesPlayIndex");
        }
    }

    /**
     * The fragment is added on onCreate unless one was already restored into the container.
     */
    private void setFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager has already put the old fragment
        // back in the container, and adding another here would stack a second copy.
        if (fragmentManager.findFragmentById(R.id.loaddown_framelayout) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        PlayDownLoadFragment fragment = PlayDownLoadFragment.newInstance(contentDetail, mSeriesPlayIndex, from);
        transaction.add(R.id.loaddown_framelayout, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

}
