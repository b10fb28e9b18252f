/*
 * Builds and sends share requests for a captured image, video or live photo to three scenes: time
 * memory, chat and moment. Callers set the media type and description beforehand, because each
 * send reads them to pick the app name attached to the share: the panorama module name for media
 * type 6, replaced by any non-empty description. Each async method hops to an io thread through
 * RxUtils, then builds a message object by file kind, wraps it in a request with its scene and
 * sends it through a new ShareMessageManager. Only the time-memory send registers a result
 * callback for the view, and getShareTypeCount decides which share entries to show.
 */
package com.brirevan.camera.app.module.integrate.main.presenter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.RemoteException;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.integrate.main.view.IShareView;
import com.brirevan.camera.app.util.ChatVideoUtil;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.RxUtils;
import com.brirevan.camera.app.util.SocialVideoUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.shareapi.share.bean.ParcelableMap;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.manager.ISilentlyShareCallback;
import com.brirevan.shareapi.share.manager.ShareMessageManager;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCLivePhotoObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.shareobject.XTCVideoObject;
import com.brirevan.shareapi.share.sharescene.Chat;
import com.brirevan.shareapi.share.sharescene.Moment;
import com.brirevan.shareapi.share.sharescene.TimeMemory;
import com.brirevan.shareapi.share.utils.VideoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享Presenter
 *
 */
public class SharePresenter extends MvpPresenter<IShareView> {

    private static final String TAG = "SharePresenter";

    /**
     * Used for the share manager, for string and drawable resources and for the share switch
     * checks.
     */
    private Context context;
    /**
     * 内容描述：拍摄模式
     */
    private int mQuickShareMediaType;

    /**
     * 内容描述：拍摄内容说明
     */
    private String mDesc;

    public SharePresenter(Context context) {
        this.context = context;
    }

    /**
     * 内容描述：设置拍摄内容说明
     */
    public void setDesc(String desc) {
        // A null or empty description is ignored by every send; a non-empty one replaces the
        // panorama name.
        mDesc = desc;
    }

    /**
     * Only the value 6 changes behaviour, by making each send label the share with the panorama
     * module name; the default 0 applies no panorama name.
     */
    public void setQuickShareMediaType(int quickShareMediaType) {
        mQuickShareMediaType = quickShareMediaType;
    }

