/*
 * Maps small integer icon codes to drawable resource ids, so callers can pick a stock icon by
 * number.
 */
package com.brirevan.ui.widget.util;

import com.brirevan.ui.widget.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 说明 ：返回图标资源id
 */
public class UiIconUtil {

    /**
     * Codes 0 to 26 each select one drawable; for example, 10 gives right_arrow and 11 gives play.
     */
    public static int getIconResourceId(@IconType int type) {
        switch (type) {
            case 0:            //取消
                return R.drawable.cancel;
            case 1:            //确定
                return R.drawable.sure;
            case 2:            //删除
                return R.drawable.delete;
            case 3:
                return R.drawable.phone_take;
            case 4:            //拒绝电话
                return R.drawable.phone_refuse;
            case 5:            //单选未选中
                return R.drawable.single_not_select;
            case 6:            //单选已选中
                return R.drawable.single_select;
            case 7:            //多选未选中
                return R.drawable.multiple_not_select;
            case 8:            //多选已选中
                return R.drawable.multiple_select;
            case 9:            //勾
                return R.drawable.check_select;
            case 10:           //右箭头
                return R.drawable.right_arrow;
            case 11:           //播放
                return R.drawable.play;
            case 12:           //视频通话
                return R.drawable.video_communication;
            case 13:           //微视频
                return R.drawable.small_video;
            case 14:           //关机
                return R.drawable.shut_down;
            case 15:           //重启
                return R.drawable.restart;
            case 16:           //收藏
                return R.drawable.collection;
            case 17:           //未收藏
                return R.drawable.uncollected;
            case 18:           //备注
                return R.drawable.remark;
            case 19:           //语音通话
                return R.drawable.voice_communication;
            case 20:
                return R.drawable.phone_take_green;
            case 21:           //继续
                return R.drawable.ic_continue;
            case 22:           //使用流量继续
                return R.drawable.ic_netflow;
            case 23:           //Wi-Fi下载
                return R.drawable.ic_wifidownload;
            case 24:           //拒绝
                return R.drawable.ic_disconnect;
            case 25:           //取消关注
                return R.drawable.ic_cancel_focus;
            case 26:           //解绑
                return R.drawable.ic_unbind;
            // Any code outside 0 to 26, such as -1 or 27, falls back to the same cancel drawable
            // as code 0, so a bad code never throws.
            default:
                return R.drawable.cancel;
        }
    }

    /**
     * Source retention means the annotation is dropped after compilation; it declares no allowed
     * values of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IconType {
    }

}
