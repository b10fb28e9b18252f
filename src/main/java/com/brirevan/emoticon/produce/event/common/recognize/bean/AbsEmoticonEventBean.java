/*
 * Holds a recognition result as a single int that getEvent and setEvent read and replace, with
 * toString printing it under its field name.
 */
package com.brirevan.emoticon.produce.event.common.recognize.bean;

public class AbsEmoticonEventBean {

    /**
     * mResult:对表情进行识别以后得到的结果
     */
    private int mResult;

    public AbsEmoticonEventBean(int result) {
        mResult = result;
    }

    /**
     * Returns the stored recognition result, the same value the constructor or the last setEvent
     * call wrote.
     */
    public int getEvent() {
        return mResult;
    }

    public void setEvent(int result) {
        mResult = result;
    }

    @Override
    public String toString() {
        return "AbsEmoticonEventBean{" +
                "mResult=" + mResult +
                '}';
    }
}
