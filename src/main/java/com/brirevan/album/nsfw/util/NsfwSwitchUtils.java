/*
 * Decides whether album content may be sent for cloud NSFW recognition and keeps count of the
 * mobile data that recognition uses. The checks combine a global module switch, a personal
 * function switch, the network type and a mobile-data switch, and for the file-path overload two
 * monthly data quotas stored through ShareTool_Nsfw. canServerNsfw tries the regular quota before
 * the incremental one, and updateNetworkNsfw charges a file's size to whichever quota applies
 * after an upload. Both quotas share the cycle start from getMonthSettlementStartTime: a stored
 * update time earlier than that start means the stored usage belongs to an earlier cycle.
 * isExistRecognizeData separately asks each registered data helper whether unrecognized items
 * remain.
 */
package com.brirevan.album.nsfw.util;

import android.content.Context;

import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeManager;
import com.brirevan.album.nsfw.sdk.AlbumNsfwDataHelperSet;
import com.brirevan.album.nsfw.shared.ShareTool_Nsfw;
import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.NetworkUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 鉴黄开关逻辑工具
 *
 */
public class NsfwSwitchUtils {
    /**
     * log tag
     */
    private static final String TAG = "AlbumNsfw_NsfwSwitchUtils";
    /**
     * 相册鉴黄模块开关ID, 用于判断全网开关状态
     */
    private static final int MODULE_SWITCH_NSFW = 3011;
    /**
     * 相册鉴黄功能开关,用于判断个人开关状态
     */
    private static final String FUN_SWITCH_PACKAGE_CAMERA_ALBUM_NSFW = "com.brirevan.camera.nsfw";

    /**
     * 相册鉴黄流量开关,用于判断流量开关状态
     */
    private static final String FUN_SWITCH_PACKAGE_CAMERA_ALBUM_NSFW_NETWORK = "com.brirevan.camera.nsfw.network";

    /**
     * 添加相册鉴黄sdk总开关
     *
     * @return true：全网开关与功能开关均打开, false：全网开关与功能开关未全部打开
     */
    public static boolean AlbumNsfwSDK(Context context) {
        // Both lookups default to false, so a switch whose state cannot be read counts as closed
        // and disables recognition.
        boolean moduleSwitch = WatchAccountBase.queryModuleSwitchByBoolean(context, MODULE_SWITCH_NSFW, false);
        boolean functionSwitch = FunSwitchUtil.queryFunSwitchByBoolean(context, FUN_SWITCH_PACKAGE_CAMERA_ALBUM_NSFW, false);
        LogUtil.d(TAG, "AlbumNsfwSDK: moduleSwitch: " + moduleSwitch + ", functionSwitch: " + functionSwitch);

        // Recognition is allowed only when the global switch and the personal switch are both on.
        return moduleSwitch && functionSwitch;
    }

    /**
     * 可执行相册内容鉴黄
     *
     * @return true：可使用云鉴黄, false：不可使用
     */
    public static boolean canServerNsfw(Context context) {
        // 开关是否同时打开
        if (!AlbumNsfwSDK(context)) {
            LogUtil.d(TAG, "canServerNsfw: 全网开关或功能开关未打开");
            return false;
        }

        // 判断是否网络已连接
        if (!NetworkUtils.isConnected(context)) {
            LogUtil.d(TAG, "canServerNsfw: 未连接网络");
            return false;
        }

        // 判断是否为wifi，若是则不需判断流量开关
        if (NetworkUtils.isWifiConnected(context)) {
            LogUtil.d(TAG, "canServerNsfw: 已连接wifi，正常鉴黄");
            return true;
        }

        // 判断流量开关
        if (FunSwitchUtil.queryFunSwitchByBoolean(context, FUN_SWITCH_PACKAGE_CAMERA_ALBUM_NSFW_NETWORK, false)) {
            LogUtil.d(TAG, "canServerNsfw: 流量开关打开，正常鉴黄");
            return true;
        }

        return false;
    }

