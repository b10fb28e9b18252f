/*
 * Caps text input length by passing every filter call unchanged to Android's
 * InputFilter.LengthFilter, using the maximum given to the constructor.
 */
package util;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiInputFilter extends InputFilter.LengthFilter {

    public static final int LIMIT_LENGTH = 14;

    public EmojiInputFilter(int limitMax) {
        super(limitMax);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return super.filter(source, start, end, dest, dstart, dend);
    }

}
