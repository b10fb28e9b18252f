/*
 * Decides which usage hint strings each camera screen shows, and counts how often the user
 * performs each hinted action so a hint stops appearing after MAX_TIMES uses. A screen getter
 * passes its SwitchTipConstant list to getShowTextArray. That call lazily loads every tip's count
 * from SharedManager into a map, filters enum values by list membership,
 * SwitchTipUtil.isSupportShow and the count limit, optionally reorders them, and resolves string
 * resources. Each action method schedules a background increment, which writes storage first and
 * updates the map only on success. The map is the state shared by the query and increment paths.
 */
package com.brirevan.camera.app.module.switchtip.manager;

import android.content.Context;

import com.brirevan.camera.app.module.switchtip.data.EnumSwitchTip;
import com.brirevan.camera.app.module.switchtip.data.SwitchTipConstant;
import com.brirevan.camera.app.module.switchtip.util.SwitchTipUtil;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.SharedManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SwitchTipManager {

    private static final String TAG = "SwitchTipManager";
    /**
     * Zero serves both as the count for a key never written to storage and as the front index used
     * by dealSwitchCameraTextPosition.
     */
    private static final int INIT_VALUE = 0;
    /**
     * The garbage collector may clear a soft reference under memory pressure; getInstance then
     * builds a fresh instance, whose counts are reloaded from storage on its first query.
     */
    private static SoftReference<SwitchTipManager> sSoftReference;
    private Context mContext;
    /**
     * False until init has loaded every tip's count; each tip query checks it first.
     */
    private boolean mHasInitTipText;
    /**
     * Maps a tip NAME to its display count; it is written by background increments and read by tip
     * queries, hence a concurrent map.
     */
    private Map<String, Integer> mSwitchTipMap = new ConcurrentHashMap<>();

    private SwitchTipManager(Context context) {
        // Keeping only the application context stops the long-lived singleton from holding on to
        // the caller's context.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls share one instance. The first check covers a
     * manager that was never created, the second one a referent the collector cleared. The context
     * argument is used only when a new instance is built.
     */
    public synchronized static SwitchTipManager getInstance(Context context) {
        if (sSoftReference == null) {
            sSoftReference = new SoftReference<>(new SwitchTipManager(context));
        }

        SwitchTipManager switchTipManager = sSoftReference.get();
        if (switchTipManager == null) {
            switchTipManager = new SwitchTipManager(context);
            sSoftReference = new SoftReference<>(switchTipManager);
        }

        return switchTipManager;
    }

    /**
     * The only getter that requests sorting, so these tips come back shuffled with the
     * slide-switch-camera tip first when it passes the filter.
     */
    public String[] getTakePhotoTipTexts(int cameraType) {
        return getShowTextArray(cameraType, SwitchTipConstant.TAKE_PHOTO_SWITCH_TIP, true);
    }

    public String[] getPhotoModuleTipTexts(int cameraType) {
        return getShowTextArray(cameraType, SwitchTipConstant.PHOTO_MODULE_SWITCH_TIP, false);
    }

    public String[] getBeautyModuleTipTexts(int cameraType) {
        return getShowTextArray(cameraType, SwitchTipConstant.BEAUTY_MODULE_SWITCH_TIP, false);
    }

    public String[] getStickerModuleTipTexts(int cameraType) {
        return getShowTextArray(cameraType, SwitchTipConstant.STICKER_MODULE_SWITCH_TIP, false);
    }

    public String[] getClipPhotoModuleTipTexts(int cameraType) {
        return getShowTextArray(cameraType, SwitchTipConstant.CLIP_PHOTO_MODULE_SWITCH_TIP, false);
    }

    public String[] getLivePhotoModuleTipTexts(int cameraType) {
        return getShowTextArray(cameraType, SwitchTipConstant.LIVE_PHOTO_MODULE_SWITCH_TIP, false);
    }

    public String[] getVideoModuleTipTexts(int cameraType) {
        return getShowTextArray(cameraType, SwitchTipConstant.VIDEO_MODULE_SWITCH_TIP, false);
    }

    /**
     * Passes -1 as the camera type; SwitchTipUtil.isSupportShow decides what that value allows.
     */
    public String[] getClipModulePreviewTipTexts() {
        return getShowTextArray(-1, SwitchTipConstant.CLIP_PHOTO_MODULE_PREVIEW_TIP, false);
    }

    public String[] getPanoramaModuleTipTexts() {
        return getShowTextArray(-1, SwitchTipConstant.PANORAMA_MODULE_SWITCH_TIP, false);
    }

    public String[] getEmoticonModuleTipTexts(int cameraType) {
        return getShowTextArray(cameraType, SwitchTipConstant.EMOTICON_MODULE_SWITCH_TIP, false);
    }

    /**
     * This and every action method below only schedules an increment of one tip's count and
     * returns at once, so the new count affects a later tip query, not the current one.
     */
    public void takePhotoByClick() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.CLICK_TO_TAKE_PHOTO);
    }

    public void slideSwitchCamera() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.SLIDE_SWITCH_CAMERA);
    }

    public void takePhotoByVoice() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.SAY_TO_TAKE_PHOTO);
    }

    public void cameraZoomByVoice() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.SAY_CAMERA_ZOOM);
    }


    public void takePhotoByClickOnPhotoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.PHOTO_MODULE_CLICK_TO_TAKE_PHOTO);
    }

    public void slideSwitchCameraOnPhotoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.PHOTO_MODULE_SLIDE_SWITCH_CAMERA);
    }

    public void takePhotoByVoiceOnPhotoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.PHOTO_MODULE_SAY_TO_TAKE_PHOTO);
    }

    public void cameraZoomByVoiceOnPhotoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.PHOTO_MODULE_SAY_CAMERA_ZOOM);
    }

    public void takePhotoByClickOnBeautyModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.BEAUTY_MODULE_CLICK_TO_TAKE_PHOTO);
    }

    public void slideSwitchCameraOnBeautyModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.BEAUTY_MODULE_SLIDE_SWITCH_CAMERA);
    }

    public void takePhotoByVoiceOnBeautyModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.BEAUTY_MODULE_SAY_TO_TAKE_PHOTO);
    }

    public void cameraZoomByVoiceOnBeautyModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.BEAUTY_MODULE_SAY_CAMERA_ZOOM);
    }

    public void slideSwitchCameraOnClipPhotoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.CLIP_PHOTO_MODULE_SLIDE_SWITCH_CAMERA);
    }

    public void clipTextByClickOnClipPhotoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.CLIP_PHOTO_MODULE_CLICK_CLIP_TEXT);
    }

    public void takeLivePhotoOnLivePhotoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.LIVE_PHOTO_MODULE_TAKE_LIVE_PHOTO);
    }

    public void takePhotoByClickOnLivePhotoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.LIVE_PHOTO_MODULE_CLICK_TO_TAKE_LIVE_PHOTO);
    }

    public void slideSwitchCameraOnLivePhotoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.LIVE_PHOTO_MODULE_SLIDE_SWITCH_CAMERA);
    }

    public void recordByClickOnVideoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.VIDEO_MODULE_CLICK_TO_RECORD_VIDEO);
    }

    public void slideSwitchCameraOnVideoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.VIDEO_MODULE_SLIDE_SWITCH_CAMERA);
    }

    public void recordByVoiceOnVideoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.VIDEO_MODULE_SAY_TO_RECORD_VIDEO);
    }

    public void cameraZoomByVoiceOnVideoModule() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.VIDEO_MODULE_SAY_CAMERA_ZOOM);
    }

    public void clipDragToSize() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.CLIP_PHOTO_MODULE_DRAG_TO_SIZE);
    }

    public void clipMoveToPosition() {
        increaseSwitchTipNumByAsync(EnumSwitchTip.CLIP_PHOTO_MODULE_MOVE_TO_POSITION);
    }

    /**
     * Sorting works on the fresh list built by getShowSwitchTipText, so the shared constant lists
     * are never reordered.
     */
    private List<String> getShowText(int cameraType, List<EnumSwitchTip> switchTips, boolean needSort) {
        List<EnumSwitchTip> showTipText = getShowSwitchTipText(cameraType, switchTips);
        if (needSort) {
            dealSwitchTipSort(showTipText);
        }
        List<String> switchTipTexts = convertTipToString(showTipText);

        printSwitchTipText(switchTipTexts);

        return switchTipTexts;
    }

    private List<EnumSwitchTip> getShowSwitchTipText(int cameraType, List<EnumSwitchTip> switchTips) {
        // Without this load the map would be empty, every tip's count would be null, and only
        // unlimited tips could pass the filter.
        if (!mHasInitTipText) {
            init();
        }
        List<EnumSwitchTip> showTipEnums = new ArrayList<>();

        // Iterating values() rather than switchTips makes the result follow enum declaration order
        // and include each tip at most once.
        for (EnumSwitchTip switchTipEnum : EnumSwitchTip.values()) {
            if (switchTips.contains(switchTipEnum) && SwitchTipUtil.isSupportShow(switchTipEnum, cameraType)) {
                Integer tipNum = mSwitchTipMap.get(switchTipEnum.NAME);
                // Example: with MAX_TIMES 3, a stored count of 2 passes (2 < 3); one more action
                // brings it to 3, and the tip is dropped from then on. A limited tip with no
                // cached count is dropped.
                if (switchTipEnum.MAX_TIMES == SwitchTipConstant.NO_LIMIT_TIMES
                        || (tipNum != null && tipNum < switchTipEnum.MAX_TIMES)) {
                    showTipEnums.add(switchTipEnum);
                }
            }
        }

        return showTipEnums;
    }

    private List<String> convertTipToString(List<EnumSwitchTip> switchTips) {
        List<String> showTipText = getTipTextsByEnums(switchTips);
        return showTipText;
    }

    private String[] getShowTextArray(int cameraType, List<EnumSwitchTip> switchTips, boolean needSort) {
        List<String> showTips = getShowText(cameraType, switchTips, needSort);
        // An empty filtered list yields an empty array, not null.
        return showTips.toArray(new String[0]);
    }

    private void init() {
        // Loads every enum value, not just the requested list, so one call fills the map for all
        // screens.
        for (EnumSwitchTip switchTipEnum : EnumSwitchTip.values()) {
            mSwitchTipMap.put(switchTipEnum.NAME, getSwitchTipNumFromSp(switchTipEnum.SP_KEY));
        }
        mHasInitTipText = true;

        printSwitchTipNum();
    }

    private int getSwitchTipNumFromSp(String key) {
        // A key never saved reads as INIT_VALUE, so counting starts at 0.
        return SharedManager.getInstance(mContext).getInt(key, INIT_VALUE);
    }

    private void increaseSwitchTipNumByAsync(final EnumSwitchTip switchTipBean) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                increaseSwitchTipNum(switchTipBean);
            }
        });
    }

    private void increaseSwitchTipNum(EnumSwitchTip switchTipBean) {
        // Falls back to storage when the map has no entry yet, for example before any query has
        // run init, so counting continues from the persisted value instead of restarting.
        Integer tipNum = mSwitchTipMap.get(switchTipBean.NAME);
        if (tipNum == null) {
            tipNum = getSwitchTipNumFromSp(switchTipBean.SP_KEY);
        }

        // Example: a cached count of 4 becomes 5 and is written under the tip's SP_KEY.
        tipNum++;
        boolean result = SharedManager.getInstance(mContext).saveInt(switchTipBean.SP_KEY, tipNum);
        // The map changes only when saveInt reports success, so memory and storage stay equal;
        // after a failed save the tip keeps its old count, although the log below still prints the
        // incremented value.
        if (result) {
            mSwitchTipMap.put(switchTipBean.NAME, tipNum);
        }

        LogUtil.i(TAG, "increaseSwitchTipNum: " + String.format(Locale.getDefault(), "result: %b, tipName: %s, value: %d",
                result, switchTipBean.NAME, tipNum));
    }

    private List<String> getTipTextsByEnums(List<EnumSwitchTip> switchTipBeans) {
        List<String> showTips = new ArrayList<>();
        for (EnumSwitchTip switchTipBean : switchTipBeans) {
            // Resolves each tip's RESOURCE_ID through the application context, keeping the
            // filtered list's order.
            String tipText = mContext.getString(switchTipBean.RESOURCE_ID);
            showTips.add(tipText);
        }
        return showTips;
    }

    private void dealSwitchTipSort(List<EnumSwitchTip> switchTipBeans) {
        // The swap must follow the shuffle; in the other order the shuffle would move the slide
        // tip away from the front again.
        shuffleSwitchTipText(switchTipBeans);
        dealSwitchCameraTextPosition(switchTipBeans);
    }

    private void shuffleSwitchTipText(List<EnumSwitchTip> switchTipBeans) {
        Collections.shuffle(switchTipBeans);
    }

    // Moves the slide-to-switch-camera tip to the front after shuffling.
    private void dealSwitchCameraTextPosition(List<EnumSwitchTip> switchTipBeans) {
        // Example: after a shuffle to [SAY_CAMERA_ZOOM, CLICK_TO_TAKE_PHOTO, SLIDE_SWITCH_CAMERA],
        // index 2 is swapped with 0, giving [SLIDE_SWITCH_CAMERA, CLICK_TO_TAKE_PHOTO,
        // SAY_CAMERA_ZOOM]; only those two positions change, and if the tip is already first the
        // swap changes nothing.
        int switchCameraIndex = switchTipBeans.indexOf(EnumSwitchTip.SLIDE_SWITCH_CAMERA);
        // indexOf gives -1 when the slide tip was filtered out or the list is empty; returning
        // here avoids swapping with an invalid index, which would throw.
        if (switchCameraIndex == -1) {
            return;
        }

        Collections.swap(switchTipBeans, INIT_VALUE, switchCameraIndex);
    }

    private void printSwitchTipNum() {
        LogUtil.d(TAG, "start printSwitchTipNum.");
    }

    private void printSwitchTipText(List<String> tipTexts) {
        // Logs the resolved strings at debug level on every query.
        LogUtil.d(TAG, "printSwitchTipText: " + tipTexts);
    }
}