    /**
     * 可执行相册内容鉴黄，需要检测文件
     *
     * @return true：可使用云鉴黄, false：不可使用
     */
    public static boolean canServerNsfw(Context context, String filePath) {
        // The file check comes before any switch or network lookup, so a missing file returns
        // false without further queries.
        if (!FileUtils.isFileExists(filePath)) {
            LogUtil.d(TAG, "canServerNsfw: 文件不存在，filePath: " + filePath);
            return false;
        }

        // 开关是否同时打开
        if (!AlbumNsfwSDK(context)) {
            LogUtil.d(TAG, "canServerNsfw: 全网开关或功能开关未打开");
            return false;
        }

        // 判断是否网络已连接
        if (!NetworkUtils.isConnected(context)) {
            LogUtil.d(TAG, "canServerNsfw: 未连接网络");
            return false;
        }

        // 判断是否为wifi，若是则不需判断流量开关
        if (NetworkUtils.isWifiConnected(context)) {
            LogUtil.d(TAG, "canServerNsfw: 已连接wifi，正常鉴黄");
            return true;
        }

        // 判断流量开关
        boolean flowSwitch = FunSwitchUtil.queryFunSwitchByBoolean(context, FUN_SWITCH_PACKAGE_CAMERA_ALBUM_NSFW_NETWORK, false);
        if (!flowSwitch) {
            LogUtil.d(TAG, "canServerNsfw: 流量开关未打开，不触发鉴黄");
            return false;
        }

        // 判断常规流量，全部使用
        if (canNsfwByNormalNetwork(context)) {
            LogUtil.d(TAG, "canServerNsfw: 可使用常规流量限额鉴黄");
            return true;
        }

        // 判断增量流量
        return canNsfwByIncrementNetwork(context, filePath);
    }

    /**
     * 通过常规流量限额判断是否可以使用云鉴黄
     *
     * @return true: 可使用云鉴黄, false: 不可使用
     */
    public static boolean canNsfwByNormalNetwork(Context context) {
        // All stored values default to 0, so before any update the time 0 is earlier than every
        // cycle start, and a missing limit of 0 means no regular quota.
        long normaNetworkLastUpdateTime = ShareTool_Nsfw.getLongValueByKey(context, "nsfw_normal_network_update_time", 0);
        long currentSettlementStartTime = getMonthSettlementStartTime(context);
        long amount = ShareTool_Nsfw.getLongValueByKey(context, "nsfw_normal_network_usage_amount", 0);
        long limit = ShareTool_Nsfw.getLongValueByKey(context, "nsfw_normal_network_limit", 0);
        LogUtil.d(TAG, "canNsfwByNormalNetwork: normaNetworkLastUpdateTime: " + normaNetworkLastUpdateTime + ", " +
                "currentSettlementStartTime: " + currentSettlementStartTime + ", " +
                "常规流量已使用: " + amount * 1.0f / 1024 / 1024 + "MB, " +
                "常规流量限额: " + limit * 1.0f / 1024 / 1024 + "MB");
        // Example: the cycle starts on the 15th and the last update was on the 10th, so usage is
        // reset to 0 and only limit > 0 matters. The update time is not written here, so this
        // branch repeats until updateNormalNetworkNsfw stores a newer time.
        if (currentSettlementStartTime > normaNetworkLastUpdateTime) {
            // 为新的流量计算周期，重置常规流量使用数量
            ShareTool_Nsfw.saveLongValueByKey(context, "nsfw_normal_network_usage_amount", 0);
            return limit > 0;
        } else {
            // 为当前流量计算周期
            return limit > amount;
        }
    }

    /**
     * 通过增量流量限额判断是否可以使用云鉴黄
     *
     * @return true: 可使用云鉴黄, false: 不可使用
     */
    public static boolean canNsfwByIncrementNetwork(Context context, String filePath) {
        // File.lastModified returns 0 for a file that does not exist, and 0 is earlier than any
        // cycle start, so such a file is refused below.
        long fileTime = new File(filePath).lastModified();
        long currentSettlementStartTime = getMonthSettlementStartTime(context);
        LogUtil.d(TAG, "canNsfwByIncrementNetwork: 文件时间: " + fileTime + ", 月结日开始时间: " + currentSettlementStartTime);
        // 判断文件的时间戳是否为当周期的
        if (fileTime < currentSettlementStartTime) {
            LogUtil.d(TAG, "canNsfwByIncrementNetwork: 文件创建时间，不在当前月结日时间内，不触发增量鉴黄");
            // 不为当前月结日之内的数据，不进行增量鉴黄
            return false;
        }
        // Incremental values use their own keys and default to 0, the same as the regular quota.
        long incrementNetworkLastUpdateTime = ShareTool_Nsfw.getLongValueByKey(context, "nsfw_increment_network_update_time", 0);
        long amount = ShareTool_Nsfw.getLongValueByKey(context, "nsfw_increment_network_usage_amount", 0);
        long limit = ShareTool_Nsfw.getLongValueByKey(context, "nsfw_increment_network_limit", 0);

        LogUtil.d(TAG, "canNsfwByIncrementNetwork: incrementNetworkLastUpdateTime: " + incrementNetworkLastUpdateTime + ", " +
                "currentSettlementStartTime: " + currentSettlementStartTime + ", " +
                "增量流量已使用: " + amount * 1.0f / 1024 / 1024 + "MB, " +
                "增量流量限额: " + limit * 1.0f / 1024 / 1024 + "MB");
        // The reset works as it does for the regular quota: only the usage is cleared, and the
        // stored update time stays old until updateIncrementNetworkNsfw runs.
        if (currentSettlementStartTime > incrementNetworkLastUpdateTime) {
            // 为当前月结日之后的新周期，将增量流量使用量置0
            ShareTool_Nsfw.saveLongValueByKey(context, "nsfw_increment_network_usage_amount", 0);
            return limit > 0;
        } else {
            // 为当前月结日之内的数据，则进行增量鉴黄
            return limit > amount;
        }
    }

