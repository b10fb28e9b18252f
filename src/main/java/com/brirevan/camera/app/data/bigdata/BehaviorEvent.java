/*
 * Builds analytics events for the camera app and hands each one to BehaviorUtil. Most public
 * methods copy their arguments into a fresh string map, log it and report it under a fixed event
 * name. Timing events share static state: callers record a start with setTakePhotoStart,
 * setCameraSwitchStart or setStickerStartTime, and the matching finish method computes the elapsed
 * time, reports only when a start was set, then resets it to zero. Photo timing also collects
 * fields in the shared photoMap, so focusConsumeTime must run before takePhotoTime, which reports
 * and clears it. Album events count sensitive items per source type on an io thread through
 * getSensitiveTypeSumObservable, then report on the main thread.
 */
package com.brirevan.camera.app.data.bigdata;

import android.content.Context;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.data.bean.SelectPhotoEntity;
import com.brirevan.camera.app.data.bean.WatermarkEntity;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.date.DateFormatUtil;
import com.brirevan.utils_screenshot_carry_data.MediaExifBean;
import com.brirevan.utils_screenshot_carry_data.MediaUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 大数据上报
 */
public class BehaviorEvent {
    private static final String TAG = "BehaviorEvent";
    /**
     * Start of the current photo capture, in the same time base as the returnTime values passed
     * later. Zero means no capture is being timed: focusConsumeTime then stores "0" and
     * takePhotoTime skips its report.
     */
    private static long takePhotoStart;
    /**
     * Start of a pending camera switch. cameraSwitchTime reports only while this is positive, then
     * sets it back to zero.
     */
    private static long cameraSwitchStart ;
    /**
     * Start of sticker use. useStickerTime reports only while this is positive and then resets it,
     * so each start yields at most one report.
     */
    private static long stickerStartTime;
    private static HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Collects the fields of one take_photo_consume_time event across two calls: focusConsumeTime
     * adds the focus time, and takePhotoTime adds the rest, reports and clears it. It is static,
     * so all callers share this single map.
     */
    private static final HashMap<String, String> photoMap = new HashMap<>();
    private static MediaExifBean mediaExternalInfo;
    /**
     * Scales a byte count to megabytes: 1048576 times this factor is 1.0.
     */
    private static final float SIZE_FORMAT_MB = (1f / (1024f * 1024f));
    private static final boolean DEBUG = true;

    /**
     * 进入拍照模式
     *
     * @param context 上下文
     * @param way 点击方式
     */
    public static void enterTakePhoto(Context context, int way) {
        HashMap<String, String> map = new HashMap<>();
        // The temperature is read through the passed context at the moment of the call and sent as
        // text alongside the entry way.
        map.put("temperature", String.valueOf(SystemUtil.getTemperature(context)));
        map.put("way", String.valueOf(way));
        BehaviorUtil.customEvent(context, "click_take_photo", map);
    }

    /**
     * 进入相册
     *
     * @param way 进入方式
     */
    public static void enterAlbumActivityBehavior(int way){
        LogUtil.d(TAG,"enterAlbumActivityBehavior: way = ["+ way + "]");
        HashMap<String,String> map = new HashMap<>();
        map.put("way",String.valueOf(way));
        LogUtil.d(TAG,"photo_album_enter_album:"+ map.toString());
        // Uses the application context rather than a caller-supplied one, so this can be called
        // where no Context is at hand.
        BehaviorUtil.customEvent(CameraApplication.getAppContext(), "photo_album_enter_album", map);

    }

    /**
     * 拍照方式监听
     *
     * @param way 拍照方式
     * @param cameraFacing 摄像头
     * @param photoMode 拍照模式
     * @param zoomValue 相机变焦值
     * @param currentTime 当前时间
     * @param horVerMode 横竖构图类型
     */
    public static void takePhotoWay(
            int way, int cameraFacing, int photoMode, float zoomValue, long currentTime, int horVerMode) {
        // Delegates with isCallFromOtherApp set to false and the app's own package name as caller,
        // so in-app captures and external requests share one event layout.
        takePhotoWay(way, cameraFacing, photoMode, false, "com.brirevan.camera.app", zoomValue, currentTime, horVerMode);
    }

