/*
 * Same panel base as `RootActivity`, but on `FragmentActivity`, for screens that host support
 * fragments. Creation binds to `PanelManage` before `super.onCreate`, then sends stats and
 * registers sticky on `EventBus`. Destruction unregisters and removes the panel before
 * `super.onDestroy`. Resume and pause report to two analytics agents. Keys go first to the
 * subclass, and back pops the panel stack. A loading dialog is created lazily on first show.
 */
package com.nornezo.cu.qinghai.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.nornezo.cu.qinghai.eventbus.DefaultEvent;
import com.nornezo.cu.qinghai.panel.Panel;
import com.nornezo.cu.qinghai.panel.PanelManage;
import com.nornezo.cu.qinghai.utils.DialogUtils;
import com.nornezo.cu.qinghai.utils.StatisticsTools;

import de.greenrobot.event.EventBus;

public abstract class RootFragmentActivity extends FragmentActivity implements Panel {
    
    protected Dialog loadDialog;
    /**
     * onCreate绑定PanelManage管理器
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding happens before `super.onCreate`, so the panel is registered before the platform
        // starts its setup.
        PanelManage.getInstance().bindPanel(this);
        super.onCreate(savedInstanceState);
        StatisticsTools.sendPgy(this);
        EventBus.getDefault().registerSticky(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onResume(this);
        //城盟
        com.android.buriedpoint.api.MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(this);
        //城盟
        com.android.buriedpoint.api.MobclickAgent.onPause(this);
    }
    
    /**
     * onDestroy 常规数据销毁和清除
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        PanelManage.getInstance().RemovePanel(this);
        
        super.onDestroy();
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeated key events are consumed outright, and `onPanelKeyDown` returning true stops
        // further handling.
        if(event.getRepeatCount()>0||onPanelKeyDown(keyCode,event)) return true;
        // Back pops through `PanelManage` and falls through to return true, so the default finish
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PanelManage.getInstance().PopView(null);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        
        return true;
    };
    
    /**
     * Subclasses return true for keys they fully handle, and false to let back and the default
     * handling proceed.
     */
    protected abstract boolean onPanelKeyDown(int keycCode, KeyEvent event);
    
    @Override
    public Activity getActivity() {
        return this;
    }
    
    /**
     * Empty subscriber so the sticky registration in `onCreate` always finds an event method on
     * the class.
     */
    public void onEventMainThread(DefaultEvent event) {
        
    }
    private void initControls() {
        loadDialog = DialogUtils.createLoadingDialog(getActivity(), "");
        loadDialog.setCancelable(true);
        // Forwards a back key-down inside the dialog to the activity's `onKeyDown` and consumes
        // it, so the panel stack is popped; other keys go to the dialog.
        loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (arg2.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().onKeyDown(keyCode, arg2);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
    
    /**
     * The first call creates and shows the dialog; later calls only reshow it when hidden.
     */
    protected void showLoadDialog() {
        if(loadDialog == null) {
            this.initControls();
            loadDialog.show();
        }else if(!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }
    
    /**
     * Safe to call when no dialog was ever created or it is already hidden; both cases do nothing.
     */
    protected void hideLoadDialog() {
        if(loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
    
    
}
