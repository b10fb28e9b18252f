/*
 * Decides whether to show a low-storage cleanup dialog. It uses three thresholds held in static
 * fields: the no-remind interval, the free-space percentage and the album-usage percentage.
 * timedPullConfig either fetches fresh thresholds on the io scheduler, saving them to
 * SharedManager and the statics, or reloads the saved ones into the statics. isShowDialog then
 * combines album size, the last no-remind click and free space. setmContext must come before
 * isRemind or isShowDialog, which read preferences through mContext.
 */
package com.brirevan.camera.app.module.album.manager;

import android.content.Context;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.data.bean.ConfigBean;
import com.brirevan.camera.app.serve.AlbumServeImpl;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.camera.app.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observer;
import rx.schedulers.Schedulers;

public class InsufficientSpaceManager implements IInsufficientSpaceManager {

    private final static String TAG = "InsufficientSpaceManager";
    private final static long PULL_INTERVAL = 2 * 24 * 60 * 60 * 1000L;  //拉取配置间隔 2 天

    /**
     * Milliseconds per day; the remind interval is kept in milliseconds and divided by this to
     * report days.
     */
    private final static long UNIT_CONVERSION = 86400000L;
    /**
     * These three values are static, so every caller shares them, and timedPullConfig or
     * pullConfig overwrites them; the two rates are percentages of total storage.
     */
    private static long time = 7 * UNIT_CONVERSION; //不再提醒的间隔毫秒
    private static long deficiencyRate = 10; //系统空间不足的比例
    private static long albumUseRate = 3;  //相册空间使用比例

    private static AtomicReference<InsufficientSpaceManager> INSTANCE = new AtomicReference<>();

    private Context mContext;

