package com.brirevan.camera.app.module.takephoto.bean;

import com.baidu.speech.EventListener;

/**
 * 把唤醒引擎的事件（wp.data / wp.error / wp.exit / wp.audio）转成 IWakeupListener 的回调
 */
public class WakeupEventAdapter implements EventListener {

    private static final String EVENT_WAKEUP_SUCCESS = "wp.data";

    private static final String EVENT_WAKEUP_ERROR = "wp.error";

    private static final String EVENT_WAKEUP_STOPPED = "wp.exit";

    private static final String EVENT_WAKEUP_AUDIO = "wp.audio";

    private final IWakeupListener listener;

    public WakeupEventAdapter(IWakeupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Both events are routed by the errorCode in the JSON, not by the event name, so a
        // wp.error without a non-zero errorCode reaches onSuccess.
        if (EVENT_WAKEUP_SUCCESS.equals(name) || EVENT_WAKEUP_ERROR.equals(name)) {
            WakeUpResult result = WakeUpResult.parseJson(params);
            if (result.hasError()) {
                listener.onError(result.getErrorCode(), result.getErrorDesc(), result);
            } else {
                listener.onSuccess(result.getWord(), result);
            }
        } else if (EVENT_WAKEUP_STOPPED.equals(name)) {
            listener.onStop();
        } else if (EVENT_WAKEUP_AUDIO.equals(name)) {
            // Audio bytes are forwarded unchanged with their offset and length; other event names
            // are ignored.
            listener.onASrAudio(data, offset, length);
        }
    }
}
