package com.brirevan.ultraframework.telephony;

import android.telephony.PreciseCallState;

/**
 * Precise call state handed to PhoneStateListenerEx's callback, so its users need not touch the
 * platform class.
 */
public class PreciseCallStateEx {

    private final PreciseCallState mPreciseCallState;

    public PreciseCallStateEx(PreciseCallState preciseCallState) {
        mPreciseCallState = preciseCallState;
    }

    @Override
    public String toString() {
        return "PreciseCallStateEx{" + mPreciseCallState + '}';
    }
}
