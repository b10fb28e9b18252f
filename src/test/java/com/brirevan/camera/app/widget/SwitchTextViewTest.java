package com.brirevan.camera.app.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchTextViewTest {

    /** A new text color reaches the texts the switcher shows. */
    @Test
    public void setTextColorRecolorsShownTexts() {
        SwitchTextView view = new SwitchTextView(RuntimeEnvironment.getApplication());
        view.setTextColor(Color.RED);
        assertEquals(2, view.getChildCount());
        for (int i = 0; i < view.getChildCount(); i++) {
            assertEquals(Color.RED, ((TextView) view.getChildAt(i)).getCurrentTextColor());
        }
    }

    /** Shuffled texts may be styled, not only plain strings. */
    @Test
    public void shuffleKeepsStyledTexts() {
        SwitchTextView view = new SwitchTextView(RuntimeEnvironment.getApplication());
        view.setShuffleTexts(true);
        SpannableString bold = new SpannableString("zoom");
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setTexts(new CharSequence[]{bold, "tap"});
        assertEquals(2, view.getContentLength());
    }
}