    /**
     * Lock-free lazy singleton: if two threads race, both may build an instance, but compareAndSet
     * stores only one, and the loser loops back and returns the stored instance.
     */
    public static InsufficientSpaceManager getInstance() {
        for (; ; ) {
            InsufficientSpaceManager instance = INSTANCE.get();
            if (null != instance) {
                return instance;
            }

            instance = new InsufficientSpaceManager();
            if (INSTANCE.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    @Override
    public boolean enableIS() {
        // Reads module switch 3104 with false as the default.
        boolean isSwitch = ModuleSwitchUtil.queryModuleSwitchByBoolean(CameraApplication.getAppContext(), 3104, false);
        LogUtil.d(TAG, "noEnableIS: isSwitch: " + isSwitch);
        return isSwitch;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public Map<String, Long> getRemindDayAndRate(Context context) {
        Map<String, Long> map = new HashMap<>(3);
        // The remind interval is turned from milliseconds into whole days, e.g. 604800000 /
        // 86400000 = 7; integer division drops any partial day.
        map.put("isc_no_remind_time", SharedManager.getInstance(context).getLong("isc_no_remind_time", time) / UNIT_CONVERSION);
        map.put("isc_space_deficiency_rate", SharedManager.getInstance(context).getLong("isc_space_deficiency_rate", deficiencyRate));
        map.put("isc_album_use_rate", SharedManager.getInstance(context).getLong("isc_album_use_rate", albumUseRate));

        return map;
    }

    public void timedPullConfig(Context context) {
        // A pull happens only when two days (172800000 ms) have passed since the last saved pull
        // and free space is at most 30% of total storage. With no pull saved, the default 0 makes
        // the interval always elapsed; if the interval has not passed, the space check is skipped.
        boolean isPullConfig = isOverIntervalTime(SharedManager.getInstance(context).getLong("last_pull_config_time", 0), PULL_INTERVAL) && !isSystemSpaceEnough(30);
        if (isPullConfig) {
            pullConfig(context);
        } else {
            // Without a pull, the statics are reloaded from preferences and keep their current
            // values for keys never saved.
            time = SharedManager.getInstance(context).getLong("isc_no_remind_time", time);
            deficiencyRate = SharedManager.getInstance(context).getLong("isc_space_deficiency_rate", deficiencyRate);
            albumUseRate = SharedManager.getInstance(context).getLong("isc_album_use_rate", albumUseRate);
        }
    }

    public boolean isOverAlbumResourceUsageValue(long rate) {
        float rateF = rate / 100F;
        // Example: rate 3 with a storage size of 1000 gives a limit of 30, so camera plus
        // sensitive folders totalling 31 return true.
        float spaceTotal = StorageUtil.getStorageSize() * rateF;
        long albumSize = StorageUtil.getFolderSize(CameraFileManager.getCameraDir()) + StorageUtil.getFolderSize(CameraFileManager.getSensitiveCameraRootPath());
        LogUtil.d(TAG, "albumSize:" + albumSize + ",albumUseRate space total:" + spaceTotal + ":rate:" + rateF);
        return albumSize > spaceTotal;
    }

    public boolean isRemind() {
        // True once the no-remind interval has passed since the last no-remind click; with no
        // click saved, the default 0 makes it true.
        return isOverIntervalTime(SharedManager.getInstance(mContext).getLong("last_no_remind_time_click", 0), time);
    }

    public boolean isShowDialog() {
        // All three must hold: album over its share, reminder due, and free space not above the
        // deficiency rate.
        boolean isShow = isOverAlbumResourceUsageValue(albumUseRate) && isRemind() && !isSystemSpaceEnough(deficiencyRate);
        LogUtil.d(TAG, "is show clean dialog：" + isShow);
        return isShow;
    }

    public boolean isOverIntervalTime(long time, long interval) {
        return System.currentTimeMillis() - time >= interval;
    }

    /**
     * 系统剩余空间大于设定比例的空间时返回 true，否则返回 false
     *
     * @param rate 占总存储空间的百分比
     * @return 剩余空间是否充足
     */
    public boolean isSystemSpaceEnough(long rate) {
        float rateF = rate / 100F;
        float spaceTotal = StorageUtil.getStorageSize() * rateF;
        long freeSize = StorageUtil.getTotalFreeSize();
        LogUtil.d(TAG, "free size:" + freeSize + ",space total:" + spaceTotal);
        // Example: rate 10 with storage size 1000 needs more than 100 free; exactly 100 counts as
        // not enough.
        return freeSize > spaceTotal;
    }

    private void pullConfig(Context context) {
        // Order matters: onNext reads the returned values by position 0 to 4 in this same order.
        List<String> list = new ArrayList<>();
        list.add("isc_no_remind_time");
        list.add("isc_space_deficiency_rate");
        list.add("isc_cloud_disk_config");
        list.add("isc_album_use_rate");
        list.add("max_brightness_time");

        AlbumServeImpl.getInstance(context).pullThreshold(list).subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<ConfigBean>>() {

                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "pullConfig onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, leaving the statics and the saved pull time
                        // unchanged.
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(List<ConfigBean> configBeans) {
                        // A null or short list is ignored without saving the pull time, so the
                        // next timedPullConfig tries again.
                        if (configBeans == null) {
                            return;
                        } else if (configBeans.size() < 5) {
                            return;
                        }
                        String time = configBeans.get(0).getValue();  //不再提醒的间隔
                        String deficiencyRate = configBeans.get(1).getValue(); //系统空间不足的比例
                        String cloud = configBeans.get(2).getValue();  //云盘配置
                        String albumRate = configBeans.get(3).getValue(); //相册占用空间包含隐私空间
                        String maxBrightness = configBeans.get(4).getValue(); //最高亮度时间段

                        // An empty value keeps the previous setting; the remind time is saved as
                        // given, in the milliseconds getRemindDayAndRate divides back to days.
                        if (time != null && !time.isEmpty()) {
                            InsufficientSpaceManager.time = Long.parseLong(time);
                            SharedManager.getInstance(context).saveLong("isc_no_remind_time", InsufficientSpaceManager.time);
                        }
                        if (deficiencyRate != null && !deficiencyRate.isEmpty()) {
                            InsufficientSpaceManager.deficiencyRate = Long.parseLong(deficiencyRate);
                            SharedManager.getInstance(context).saveLong("isc_space_deficiency_rate", InsufficientSpaceManager.deficiencyRate);
                        }
                        if (cloud != null && !cloud.isEmpty()) {
                            SharedManager.getInstance(context).saveString("isc_cloud_disk_config", cloud);
                        }
                        if (albumRate != null && !albumRate.isEmpty()) {
                            InsufficientSpaceManager.albumUseRate = Long.parseLong(albumRate);
                            SharedManager.getInstance(context).saveLong("isc_album_use_rate", InsufficientSpaceManager.albumUseRate);
                        }

                        if (maxBrightness != null && !maxBrightness.isEmpty()) {
                            // Expects a range such as 20:30-06:00, giving start hour 20, start
                            // minute 30, end hour 6 and end minute 0; spaces around the dash are
                            // trimmed.
                            String[] s = maxBrightness.split("-");
                            String startTime = s[0].trim();
                            String endTime = s[1].trim();
                            String[] startTimes = startTime.split(":");
                            String[] endTimes = endTime.split(":");
                            int startHour = Integer.parseInt(startTimes[0]);
                            int endHour = Integer.parseInt(endTimes[0]);
                            int startMinute = Integer.parseInt(startTimes[1]);
                            int endMinute = Integer.parseInt(endTimes[1]);
                            SharedManager.getInstance(context).saveInt("brightness_start_hour", startHour);
                            SharedManager.getInstance(context).saveInt("brightness_end_hour", endHour);
                            SharedManager.getInstance(context).saveInt("brightness_start_minute", startMinute);
                            SharedManager.getInstance(context).saveInt("brightness_end_minute", endMinute);
                        }
                        // Saved last, in wall-clock milliseconds to match isOverIntervalTime, so
                        // the pull is recorded only after every earlier parse has succeeded.
                        long elapsedRealTime = System.currentTimeMillis();
                        SharedManager.getInstance(context).saveLong("last_pull_config_time", elapsedRealTime);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // After this, isRemind and isShowDialog need a new setmContext call.
        mContext = null;
    }
}