    /**
     * 更新云鉴黄流量使用情况
     */
    public static void updateNetworkNsfw(Context context, String filePath) {
        // Traffic over Wi-Fi is never charged to either quota.
        if (NetworkUtils.isWifiConnected(context)) {
            LogUtil.d(TAG, "updateNetworkNsfw: is wifi");
            return;
        }
        if (!FileUtils.isFileExists(filePath)) {
            LogUtil.d(TAG, "updateNetworkNsfw: file is no exists");
            return;
        }

        // The file length in bytes is the amount charged to a quota.
        long fileSize = new File(filePath).length();
        LogUtil.d(TAG, "updateNetworkNsfw: 文件地址："
                + filePath + " ,文件大小："
                + (fileSize));
        // This check can itself reset the regular usage when a new cycle has begun. When it fails,
        // the incremental quota is charged without repeating the file-time or limit checks of
        // canNsfwByIncrementNetwork.
        if (canNsfwByNormalNetwork(context)) {
            LogUtil.d(TAG, "updateNetworkNsfw: 常规流量鉴黄");
            updateNormalNetworkNsfw(context, fileSize);
        } else {
            LogUtil.d(TAG, "updateNetworkNsfw: 增量流量鉴黄");
            updateIncrementNetworkNsfw(context, fileSize);
        }
    }

    /**
     * 更新常规流量信息
     *
     * @param context  上下文
     * @param fileSize 文件的大小
     */
    private static void updateNormalNetworkNsfw(Context context, long fileSize) {
        long normalNetworkLastUpdateTime = ShareTool_Nsfw.getLongValueByKey(context, "nsfw_normal_network_update_time", 0);
        long currentSettlementStartTime = getMonthSettlementStartTime(context);
        // In a new cycle the usage is replaced by this file's size rather than added to the old
        // total.
        if (currentSettlementStartTime > normalNetworkLastUpdateTime) {
            // 如果月结日最新时间大于了常规流量的最后更新时间，则代表为新月度结算日，月度流量归零
            LogUtil.d(TAG, "updateNormalNetworkNsfw: 更新常规流量使用量：" + fileSize * 1f / 1024 / 1024 + "MB");
            ShareTool_Nsfw.saveLongValueByKey(context, "nsfw_normal_network_usage_amount", fileSize);
        } else {
            // Example: 10 MB already used in the current cycle plus a 2 MB file stores 12 MB.
            long incrementAmount = ShareTool_Nsfw.getLongValueByKey(context, "nsfw_normal_network_usage_amount", 0);
            incrementAmount += fileSize;
            LogUtil.d(TAG, "updateNormalNetworkNsfw: 更新常规流量使用量：" + incrementAmount * 1f / 1024 / 1024 + "MB");
            // The update time is written after the usage, so later checks treat the stored total
            // as belonging to the current cycle.
            ShareTool_Nsfw.saveLongValueByKey(context, "nsfw_normal_network_usage_amount", incrementAmount);
        }
        // 更新常规流量的保存时间
        ShareTool_Nsfw.saveLongValueByKey(context, "nsfw_normal_network_update_time", System.currentTimeMillis());
    }

    /**
     * 更新增量流量信息
     *
     * @param context  上下文
     * @param fileSize 文件的大小
     */
    private static void updateIncrementNetworkNsfw(Context context, long fileSize) {
        long incrementNetworkLastUpdateTime = ShareTool_Nsfw.getLongValueByKey(context, "nsfw_increment_network_update_time", 0);
        long currentSettlementStartTime = getMonthSettlementStartTime(context);
        // The rule is the same as for the regular quota: a new cycle starts the total at this
        // file's size, and otherwise the size is added.
        if (currentSettlementStartTime > incrementNetworkLastUpdateTime) {
            // 如果月结日最新时间大于了增量流量的最后更新时间，则代表为新月度结算日，月度流量归零
            LogUtil.d(TAG, "updateIncrementNetworkNsfw: 更新增量流量使用量：" + fileSize * 1f / 1024 / 1024 + "MB");
            ShareTool_Nsfw.saveLongValueByKey(context, "nsfw_increment_network_usage_amount", fileSize);
        } else {
            long incrementAmount = ShareTool_Nsfw.getLongValueByKey(context, "nsfw_increment_network_usage_amount", 0);
            incrementAmount += fileSize;
            LogUtil.d(TAG, "updateIncrementNetworkNsfw: 更新增量流量使用量：" + incrementAmount * 1f / 1024 / 1024 + "MB");
            // Example: 5 MB of incremental usage plus a 3 MB file stores 8 MB, and the update time
            // is then refreshed.
            ShareTool_Nsfw.saveLongValueByKey(context, "nsfw_increment_network_usage_amount", incrementAmount);
        }
        // 更新增量流量的保存时间
        ShareTool_Nsfw.saveLongValueByKey(context, "nsfw_increment_network_update_time", System.currentTimeMillis());
    }