    /**
     * 执行时光机分享
     */
    public void shareToTimeMemoryAsync(final String filePath) {
        // Moves the send off the caller's thread, because it decodes a drawable and calls the
        // share service.
        RxUtils.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                shareToTimeMemory(filePath);
            }
        });
    }

    /**
     * 执行时光机分享
     */
    private void shareToTimeMemory(String filePath) {
        LogUtil.i(TAG, "shareToTimeMemory... filePath: " + filePath);
        XTCImageObject imageObject = new XTCImageObject();
        imageObject.setImagePath(filePath);

        XTCShareMessage message = new XTCShareMessage();
        message.setShareObject(imageObject);

        SendMessageToXTC.Request request = new SendMessageToXTC.Request();
        request.setScene(new TimeMemory());
        request.setMessage(message);


        ShareMessageManager shareMessageManager = new ShareMessageManager(context);
        // The panorama name is set first and then overwritten by a non-empty description, so mDesc
        // wins when both apply.
        if (mQuickShareMediaType == 6) {
            shareMessageManager.setAppName(context.getResources().getString(R.string.module_name_panorama));//设置全景模式
        }

        if (!TextUtils.isEmpty(mDesc)) {
            shareMessageManager.setAppName(mDesc);
        }

        shareMessageManager.setAppIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_take_photo)); //设置图标

        // Only result code 1 counts as success, and any other code is passed to onShareFail;
        // getView() is checked each time because it may return null by the time the result
        // arrives.
        ISilentlyShareCallback.Stub stub = new ISilentlyShareCallback.Stub() {
            @Override
            public void onResult(final int code, final String desc) {
                LogUtil.i(TAG, "code = " + code + ", desc = " + desc);
                if (code == 1) {
                    if (getView() != null) {
                        getView().onShareSuccess();
                    }
                } else {
                    if (getView() != null) {
                        getView().onShareFail(code);
                    }
                }
            }
        };

        // A RemoteException is only logged, so in that case the view receives neither success nor
        // failure.
        try {
            shareMessageManager.sendRequestToXTC(request, "YOUR_APP_KEY", stub);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "shareToTimeMemory: ", e);
        }
    }

    /**
     * 获取要展示的分享列表
     *
     * @return 要展示的分享列表
     */
    public List<Integer> getShareTypeCount(int mediamode, int photoMode) {
        // The insertion order is the display order: 2 is always first, then 0, then 1. For
        // example, photoMode 1 with both switches open gives [2, 1], and mediamode 6 also drops 0.
        List<Integer> shareTypeList = new ArrayList<>();
        shareTypeList.add(2);//闲聊一直存在

        if (ModuleUtils.isTimeMemoryShareSwitchOpen(context)
                && photoMode != 1
                && mediamode != 6) {//全景分享不需要加时光机
            shareTypeList.add(0);
        }

        if (ModuleUtils.isMomentShareSwitchOpen(context)) {
            shareTypeList.add(1);
        }
        return shareTypeList;
    }

    /**
     * 异步执行微信分享
     */
    public void shareToWeiChatAsync(final String imgFileStr, final String livePhotoStr) {
        RxUtils.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                shareToWeiChat(imgFileStr, livePhotoStr);
            }
        });
    }


    /**
     * 执行微信分享
     */
    public void shareToWeiChat(final String imgFileStr, final String livePhotoStr) {
        LogUtil.i(TAG, "shareToWeiChat... imgFileStr: " + imgFileStr);
        //分享消息到闲聊
        XTCShareMessage message = new XTCShareMessage();

        // A non-null live photo path selects a live photo object built from both paths; otherwise
        // SocialVideoUtils.isVideo chooses between a video object and an image object.
        if (livePhotoStr == null) {
            if (SocialVideoUtils.isVideo(imgFileStr)) {
                LogUtil.d(TAG, "shareToWeiChat: share file is video");
                XTCVideoObject videoObject = new XTCVideoObject();
                videoObject.setVideoPath(imgFileStr);
                ChatVideoUtil.getThumbnailPath(imgFileStr);
                // The duration is read from the video file, and the chat path also attaches an
                // empty ParcelableMap, which the moment path does not.
                videoObject.setDuration(VideoUtil.getVideoLength(imgFileStr));
                videoObject.setCustomParamMap(new ParcelableMap());
                message.setShareObject(videoObject);
            } else {
                LogUtil.d(TAG, "shareToWeiChat: share file is image");
                XTCImageObject imageObject = new XTCImageObject();
                imageObject.setImagePath(imgFileStr);
                message.setShareObject(imageObject);
            }
        } else {
            LogUtil.d(TAG, "shareToWeiChat: share file is live photo");
            XTCLivePhotoObject livePhotoObject = new XTCLivePhotoObject(imgFileStr, livePhotoStr);
            message.setShareObject(livePhotoObject);
        }

        SendMessageToXTC.Request request = buildChatRequest(message);

        ShareMessageManager shareMessageManager = new ShareMessageManager(context);
        if (mQuickShareMediaType == 6) {
            shareMessageManager.setAppName(context.getResources().getString(R.string.module_name_panorama));//设置全景模式
        }
        if (!TextUtils.isEmpty(mDesc)) {
            shareMessageManager.setAppName(mDesc);
        }
        shareMessageManager.setAppIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_take_photo)); //设置图标
        // This overload takes no callback, so the view gets no success or failure notice for chat
        // shares.
        shareMessageManager.sendRequestToXTC(request, "YOUR_APP_KEY");
    }

    /**
     * Targets the chat scene with the friend type constant passed as is; the message must already
     * carry its share object.
     */
    private SendMessageToXTC.Request buildChatRequest(XTCShareMessage message) {

        Chat chat = new Chat();
        chat.setFriendType(16781585);

        SendMessageToXTC.Request request = new SendMessageToXTC.Request();
        request.setMessage(message);
        request.setScene(chat);

        return request;
    }

    /**
     * 异步执行动态分享
     */
    public void shareToMomentAsync(final String imgFileStr, final String livePhotoStr) {
        RxUtils.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                shareToMoment(imgFileStr, livePhotoStr);
            }
        });
    }

    /**
     * 执行动态分享
     */
    public void shareToMoment(final String imgFileStr, final String livePhotoStr) {
        LogUtil.i(TAG, "shareToMoment...");
        XTCShareMessage message = new XTCShareMessage();

        // Uses the same selection as shareToWeiChat, but without the custom parameter map on
        // videos.
        if (livePhotoStr == null) {
            if (SocialVideoUtils.isVideo(imgFileStr)) {
                XTCVideoObject videoObject = new XTCVideoObject();
                videoObject.setVideoPath(imgFileStr);
                ChatVideoUtil.getThumbnailPath(imgFileStr);
                videoObject.setDuration(VideoUtil.getVideoLength(imgFileStr));
                message.setShareObject(videoObject);
            } else {
                XTCImageObject imageObject = new XTCImageObject();
                imageObject.setImagePath(imgFileStr);
                message.setShareObject(imageObject);
            }
        } else {
            XTCLivePhotoObject livePhotoObject = new XTCLivePhotoObject(imgFileStr, livePhotoStr);
            message.setShareObject(livePhotoObject);
        }

        SendMessageToXTC.Request request = buildMomentRequest(message);

        ShareMessageManager shareMessageManager = new ShareMessageManager(context);
        if (mQuickShareMediaType == 6) {
            shareMessageManager.setAppName(context.getResources().getString(R.string.module_name_panorama));//设置全景模式
        }
        if (!TextUtils.isEmpty(mDesc)) {
            shareMessageManager.setAppName(mDesc);
        }
        shareMessageManager.setAppIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_take_photo)); //设置图标
        // As with the chat send, no callback is passed, so moment results are not delivered to the
        // view.
        shareMessageManager.sendRequestToXTC(request, "YOUR_APP_KEY");
    }

    /**
     * Static because it needs no presenter state; the moment scene gets no extra settings here.
     */
    private static SendMessageToXTC.Request buildMomentRequest(XTCShareMessage message) {
        Moment moment = new Moment();

        SendMessageToXTC.Request request = new SendMessageToXTC.Request();
        request.setMessage(message);
        request.setScene(moment);

        return request;
    }
}
