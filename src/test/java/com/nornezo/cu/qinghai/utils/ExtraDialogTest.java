/*
 * Builds ExtraDialog from a layout through its Builder and checks its text and button wiring. Each
 * button calls the shared listener with the platform constant for that button.
 */
package com.nornezo.cu.qinghai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.nornezo.cu.qinghai.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtraDialogTest {

    /** A two-button prompt shows its message and buttons; each button reports its own choice. */
    @Test
    public void buttonsReportTheirChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> chosen = new ArrayList<>();
        // One listener serves both buttons and tells them apart only by which; dismissing the
        // dialog is left to it.
        DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chosen.add(which);
                dialog.dismiss();
            }
        };
        ExtraDialog dialog = new ExtraDialog.Builder(activity, R.layout.extra_dialog_two_btn)
                .setMessage("call?").setPositiveButton("yes", record).setNegativeButton("no", record).create();
        dialog.show();
        assertEquals("call?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("no", ((TextView) dialog.findViewById(R.id.negativeButton)).getText().toString());
        // The positive click already dismisses the dialog, yet the negative click after it is
        // still dispatched, so both choices are recorded.
        dialog.findViewById(R.id.positiveButton).performClick();
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + ", " + DialogInterface.BUTTON_NEGATIVE + "]", chosen.toString());
        assertFalse(dialog.isShowing());

        ExtraDialog one = new ExtraDialog.Builder(activity, R.layout.extra_dialog_one_btn)
                .setMessage("notice").setPositiveButton("ok", record).create();
        // The one-button layout has no negativeButton view at all.
        assertNull(one.findViewById(R.id.negativeButton));
    }
}
