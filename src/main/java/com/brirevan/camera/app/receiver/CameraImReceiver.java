/*
 * Handles IM push broadcasts for the sensitive-album feature. The intent's data extra holds a JSON
 * envelope: its message type selects an action, and its content is a second JSON string parsed
 * into a type-specific bean. The parsed values drive AlbumNsfwSDK to unlock an item, stop
 * recognition or record a server verdict. The recognition switch is also persisted through
 * SharedTool_Camera.
 */
package com.brirevan.camera.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.album.nsfw.sdk.AlbumNsfwSDK;
import com.brirevan.camera.app.net.bean.ImMessage;
import com.brirevan.camera.app.net.bean.ImMessageData;
import com.brirevan.camera.app.net.bean.ImSensitiveResultData;
import com.brirevan.camera.app.net.bean.ImSensitiveSwitchData;
import com.brirevan.camera.app.net.bean.ImUnlockData;
import com.brirevan.camera.common.resource.shared.SharedTool_Camera;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

/**
 * IM消息
 */

public class CameraImReceiver extends BroadcastReceiver {

    private static final String TAG = "CameraImReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String dataJson = intent.getStringExtra("data");

        ImMessageData imMessageData = JSONUtil.fromJSON(dataJson, ImMessageData.class);
        if (imMessageData == null) {
            LogUtil.w(TAG, "imMessageData = null , return !");
            return;
        }

        ImMessage message = imMessageData.getMessage();
        LogUtil.d(TAG, "onReceive: message: " + message);
        // The type must be checked for null before the switch, because switching on a null wrapper
        // fails when it is unboxed.
        if (message == null || message.getType() == null) {
            LogUtil.w(TAG, "message = null or type = null , return !");
            return;
        }

        switch (message.getType()) {
            // 处理申诉解锁
            case 25002:
                LogUtil.d(TAG, "onReceive: 处理申诉解锁");
                ImUnlockData unlockData = JSONUtil.fromJSON(message.getContent(), ImUnlockData.class);
                // Content that does not parse leaves the switch without any action, and the same
                // holds for the other two message types.
                if (unlockData == null) break;
                AlbumNsfwSDK.getInstance(context).unlockData(unlockData.getSourceName());
                break;
            // 处理功能开关更新
            case 25004:
                LogUtil.d(TAG, "onReceive: 处理功能开关更新");
                ImSensitiveSwitchData switchData = JSONUtil.fromJSON(message.getContent(), ImSensitiveSwitchData.class);
                if (switchData == null) break;
                boolean isEnableSensitiveRecognize = switchData.isAllow();
                // The switch value is saved in every case, but only a disabled switch acts at once
                // by stopping recognition; enabling does not start recognition here.
                SharedTool_Camera.saveBooleanValueByKey(context, "function_switch_album_sensitivity", isEnableSensitiveRecognize);
                if(!isEnableSensitiveRecognize){
                    AlbumNsfwSDK.getInstance(context).stopRecognize();
                }
                break;
            // 处理服务器鉴黄结果
            case 25005:
                LogUtil.d(TAG, "onReceive: 处理服务器鉴黄结果");
                ImSensitiveResultData resultData = JSONUtil.fromJSON(message.getContent(), ImSensitiveResultData.class);
                if (resultData == null) break;
                //合法就是不敏感，取反表示敏感
                boolean isSensitive = !resultData.isValid();
                String sourceName = resultData.getSourceName();
                // The SDK receives the source name with true meaning sensitive, so a result with
                // valid false is stored as sensitive.
                AlbumNsfwSDK.getInstance(context).updateNsfwResult(sourceName, isSensitive);
                break;

            default:
                break;
        }
    }
}