    /**
     * 拍照方式监听
     *
     * @param way 拍照方式
     * @param cameraFacing 摄像头
     * @param photoMode 拍照模式
     * @param isCallFromOtherApp 是否是来自外部app的调用
     * @param callPackageName 调用者的包名
     * @param zoomValue 相机变焦值
     * @param currentTime 当前时间
     * @param horVerMode 横竖构图类型
     */
    public static void takePhotoWay(int way, int cameraFacing, int photoMode,
                                    boolean isCallFromOtherApp, String callPackageName,
                                    float zoomValue, long currentTime, int horVerMode) {
        LogUtil.d(TAG, "takePhotoWay: way = [" + way + "]"
                + ", cameraFacing = [" + cameraFacing + "]"
                + ", photoMode = [" + photoMode + "]"
                + ", isCallFromOtherApp = [" + isCallFromOtherApp + "]"
                + ", callPackageName = [" + callPackageName + "]");
        HashMap<String, String> map = new HashMap<>();
        map.put("way", String.valueOf(way));
        map.put("camera_facing", String.valueOf(cameraFacing));
        map.put("photo_mode", String.valueOf(photoMode));
        map.put("is_call_from_other_app", String.valueOf(isCallFromOtherApp));
        // String.valueOf sends a null package name as the text "null".
        map.put("calling_package_name", String.valueOf(callPackageName));
        map.put("zoomValue",String.valueOf(zoomValue));
        // currentTime is sent as the raw long passed in; this method neither formats it nor reads
        // a clock.
        map.put("currentTime",String.valueOf(currentTime));
        map.put("horVerMode",String.valueOf(horVerMode));
        LogUtil.d(TAG,"take_photo_way:"+ map.toString());
        BehaviorUtil.customEvent(CameraApplication.getAppContext(), "take_photo_way", map);
    }

