/*
 * Checks two services of BaseFragment: registering a fragment with the default EventBus while it
 * lives, and a loading dialog it shows and hides. The first test adds a fragment with a public
 * handler and a plain one, posts a login event while the activity lives and again after it is
 * destroyed, and counts deliveries. The second test asks for the dialog twice and checks that one
 * dialog is shown, animated and then hidden.
 */
package com.nornezo.cu.qinghai.ui.fragemnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.nornezo.cu.qinghai.R;
import com.nornezo.cu.qinghai.eventbus.LoginSuccessEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /** A fragment with a handler, as the "me" tab listens for a login. */
    public static class LoginListeningFragment extends BaseFragment {
        /**
         * Counts the LoginSuccessEvents this fragment has received.
         */
        int logins;

        /**
         * The handler is public and named in the EventBus onEventMainThread way, so delivery runs
         * on the main thread, which the idle calls in the test then run.
         */
        public void onEventMainThread(LoginSuccessEvent event) {
            logins++;
        }
    }

    /** Events reach a live fragment's public handler, and none after it is gone. */
    @Test
    public void eventsReachTheFragmentWhileItLives() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LoginListeningFragment fragment = new LoginListeningFragment();
        BaseFragment plain = new BaseFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(fragment, "login").add(plain, "plain").commit();
        // The commit alone is queued; running pending transactions attaches both fragments before
        // the first post.
        controller.get().getSupportFragmentManager().executePendingTransactions();

        EventBus.getDefault().post(new LoginSuccessEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.logins);

        // After destroy the count stays at 1, so the fragment no longer receives events; the plain
        // fragment with no handler is also no longer registered.
        controller.pause().stop().destroy();
        EventBus.getDefault().post(new LoginSuccessEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.logins);
        assertFalse(EventBus.getDefault().isRegistered(plain));
    }

    /** The loading dialog shows once however often asked, and hides. */
    @Test
    public void loadingDialogShowsAndHides() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment fragment = new BaseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        fragment.showLoadDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A second request shows no new dialog; the latest dialog is still the first one.
        fragment.showLoadDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // The ring view is animated while the dialog shows.
        assertTrue(dialog.findViewById(R.id.iv_loading_dialog_ring).getAnimation() != null);
        fragment.hideLoadDialog();
        assertFalse(dialog.isShowing());
    }
}