    /**
     * 获取当周期开始的月结日时间戳
     */
    private static long getMonthSettlementStartTime(Context context) {
        // 获取月结日
        int monthlySettlementDate = ShareTool_Nsfw.getIntValueByKey(context, "nsfw_monthly_settlement_date", 31);
        // The default of 31 means that, with no stored value, the cycle starts on the last day of
        // each month after clamping.
        LogUtil.d(TAG, "getMonthSettlementStartTime: 月结日：" + monthlySettlementDate);
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        // calendar的月份从0开始，存在一个月的误差，所以需要+1
        int month = calendar.get(Calendar.MONTH) + 1;
        // The settlement day is clamped to the length of this month. For example, day 31 in a
        // 30-day month becomes 30.
        int currentStartDay = Math.min(monthlySettlementDate, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // If today is on or after the start day, the cycle began this month; otherwise it began
        // last month.
        if (currentStartDay <= dayOfMonth) {
            // 当前周期为本月的date开始，到下个月date结束，date为配置月结日
            Date yearDate = new Date(year - 1900, month - 1, currentStartDay);
            // The deprecated Date(year - 1900, month - 1, day) constructor gives local midnight of
            // that day, so the cycle starts at 00:00.
            LogUtil.d(TAG, "getMonthSettlementStartTime: 本轮流量统计开始日期： " + year + "年" + month + "月" + currentStartDay + "日, 时间戳：" + yearDate.getTime());
            return yearDate.getTime();
        } else {
            // 当前周期为上月的date开始，到本月date结束，date为配置月结日
            calendar.add(Calendar.MONTH, -1);
            // Calendar.add moves January back to December of the previous year, so lastMonthYear
            // is correct across the year boundary.
            int lastMonthYear = calendar.get(Calendar.YEAR);
            // calendar的月份从0开始，存在一个月的误差，所以需要+1
            int lastMonth = calendar.get(Calendar.MONTH) + 1;
            // Here the clamp uses the previous month, the branch where the cycle began last
            // month.
            int lastMonthMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Example: settlement day 15 and today March 10 gives February 15. Settlement day 31
            // and today March 10 goes to the else branch and gives February 28, or February 29 in
            // a leap year.
            if (monthlySettlementDate <= lastMonthMaximum) {
                Date yearDate = new Date(lastMonthYear - 1900, lastMonth - 1, monthlySettlementDate);
                LogUtil.d(TAG, "getMonthSettlementStartTime: 本轮流量统计开始日期： " + lastMonthYear + "年" + lastMonth + "月" + monthlySettlementDate + "日, 时间戳：" + yearDate.getTime());
                return yearDate.getTime();
            } else {
                // 例如月结日为31号，则为上个月的最大日结算日数
                Date yearDate = new Date(lastMonthYear - 1900, lastMonth - 1, lastMonthMaximum);
                LogUtil.d(TAG, "getMonthSettlementStartTime: 本轮流量统计开始日期： " + lastMonthYear + "年" + lastMonth + "月" + lastMonthMaximum + "日, 时间戳：" + yearDate.getTime());
                return yearDate.getTime();
            }
        }
    }

    /**
     * 判断是否有待鉴黄数据
     * 0：不存在待鉴黄数据，非0：存在待鉴黄数据
     */
    public static boolean isExistRecognizeData(Context context) {
        LogUtil.d(TAG, "isExistRecognizeData: ");
        // An empty helper set returns false.
        List<IAlbumNsfwDataHelper> dataHelpers = AlbumNsfwDataHelperSet.getDataHelpers();
        // Helpers are loaded in order, and the method returns at the first one that still has
        // unrecognized items, so later helpers are not loaded.
        for (IAlbumNsfwDataHelper dataHelper : dataHelpers) {
            // 加载待鉴黄数据
            List<AlbumNsfwRecognizeBean> initialList = dataHelper.loadRecognizeData();
            // 验证待鉴黄数据
            List<AlbumNsfwRecognizeBean> recognizeList = AlbumNsfwRecognizeManager.removeRecognizedData(context, initialList);
            if (recognizeList.size() != 0) {
                return true;
            }

        }
        return false;
    }
}
