package com.brirevan.shareapi.share.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.brirevan.shareapi.R;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.sharescene.Chat;
import com.brirevan.shareapi.share.sharescene.Moment;
import com.brirevan.shareapi.share.sharescene.XTCShareScene;
import com.brirevan.shareapi.share.utils.ShareUtil;

/**
 * Sends share requests to the scene apps of the watch. The app name and icon set here go with the
 * request, so the receiving app can show where the share came from. A scene app that is not
 * installed gets a toast instead of the request.
 */
public class ShareMessageManager {

    private final Context mContext;
    private String mAppName;
    private Bitmap mAppIcon;

    public ShareMessageManager(Context context) {
        mContext = context;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setAppIcon(Bitmap appIcon) {
        mAppIcon = appIcon;
    }

    /**
     * A request without a scene is offered to the user for chat or moment first.
     */
    public void sendRequestToXTC(SendMessageToXTC.Request request, String appKey) {
        if (request.getScene() != null) {
            startShare(request, appKey);
            return;
        }
        showChooseSceneWindow(withScene(request, new Chat()), withScene(request, new Moment()), appKey);
    }

    /**
     * Lets the user pick chat or moment, then sends the request made for that scene.
     */
    public void sendRequestToXTC(SendMessageToXTC.Request chatRequest, SendMessageToXTC.Request momentRequest,
                                 String appKey) {
        showChooseSceneWindow(chatRequest, momentRequest, appKey);
    }

    /**
     * Shares with no screen: the scene app does the share in the background and tells the result
     * through the callback.
     */
    public void sendRequestToXTC(SendMessageToXTC.Request request, String appKey, ISilentlyShareCallback callback)
            throws RemoteException {
        if (request.getScene() == null) {
            throw new RemoteException("A silent share needs a scene");
        }
        Intent intent = buildIntent(SendMessageToXTC.ACTION_SEND_SILENTLY, request, appKey);
        Bundle bundle = new Bundle();
        bundle.putBinder(SendMessageToXTC.EXTRA_CALLBACK, callback.asBinder());
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent);
    }

    private void startShare(SendMessageToXTC.Request request, String appKey) {
        String packageName = request.getScene().getPackageName();
        if (!ShareUtil.isInstallScene(mContext, packageName)) {
            int tip = Moment.PACKAGE_NAME.equals(packageName) ? R.string.please_install_moment : R.string.please_install_weichat;
            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = buildIntent(SendMessageToXTC.ACTION_SEND, request, appKey);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    private Intent buildIntent(String action, SendMessageToXTC.Request request, String appKey) {
        Intent intent = new Intent(action);
        intent.setPackage(request.getScene().getPackageName());
        intent.putExtra(SendMessageToXTC.EXTRA_REQUEST, request);
        intent.putExtra(SendMessageToXTC.EXTRA_APP_KEY, appKey);
        intent.putExtra(SendMessageToXTC.EXTRA_APP_NAME, mAppName);
        intent.putExtra(SendMessageToXTC.EXTRA_APP_ICON, mAppIcon);
        intent.putExtra(SendMessageToXTC.EXTRA_CALLER_PACKAGE, mContext.getPackageName());
        return intent;
    }

    private static SendMessageToXTC.Request withScene(SendMessageToXTC.Request request,
                                                      XTCShareScene scene) {
        SendMessageToXTC.Request copy = new SendMessageToXTC.Request();
        copy.setMessage(request.getMessage());
        copy.setScene(scene);
        return copy;
    }

    private void showChooseSceneWindow(final SendMessageToXTC.Request chatRequest,
                                       final SendMessageToXTC.Request momentRequest, final String appKey) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.window_choose_scene_layout);
        dialog.findViewById(R.id.ll_chat_scene).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startShare(chatRequest, appKey);
            }
        });
        dialog.findViewById(R.id.ll_moment_scene).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startShare(momentRequest, appKey);
            }
        });
        dialog.findViewById(R.id.bt_cancel_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