    /**
     * 相册各类型图和视频数量
     * @param amount 总数
     * @param normalPhoto 拍照类型
     * @param video 视频类型
     * @param livePhoto 快乐拍类型
     * @param dynamicPhoto 动起来类型
     * @param panoramaPhoto 全景照片
     * @param unknown 未知类型
     * @param sensitive 敏感类型
     * @param list 相册数据
     */
    public static void albumPhotoSum(
            int amount, int normalPhoto, int video, int livePhoto, int dynamicPhoto, int panoramaPhoto,
            int unknown, int sensitive,final List<PhotoData> list) {
        LogUtil.d(TAG,"albumPhotoSum() called with: amount = ["+ amount +"], "
                +"normalPhoto = ["+ normalPhoto +"], video = ["+ video +"]"
                +", livePhoto = ["+ livePhoto +"], dynamicPhoto = ["+ dynamicPhoto +"]"
                +", panoramaPhoto = ["+ panoramaPhoto +"], unknown = ["+ unknown +"]"
                +", sensitive = ["+ sensitive +"]");
        // The per-type counts arrive asynchronously: the list is scanned on an io thread, and the
        // event is built in onNext on the main thread. This method therefore returns before
        // anything is reported.
        getSensitiveTypeSumObservable(list)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // An error while counting, such as a null list or an exception from the
                    // file-info lookup, ends here with no report and no log.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HashMap<String, String> sensitiveTypeMap) {
                        // The caller-supplied totals are added to the ten sensitive_* counts
                        // already in the map. The key "sensitive" differs from every sensitive_*
                        // key, so no count is overwritten.
                        sensitiveTypeMap.put("amount",String.valueOf(amount));
                        sensitiveTypeMap.put("normal_photo",String.valueOf(normalPhoto));
                        sensitiveTypeMap.put("video",String.valueOf(video));
                        sensitiveTypeMap.put("live_photo",String.valueOf(livePhoto));
                        sensitiveTypeMap.put("dynamic_photo",String.valueOf(dynamicPhoto));
                        sensitiveTypeMap.put("panorama_photo",String.valueOf(panoramaPhoto));
                        sensitiveTypeMap.put("unknown",String.valueOf(unknown));
                        sensitiveTypeMap.put("sensitive",String.valueOf(sensitive));
                        LogUtil.d(TAG,"album_photo_sum:"+ sensitiveTypeMap.toString());
                        BehaviorUtil.customEvent(CameraApplication.getAppContext(),"album_photo_sum",sensitiveTypeMap);
                    }
                });
    }

    /**
     * 敏感申述解锁来源
     * @param context 上下文
     * @param key key
     * @param sourceType 解锁方式
     */
    public static void sensitiveAppealUnlock (Context context,String key,int sourceType){
        HashMap<String,String> map = new HashMap<>();
        map.put("key",key);
        map.put("sourceType",String.valueOf(sourceType));
        LogUtil.d(TAG,"sensitive_appeal_to_unlock:"+ map.toString());
        BehaviorUtil.customEvent(context,"sensitive_appeal_to_unlock",map);
    }

    /**
     * 录制视频水印
     * @param context 上下文
     */
    public static void recordVideoWater (Context context){
        // Sends an empty map, so the event carries only its name.
        BehaviorUtil.customEvent(context,"video_record_water",new HashMap<String, String>());
    }

    /**
     * 子线程上报相机退出
     * @param context
     * @param way
     * @param useDuratiton 单次使用时长
     * @param takePhotoTimes 使用次数
     */
    public static void exitTakePhotoAsync(final Context context, final String way, final long useDuratiton, final int takePhotoTimes) {
        // The Runnable captures the final parameters, and the whole exitTakePhoto call,
        // temperature read included, goes through HandlerUtil.runOnBackground instead of running
        // on the caller's thread.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                exitTakePhoto(context, way, useDuratiton, takePhotoTimes);
            }
        });
    }

    /**
     * 相机退出
     * @param context
     * @param way
     * @param useDuratiton 单次使用时长
     * @param takePhotoTimes 使用次数
     */
    public static void exitTakePhoto(Context context, String way, long useDuratiton, int takePhotoTimes) {
        HashMap<String, String> map = new HashMap<>();
        map.put("temperature", String.valueOf(SystemUtil.getTemperature(context)));
        map.put("way", way);
        map.put("takePhotoTimes", String.valueOf(takePhotoTimes));
        // Long division truncates to whole seconds: a useDuratiton of 59999 is sent as "59".
        map.put("useTime", String.valueOf(useDuratiton / 1000));
        // Stamps the report with the current wall-clock time, read from System.currentTimeMillis
        // when this runs and formatted as year-month-day hour:minute:second.
        map.put("exitTakeMaskPhotoTime", String.valueOf(DateFormatUtil.format("yyyy-MM-dd HH:mm:ss",System.currentTimeMillis())));
        BehaviorUtil.customEvent(context, "exitTakePhoto", map);
    }

    /**
     * 退出相机录像
     *
     * @param context
     * @param way
     * @param useDuration 单次使用时长
     */
    public static void exitVideo(Context context, String way, long useDuration) {
        HashMap<String, String> map = new HashMap<>();
        map.put("temperature", String.valueOf(SystemUtil.getTemperature(context)));
        map.put("way", way);
        // Same whole-second truncation as exitTakePhoto: 1500 is sent as "1".
        map.put("useTime", String.valueOf(useDuration / 1000));
        // Reuses the exitTakeMaskPhotoTime key from exitTakePhoto for the current formatted time,
        // so both exit events carry their time stamp under one name.
        map.put("exitTakeMaskPhotoTime",
                String.valueOf(DateFormatUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())));
        BehaviorUtil.customEvent(context, "exitVideo", map);
    }

    /**
     * 打开相机失败上报
     *
     * @param context
     */
    public static void openCameraFailed(Context context) {
        // Reported through clickEvent with only an event name, unlike the map-based events
        // elsewhere in this class.
        BehaviorUtil.clickEvent(context, "openCameraFailed");
    }

    /**
     * 点击贴纸入口
     * @param context
     */
    public static void clickSticker(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // The value is the constant "1"; each call counts one click.
        map.put("click",String.valueOf(1));
        LogUtil.i(TAG,"点击贴纸入口：" + map);
        BehaviorUtil.customEvent(context,"stickers_click",map);
    }

    /**
     * 记录开始使用贴纸的时间
     * @param time
     */
    public static void setStickerStartTime(long time) {
        // Any positive value arms useStickerTime. Passing 0 disarms it, so the next useStickerTime
        // call reports nothing.
        stickerStartTime = time;
    }

    /**
     * Arms the photo timing used by focusConsumeTime and takePhotoTime. It must be called before
     * both, and only takePhotoTime resets it.
     */
    public static void setTakePhotoStart(long startTime){
        takePhotoStart = startTime;
    }

    /**
     * Arms cameraSwitchTime. The value must be in the same time base as the returnTime later
     * passed there.
     */
    public static void setCameraSwitchStart(long startTime){
        cameraSwitchStart = startTime;
    }

    /**
     * 贴纸使用时长
     * @param context
     */
    public static void useStickerTime(Context context, long time) {

        // A start of zero or less means no sticker session is open. A repeat call after a report,
        // or a call without setStickerStartTime, therefore sends nothing.
        if (stickerStartTime > 0){
            HashMap<String, String> map = new HashMap<>();
            // Long division gives truncated whole seconds: a start of 10000 and a time of 15999
            // give "5".
            map.put("time", String.valueOf((time - stickerStartTime) / 1000));
            LogUtil.i(TAG, "使用时长：" + map);
            BehaviorUtil.customEvent(context, "stickers_use_time", map);
            // Resetting here makes the report one-shot for each start.
            stickerStartTime = 0;
        }

    }

    /**
     * 对焦耗时
     *
     * @param returnTime
     */
    public static void focusConsumeTime(long returnTime) {
        long consumeTime;
        // Without a start, "0" is stored instead of a meaningless difference against zero.
        if (takePhotoStart > 0l) {
            consumeTime = returnTime - takePhotoStart;
            // The value is stored, not reported, and waits in photoMap for takePhotoTime. Dividing
            // as a double keeps the milliseconds: a start of 1000 and a returnTime of 2500 give
            // "1.5". takePhotoStart is left unchanged, so takePhotoTime measures from the same
            // start.
            photoMap.put("focus_consume_time", String.valueOf(((double) consumeTime / 1000)));
        } else {
            photoMap.put("focus_consume_time", String.valueOf(0));
        }
    }

    /**
     * 拍照耗费时长
     *
     * @param context
     * @param returnTime
     * @param cameraFacing 摄像头
     * @param photoType 照片类型
     */
    public static void takePhotoTime(Context context, long returnTime, int cameraFacing, int photoType) {
        long consumeTime;
        // Only a set start produces a report. In both cases the map and the start are cleared
        // below, so a focus value stored during an unarmed capture never reaches the next
        // capture's report.
        if (takePhotoStart > 0l) {
            photoMap.put("camera_facing", String.valueOf(cameraFacing));
            consumeTime = returnTime - takePhotoStart;
            // Whole capture time, measured from the same start as the focus time: a start of 1000
            // and a returnTime of 4250 give "3.25".
            photoMap.put("duration", String.valueOf(((double) consumeTime / 1000)));
            photoMap.put("photo_mode", String.valueOf(photoType));
            LogUtil.d(TAG, "take_photo_consume_time:" + photoMap.toString());
            // The report includes focus_consume_time only if focusConsumeTime ran since the last
            // clear.
            BehaviorUtil.customEvent(context, "take_photo_consume_time", photoMap);
        }
        // Clearing the map and zeroing the start leaves the shared state empty for the next
        // capture. A second call without a new setTakePhotoStart reports nothing.
        photoMap.clear();
        takePhotoStart = 0l;
    }

    /**
     * 摄像头切换耗时
     *
     * @param context 上下文
     * @param returnTime 摄像头切换结束的时间
     */
    public static void cameraSwitchTime(Context context, long returnTime) {
        if (cameraSwitchStart > 0){
            HashMap<String, String> map = new HashMap<>();
            // Fractional seconds are kept: a difference of 1234 is sent as "1.234".
            long cameraSwitchTime = returnTime - cameraSwitchStart;
            map.put("cameraSwitchTime", String.valueOf((double) cameraSwitchTime / 1000));
            LogUtil.d(TAG, "camera_switch_consume_time:" + map.toString());
            BehaviorUtil.customEvent(context, "camera_switch_consume_time", map);
            // Reset so only the first cameraSwitchTime call after each setCameraSwitchStart
            // reports.
            cameraSwitchStart = 0l;
        }
    }

    /**
     *  选择单个贴纸点击上报
     */
    public static void clickSingleSticker(Context context, String id, String type) {
        LogUtil.d(TAG,"clickSingleSticker() called with: context = ["+ context +"], name = ["+ id +"], way = ["+ type +"]");
        HashMap<String, String> map = new HashMap<>();
        // The sticker id goes under the key clickSingleSticker and the type under way.
        map.put("clickSingleSticker",id);
        map.put("way",type);
        BehaviorUtil.customEvent(context,"stickers_clicksticker",map);
    }

    /**
     * 保存图片的贴纸
     * @param context
     */
    public static void savePicSticker (Context context, String sticker) {
        HashMap<String,String> map = new HashMap<>();
        map.put("savepicSticker",sticker);
        LogUtil.i(TAG,"保存图片的贴纸：" + map);
        BehaviorUtil.customEvent(context,"stickers_savesticker",map);
    }


    /**
     * 清理空间删除相册
     *
     * @param context
     * @param selectPhotoEntity
     */
    public static void cleanSpaceDeleteAlbum (Context context, SelectPhotoEntity selectPhotoEntity) {
        HashMap<String, String> map = new HashMap<>();
        // Uses the same sensitive_* keys as getSensitiveTypeSumObservable, but here the counts
        // come already totalled from the entity rather than from scanning photos. A null entity
        // throws at this line.
        map.put("photo_album_picture_count", String.valueOf(selectPhotoEntity.getFileCount()));
        // getFileSize is put in as returned, with no conversion.
        map.put("photo_album_total_size", selectPhotoEntity.getFileSize());
        map.put("sensitive_camerasum", String.valueOf(selectPhotoEntity.getSensitiveCameraSum()));
        map.put("sensitive_screenshotsum", String.valueOf(selectPhotoEntity.getSensitiveScreenshotSum()));
        map.put("sensitive_funphotosum", String.valueOf(selectPhotoEntity.getSensitiveFunphotoSum()));
        map.put("sensitive_weicchatsum", String.valueOf(selectPhotoEntity.getSensitiveWeicChatSum()));
        map.put("sensitive_momentsum", String.valueOf(selectPhotoEntity.getSensitiveMomentSum()));
        map.put("sensitive_vlogsum", String.valueOf(selectPhotoEntity.getSensitiveVlogSum()));
        map.put("sensitive_sportsum", String.valueOf(selectPhotoEntity.getSensitiveSportSum()));
        map.put("sensitive_timememorysum", String.valueOf(selectPhotoEntity.getSensitiveTimeMemorySum()));
        map.put("sensitive_aipaintsum", String.valueOf(selectPhotoEntity.getSensitiveAiPaintSum()));
        map.put("sensitive_unknowsum", String.valueOf(selectPhotoEntity.getSensitiveUnknowSum()));
        LogUtil.d(TAG,"photo_album_delete_event:"+ map.toString());
        BehaviorUtil.customEvent(context,"photo_album_delete_event",map);
    }

    /**
     * 进入camera activity
     * @param context
     * @param way 进入方式
     * @param type 进入类型
     */
    public static void enterCameraActivityBehavior(Context context, int way, int type){
        // Temperature is read through the passed context, while the report itself goes through the
        // application context.
        String temperature = String.valueOf(SystemUtil.getTemperature(context));
        LogUtil.d(TAG,"enterCameraActivityEntity: way = ["+ way + "]");
        HashMap<String,String> map = new HashMap<>();
        map.put("way",String.valueOf(way));
        map.put("type",String.valueOf(type));
        map.put("temperature",temperature);
        LogUtil.d(TAG,"enter_camera_activity:"+ map.toString());
        BehaviorUtil.customEvent(CameraApplication.getAppContext(), "enter_camera_activity", map);

    }

    /**
     * 退出camera activity
     * @param moduleName 模块名
     * @param enterTemperature 进入温度
     * @param exitTemperature 退出温度
     * @param duration 耗时
     */
    public static void exitCameraActivityBehavior(String moduleName, String enterTemperature, String exitTemperature, long duration){
        // Sends the same fields as exitCameraModuleBehavior; only the event name differs. Both
        // temperatures are forwarded as the caller formatted them, and duration is sent as the raw
        // number with no unit conversion.
        HashMap<String,String> map = new HashMap<>();
        map.put("moduleName",moduleName);
        map.put("enterTemperature",enterTemperature);
        map.put("exitTemperature",exitTemperature);
        map.put("duration",String.valueOf(duration));
        LogUtil.d(TAG,"exit_camera_activity:"+ map.toString());
        BehaviorUtil.customEvent(CameraApplication.getAppContext(), "exit_camera_activity", map);
    }

    /**
     * 退出相机模块
     * @param moduleName 模块名
     * @param enterTemperature 进入温度
     * @param exitTemperature 退出温度
     * @param duration 耗时
     */
    public static void exitCameraModuleBehavior(String moduleName, String enterTemperature, String exitTemperature, long duration){
        HashMap<String,String> map = new HashMap<>();
        map.put("moduleName",moduleName);
        map.put("enterTemperature",enterTemperature);
        map.put("exitTemperature",exitTemperature);
        map.put("duration",String.valueOf(duration));
        LogUtil.d(TAG,"exit_camera_module:"+ map.toString());
        BehaviorUtil.customEvent(CameraApplication.getAppContext(), "exit_camera_module", map);
    }

    /**
     * 添加水印
     */
    public static void addWatermarkBehavior(){
        // The map comes from a newly built WatermarkEntity, so its keys and values are whatever
        // that entity's getHashMap returns.
        HashMap<String, String> hashMap = new WatermarkEntity().getHashMap();
        LogUtil.d(TAG,"watermark_add_watermark_event:"+ hashMap.toString());
        BehaviorUtil.customEvent(CameraApplication.getAppContext(), "watermark_add_watermark_event",hashMap);
    }

    /**
     * 跳转到空间页面
     * @param context 上下文
     */
    public static void albumJumpToSpace (Context context) {
        // Scales the usable-storage value by SIZE_FORMAT_MB: 2147483648 becomes 2048.0.
        float availableStorage = StorageUtil.getUsableSize()*SIZE_FORMAT_MB;
        HashMap<String,String> map = new HashMap<>(1);
        map.put("photo_album_watch_last_space",String.valueOf(availableStorage));
        LogUtil.d(TAG,"photo_album_jump_to_space:"+ map.toString());
        BehaviorUtil.customEvent(context, "photo_album_jump_to_space",map);
    }

    /**
     * 视频录制页面，点击分享的位置
     * @param context 上下文
     * @param shareWay 分享的位置
     */
    public static void clickShareVideo(Context context, int shareWay) {
        HashMap<String,String> map = new HashMap<>();
        // Only the share position is sent; the log line does not print the map.
        map.put("clickShareVideo",String.valueOf(shareWay));
        LogUtil.i(TAG,"点击分享：");
        BehaviorUtil.customEvent(context,"video_click_share",map);
    }
    /**
     * 相机变焦结果
     *
     * @param context       context
     * @param triggerMode   倍数屏幕触摸方式
     * @param behavior      结果
     * @param zoomValue     相机变焦值
     * @param module        模块
     */
    public static void bigZoomCameraResult(Context context, String triggerMode, String behavior, String zoomValue, String module) {
        HashMap<String, String> map = new HashMap<>();
        // All four values are passed through as strings unchanged, so the caller decides their
        // format.
        map.put("triggerMode", triggerMode);
        map.put("behavior", behavior);
        map.put("zoomValue", zoomValue);
        map.put("module", module);
        LogUtil.d(TAG, "photo_update_camera_zoom" + ":" + map.toString());
        BehaviorUtil.customEvent(context, "photo_update_camera_zoom", map);
    }

    /**
     * 快乐拍/心动瞬间/动起来点击滑动记录
     * @param context context
     * @param mode 点击的模式
     * @param isOpen 点击 开（true）、关（false）
     */
    public static void clickDynamicLoopSwitchEvent(Context context,int mode,boolean isOpen){
        LogUtil.d(TAG,"clickDynamicLoopSwitchEvent() called with: context = ["+ context +"],"
                +" mode = ["+ mode +"], isOpen = ["+ isOpen +"]");
        HashMap<String,String> map = new HashMap<>();
        // isOpen is sent as "true" or "false" under behavior, and the mode number under module.
        map.put("behavior",String.valueOf(isOpen));
        map.put("module",String.valueOf(mode));
        LogUtil.d(TAG, "click_dynamic_loop_switch"+":"+ map.toString());
        BehaviorUtil.customEvent(context, "click_dynamic_loop_switch",map);
    }

    /**
     * 全景拍照
     * @param context 上下文
     * @param way 拍照方式
     * @param isSuccess 拍照结果
     * @param existQuickLy 是否快速离开
     * @param horVerMode 横竖模式
     */
    public static void panoramaTakePhotoEvent(Context context,int way,boolean isSuccess,boolean existQuickLy,int horVerMode){
        LogUtil.d(TAG,"panoramaTakePhotoEvent() called with: context = ["+ context +"], way = ["+ way +"]"
                +", isSuccess = ["+ isSuccess +"], existQuickLy = ["+ existQuickLy +"]");
        HashMap<String,String> map = new HashMap<>();
        map.put("way",String.valueOf(way));
        map.put("result",String.valueOf(isSuccess));
        // The boolean is sent as text under the key existQuickly.
        map.put("existQuickly",String.valueOf(existQuickLy));
        // horVerMode goes into the report even though the first log line above omits it.
        map.put("horVerMode", String.valueOf(horVerMode));
        LogUtil.d(TAG, "panorama_take_photo"+":"+ map.toString());
        BehaviorUtil.customEvent(context, "panorama_take_photo",map);
    }

    /**
     * 表情包埋点上报
     *
     * @param context                 context
     * @param emoticonTemplateName    使用模板的名称
     * @param isDefaultText           是否使用默认文案
     * @param isClickEdit             是否点击编辑
     * @param isRecognizeSuccess      是否识别成功
     */
    public static void emoticonEvent(Context context, String emoticonTemplateName,
                                     boolean isDefaultText, boolean isClickEdit, boolean isRecognizeSuccess) {
        HashMap<String, String> map = new HashMap<>();
        map.put("emoticonTemplateName", emoticonTemplateName);
        map.put("isDefaultText", String.valueOf(isDefaultText));
        map.put("isClickEdit", String.valueOf(isClickEdit));
        map.put("isRecognizeSuccess", String.valueOf(isRecognizeSuccess));
        LogUtil.d(TAG, "emoticon_burying_point" + ":" + map);
        BehaviorUtil.customEvent(context, "emoticon_burying_point", map);
    }

    /**
     * 照片保存
     * @param context context
     * @param antiShakingMode 防抖状态
     * @param photoType 保存照片类型
     * @param horVerMode 构图结果
     */
    public static void photoSaveEvent(Context context, int antiShakingMode, int photoType, int horVerMode) {
        HashMap<String, String> map = new HashMap<>();
        // Three ints are sent as text under keys matching the parameter names.
        map.put("antiShakingMode", String.valueOf(antiShakingMode));
        map.put("photoType", String.valueOf(photoType));
        map.put("horVerMode", String.valueOf(horVerMode));
        LogUtil.d(TAG, "camera_photo_save" + ":" + map);
        BehaviorUtil.customEvent(context, "camera_photo_save", map);
    }

    /**
     * 相册分享埋点
     * @param context context
     * @param shareMode 分享方式
     * @param mediaType 媒体类型
     */
    public static void albumShareEvent(Context context, int shareMode, int mediaType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("shareMode", String.valueOf(shareMode));
        map.put("mediaType", String.valueOf(mediaType));
        LogUtil.d(TAG, "camera_album_share" + ":" + map);
        BehaviorUtil.customEvent(context, "camera_album_share", map);
    }

    /**
     * 相册敏感分享埋点
     * @param context context
     * @param list 相册数据
     */
    public static void albumShareSensitiveEvent(final Context context, final List<PhotoData> list) {
        // Counts come from the same io-thread scan as albumPhotoSum, but only the ten sensitive_*
        // counts are sent, with no totals added.
        getSensitiveTypeSumObservable(list)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Counting failures end here too, so no share event is sent.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HashMap<String, String> sensitiveTypeMap) {
                        LogUtil.d(TAG, "camera_album_sensitive_share" + ":" + sensitiveTypeMap.toString());
                        BehaviorUtil.customEvent(context, "camera_album_sensitive_share", sensitiveTypeMap);
                    }
                });
    }

    /**
     * 结果页面快速分享，点击了某个渠道
     * @param context context
     * @param channel 渠道
     * @param mediaType 媒体类型
     * @param way 点击方式
     */
    public static void photoResultQuickShareEvent(Context context, int channel, int mediaType, int way) {
        LogUtil.d(TAG, "photoResultQuickShareEvent() called with: context = [" + context + "], channel = [" + channel
                + "], mediaType = [" + mediaType + "]");
        HashMap<String, String> map = new HashMap<>();
        map.put("channel", String.valueOf(channel));
        // The media type is sent under the key module, the same key albumClickPhotoPreviewEvent
        // uses.
        map.put("module", String.valueOf(mediaType));
        // way goes into the report even though the first log line omits it.
        map.put("way", String.valueOf(way));
        LogUtil.d(TAG, "photo_result_click_share" + ":" + map.toString());
        BehaviorUtil.customEvent(context, "photo_result_click_share", map);
    }

    /**
     * 滑动到某界面
     * @param context context
     * @param module 场景
     * @param times 滑动次数
     */
    public static void slideCrystalBallEvent(Context context, int module, int times) {
        LogUtil.d(TAG, "slideCrystalBallEvent() called with: context = [" + context + "], module = ["
                + module + "], times = [" + times + "]");
        HashMap<String, String> map = new HashMap<>();
        map.put("module", String.valueOf(module));
        // The slide count is sent as text next to the scene number.
        map.put("times", String.valueOf(times));
        LogUtil.d(TAG, "slide_crystal_ball" + ":" + map.toString());
        BehaviorUtil.customEvent(context, "slide_crystal_ball", map);
    }

    /**
     * 上报 点击相册图片来预览
     * @param context context
     * @param mediaType 媒体类型
     */
    public static void albumClickPhotoPreviewEvent(Context context, int mediaType) {
        LogUtil.d(TAG, "albumClickPhotoPreviewEvent() called with: context = [" + context + "], mediaType = [" + mediaType + "]");
        HashMap<String, String> map = new HashMap<>();
        // The media type travels under the key module.
        map.put("module", String.valueOf(mediaType));
        LogUtil.d(TAG, "album_click_photo_preview" + ":" + map.toString());
        BehaviorUtil.customEvent(context, "album_click_photo_preview", map);
    }

    /**
     * 在io线程统计相册数据中各来源类型的敏感文件数量
     * @param list 相册数据
     */
    public static Observable<HashMap<String, String>> getSensitiveTypeSumObservable(final List<PhotoData> list) {
        // fromCallable defers the scan until subscription. Each subscription runs the scan again
        // and returns a new map, so callers may add their own keys to it.
        return Observable.fromCallable(new Callable<HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call() throws Exception {
                HashMap<String, String> sensitiveTypeMap = new HashMap<>();
                // Ten counters, one for each reported key, all starting at zero, so an empty list
                // yields ten "0" values.
                int sensitiveCameraSum = 0;
                int sensitiveScreenshotSum = 0;
                int sensitiveFunsPhotoSum = 0;
                int sensitiveWeicChatSum = 0;
                int sensitiveMomentsSum = 0;
                int sensitiveVlogSum = 0;
                int sensitiveSportSum = 0;
                int sensitiveTimeMemorySum = 0;
                int sensitiveAiPaintSum = 0;
                int sensitiveUnknowSum = 0;

                // A null list throws here, and the exception reaches the subscriber's onError
                // rather than the caller.
                for (int i = 0; i < list.size(); i++) {
                    PhotoData photoData = list.get(i);
                    // Items not flagged sensitive are skipped without a file-info lookup.
                    if (photoData.isSensitive()) {
                        // The info is looked up by path for each sensitive item, inside the
                        // io-thread callable.
                        MediaExifBean externalInfo = MediaUtils.getMediaExternalInfo(photoData.getPath());
                        // A sensitive item whose info comes back null counts as unknown rather
                        // than being dropped.
                        if (externalInfo == null) {
                            sensitiveUnknowSum++;
                            continue;
                        }
                        // 来源类型 3、4 计为未知，其余未列出的类型不计入统计
                        switch (externalInfo.getSourceType()) {
                            // Example: sensitive items with source types 1, 4 and 12 give a camera
                            // count of 1 and an unknown count of 1, while the third raises no
                            // counter. The ten counts can therefore sum to less than the number of
                            // sensitive items.
                            case 1:
                                sensitiveCameraSum++;
                                break;
                            case 2:
                                sensitiveScreenshotSum++;
                                break;
                            case 3:
                            case 4:
                                sensitiveUnknowSum++;
                                break;
                            case 5:
                                sensitiveFunsPhotoSum++;
                                break;
                            case 6:
                                sensitiveWeicChatSum++;
                                break;
                            case 7:
                                sensitiveMomentsSum++;
                                break;
                            case 8:
                                sensitiveVlogSum++;
                                break;
                            case 9:
                                sensitiveSportSum++;
                                break;
                            case 10:
                                sensitiveTimeMemorySum++;
                                break;
                            case 11:
                                sensitiveAiPaintSum++;
                                break;
                            default:
                                break;
                        }
                    }
                }
                // These keys match those sent by cleanSpaceDeleteAlbum, so both events report
                // these counts under one layout.
                sensitiveTypeMap.put("sensitive_camerasum", String.valueOf(sensitiveCameraSum));
                sensitiveTypeMap.put("sensitive_screenshotsum", String.valueOf(sensitiveScreenshotSum));
                sensitiveTypeMap.put("sensitive_funphotosum", String.valueOf(sensitiveFunsPhotoSum));
                sensitiveTypeMap.put("sensitive_weicchatsum", String.valueOf(sensitiveWeicChatSum));
                sensitiveTypeMap.put("sensitive_momentsum", String.valueOf(sensitiveMomentsSum));
                sensitiveTypeMap.put("sensitive_vlogsum", String.valueOf(sensitiveVlogSum));
                sensitiveTypeMap.put("sensitive_sportsum", String.valueOf(sensitiveSportSum));
                sensitiveTypeMap.put("sensitive_timememorysum", String.valueOf(sensitiveTimeMemorySum));
                sensitiveTypeMap.put("sensitive_aipaintsum", String.valueOf(sensitiveAiPaintSum));
                sensitiveTypeMap.put("sensitive_unknowsum", String.valueOf(sensitiveUnknowSum));
                return sensitiveTypeMap;
            }
        }).subscribeOn(Schedulers.io());
    }

}
