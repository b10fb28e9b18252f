/*
 * Hidden edit field that collects keyboard text without showing itself. It does not draw, hides
 * its cursor and cannot take focus by touch, so input arrives only after showInputMethod.
 * currentText holds the last accepted value. Enter asks the listener whether to accept the typed
 * text, and Escape reverts to currentText and reports a cancel. Both keys are consumed, so they
 * are never passed on.
 */
package com.brirevan.camera.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class InputHelper extends AppCompatEditText {
    private OnInputListener onInputListener;
    /**
     * Last committed text, restored on Escape or when onDone rejects an edit; it starts empty.
     */
    private CharSequence currentText = "";
    private InputMethodManager imm;

    public InputHelper(Context context) {
        this(context, null);
    }

    public InputHelper(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public InputHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(true);
        setCursorVisible(false);
        setFocusableInTouchMode(false);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returning false leaves editor actions to the default handling.
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter commits when there is no listener or onDone returns true; otherwise the
                // edit is rolled back. Both down and up events pass through here; only the down
                // event acts, and the up event is consumed.
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_ESCAPE)
                        && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (onInputListener == null || onInputListener.onDone(getText())) {
                        setCurrentText(getText());
                    } else {
                        setCurrentText(currentText);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    setCurrentText(currentText);
                    if (onInputListener != null) {
                        onInputListener.onCancel();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void showInputMethod() {
        // Places the cursor after the last character, then takes focus from touch, because
        // showSoftInput needs this view to be focused.
        setSelection(getText().length());
        requestFocusFromTouch();
        imm.showSoftInput(this, 0);
    }

    @Override
    public View focusSearch(int direction) {
        return null;
    }

    /**
     * Updates both the shown text and the rollback value, so a later Escape or rejection returns
     * to this text.
     */
    public void setCurrentText(CharSequence currentText) {
        setText(currentText);
        this.currentText = currentText;
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public interface OnInputListener {
        boolean onDone(CharSequence text);
        void onCancel();
    }
}
