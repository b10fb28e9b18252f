package com.brirevan.ui.widget.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.LongHollowBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongHollowBtnBean;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.textview.RightIconTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogUtilTest {

    /**
     * A fully set up activity gives dialogs a window to show in.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The privacy prompt answers once per choice and closes itself. */
    @Test
    public void privacyDialogButtonsCallListenerAndDismiss() {
        final List<String> calls = new ArrayList<>();
        IPrivacyDialogListener listener = new IPrivacyDialogListener() {
            @Override
            public void allow() {
                calls.add("allow");
            }

            @Override
            public void refuse() {
                calls.add("refuse");
            }
        };
        DoubleFlatBtnDialog dialog = (DoubleFlatBtnDialog) DialogUtil.makePrivacyDialog(activity,
                activity.getPackageName(), "", "camera", listener);
        DialogUtil.showDialog(dialog);
        assertTrue(DialogUtil.isDialogShowing(dialog));
        // No privacy url: the link line stays hidden.
        assertEquals(View.GONE, dialog.getTvBottom().getVisibility());
        // The right button is the agree button (checked below). It calls allow and closes the
        // dialog.
        dialog.getBottomBtn().getRightButton().performClick();
        assertFalse(dialog.isShowing());

        // The same dialog can be shown again after dismissal.
        DialogUtil.showDialog(dialog);
        dialog.getBottomBtn().getLeftButton().performClick();
        // Each click calls the listener exactly once, in click order.
        assertEquals("[allow, refuse]", calls.toString());
        assertEquals(activity.getString(R.string.agree), dialog.getBottomBtn().getRightButton().getText().toString());
    }

    /** An empty title hides the title line of the long-button dialog. */
    @Test
    public void longButtonDialogHidesEmptyTitle() {
        LongHollowBtnDialog dialog = new LongHollowBtnDialog(activity, false);
        // An empty title at init hides the title line.
        dialog.initData(new LongHollowBtnBean("", R.string.agree));
        assertEquals(View.GONE, dialog.getTvTitle().getVisibility());
        assertEquals(activity.getString(R.string.agree), dialog.getBottomBtn().getTv().getText().toString());
        // Setting a non-empty title later shows the line again.
        dialog.setTitleString("title");
        assertEquals(View.VISIBLE, dialog.getTvTitle().getVisibility());
    }

    /** With no ritv_title the text falls back to about_settings with the app label. */
    @Test
    public void rightIconTextViewInflatesWithDefaults() {
        // With null attrs there is no ritv_title, so the default text is used.
        RightIconTextView view = new RightIconTextView(activity, null);
        android.widget.TextView text = view.findViewById(R.id.right_icon_tv);
        // The default text uses the app label from the application info.
        String label = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        assertEquals(activity.getString(R.string.about_settings, label), text.getText().toString());
    }
}
