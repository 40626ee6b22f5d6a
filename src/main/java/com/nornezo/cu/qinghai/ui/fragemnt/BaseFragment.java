package com.nornezo.cu.qinghai.ui.fragemnt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.nornezo.cu.qinghai.eventbus.DefaultEvent;
import com.nornezo.cu.qinghai.utils.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's fragments: registers them on the EventBus as RootActivity does, so their
 * public onEventMainThread handlers receive events while they live, and gives them the loading
 * dialog.
 */
public class BaseFragment extends Fragment {

    protected Dialog loadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Like RootActivity: the empty DefaultEvent handler below keeps registration valid for
        // fragments that have no handler of their own.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerSticky in onCreate. The fragment stays registered until destroyed,
        // even across view rebuilds.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(DefaultEvent event) {

    }

    /**
     * The dialog is created on first show and reused after that.
     */
    protected void showLoadDialog() {
        // The reused dialog stays bound to the activity of its first show.
        if (loadDialog == null) {
            loadDialog = DialogUtils.createLoadingDialog(getActivity(), "");
            loadDialog.setCancelable(true);
            loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // As in RootActivity, Back while loading goes to the activity's key handling.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().onKeyDown(keyCode, event);
                        // Returning true consumes the key down, so the dialog does not act on this
                        // Back itself.
                        return true;
                    }
                    return false;
                }
            });
        }
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    protected void hideLoadDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
