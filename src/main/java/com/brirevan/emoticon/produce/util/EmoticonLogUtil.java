/*
 * Defines string constants used as log tags for SDK setup, task creation, produce, save, apply and
 * edit stages, plus two static methods that pass straight through to LogUtil. The class keeps no
 * state of its own.
 */
package com.brirevan.emoticon.produce.util;

import com.brirevan.log.LogUtil;

public class EmoticonLogUtil {
    private static final String TAG = "EmoticonLogUtil";

    public static final String INIT = "TAG_INIT";
    public static final String RELEASE_SDK = "TAG_RELEASE_SDK";
    public static final String CREATE_PRODUCE_TASK = "TAG_CREATE_PRODUCE_TASK";
    public static final String PREPARE_PRODUCE_RECOGNIZE_CLIENT_FINISH = "TAG_PREPARE_PRODUCE_RECOGNIZE_CLIENT_FINISH";
    public static final String PREPARE_PRODUCE_IMAGE_CACHE_CLIENT_FINISH = "TAG_PREPARE_PRODUCE_IMAGE_CACHE_CLIENT_FINISH";
    public static final String PREPARE_PRODUCE_MAKER_CLIENT_FINISH = "TAG_PREPARE_PRODUCE_MAKER_CLIENT_FINISH";
    public static final String START_PRODUCE_PHOTO = "TAG_START_PRODUCE_PHOTO";
    public static final String START_PRODUCE_GIF = "TAG_START_PRODUCE_GIF";
    public static final String CANCEL_PRODUCE = "TAG_CANCEL_PRODUCE";
    public static final String DEAL_IMAGE_FRAME_FINISH = "TAG_DEAL_IMAGE_FRAME_FINISH";
    public static final String RECEIVE_IMAGE_FRAME = "TAG_RECEIVE_IMAGE_FRAME";
    public static final String SAVE_PHOTO = "TAG_SAVE_PHOTO";
    public static final String SAVE_GIF = "TAG_SAVE_GIF";
    /**
     * Unlike most tags here, this value and the next have no "TAG_" prefix, so a log search must
     * use the bare string.
     */
    public static final String APPLY_TEMPLATE = "APPLY_TEMPLATE";
    public static final String APPLY_TEXT = "APPLY_TEXT";
    public static final String REGISTER_SDK_LISTENER = "TAG_REGISTER_SDK_LISTENER";
    public static final String UNREGISTER_SDK_LISTENER = "TAG_UNREGISTER_SDK_LISTENER";

    public static final String TAG_START_PRODUCE_PHOTO_COMPLETE = "TAG_START_PRODUCE_PHOTO_COMPLETE";
    public static final String TAG_START_PRODUCE_GIF_COMPLETE = "TAG_START_PRODUCE_GIF_COMPLETE";
    public static final String TAG_PRODUCE_FAILED = "TAG_PRODUCE_FAILED";
    public static final String TAG_START_EDIT_PREVIEW_COMPLETE = "TAG_START_EDIT_PREVIEW_COMPLETE";
    public static final String EDIT_SHOW = "TAG_EDIT_SHOW";
    public static final String EDIT_PRODUCE = "TAG_EDIT_PRODUCE";

    /**************************************** public method **********************************************/
    public static void flush() {
        // Delegates to LogUtil.flush(), so it affects the shared LogUtil output, not anything
        // specific to this class.
        LogUtil.flush();
    }

    /**
     * Delegates to LogUtil.close(); any later flush() goes to the same LogUtil after it has been
     * closed.
     */
    public static void close() {
        LogUtil.close();
    }

}
