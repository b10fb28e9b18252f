package com.brirevan.camera.app.module.fasttransfer.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.camera.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The send-fail tip shows the message of the last failure only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastTransferSendFailTipViewTest {

    @Test
    public void secondFailureReplacesTheFirstMessage() {
        Application app = RuntimeEnvironment.getApplication();
        FastTransferSendFailTipView view = new FastTransferSendFailTipView(app);

        view.showSendFailView(FastTransferSendFailTipView.TYPE_SPACE_NOT_ENOUGH);
        view.showSendFailView(FastTransferSendFailTipView.TYPE_DISCONNECT);

        assertEquals(1, view.getChildCount());
        TextView message = (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals(app.getString(R.string.fast_transfer_disconnect), message.getText().toString());
    }
}
