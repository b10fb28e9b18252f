/*
 * Builds share requests for album items, with one message used for two scenes: chat and moment.
 * getRequestList turns a single PhotoData or a list into an XTCShareMessage through
 * buildShareMessage, then wraps that same message object in a Chat request and a Moment request
 * stored in an AlbumShareBean. The item type selects the share object: 0 and 3 become images, 1
 * video, 2 live photo. For a list, the first item's type decides how every item is wrapped.
 * isSupportShare allows sharing only outside incoming-call flows, when the share module is open
 * and the bound-status system property is true.
 */
package com.brirevan.camera.app.util;

import android.content.Context;

import com.brirevan.camera.app.data.bean.AlbumShareBean;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.shareapi.share.bean.ParcelableMap;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCLivePhotoObject;
import com.brirevan.shareapi.share.shareobject.XTCMultiImageObject;
import com.brirevan.shareapi.share.shareobject.XTCMultiLivePhotoObject;
import com.brirevan.shareapi.share.shareobject.XTCMultiVideoObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.shareobject.XTCVideoObject;
import com.brirevan.shareapi.share.sharescene.Chat;
import com.brirevan.shareapi.share.sharescene.Moment;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils_screenshot_carry_data.ScreenshotUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具类
 */

public class ShareUtil {

  /**
   * An incoming-call flow returns false before any other check. Otherwise both the module switch
   * and the bind flag must be true.
   */
  public static boolean isSupportShare(Context context, boolean mIsFromIncomingCall) {
    boolean result = false;
    if (mIsFromIncomingCall) {
      return result;
    }
    boolean isShareOpen = ModuleUtils.isShareOpen(context);
    // The system property read defaults to false when it is unset.
    boolean isBinded = SystemProperties.getBoolean("persist.sys.bindstatus", false);
    if (isShareOpen && isBinded) {
      result = true;
    }
    return result;
  }

  /**
   * 获取分类参数
   */
  public static AlbumShareBean getRequestList(PhotoData photoPath) {
    AlbumShareBean albumShareBean = new AlbumShareBean();
    // For a single item, the photo note is set as the message description. In the list path it is
    // set on each image instead.
    XTCShareMessage xtcShareMessage = buildShareMessage(photoPath);
    //添加便签信息
    xtcShareMessage
        .setDescription(ScreenshotUtils.getPhotoNoteData(photoPath.getPath()));
    // The same message instance goes into both requests, so a later change to it shows up in both
    // the chat and the moment request.
    SendMessageToXTC.Request chatShareRequest = buildChatRequest(xtcShareMessage);
    albumShareBean.setChatShareQuest(chatShareRequest);
    SendMessageToXTC.Request momentShareRequest = buildMomentRequest(xtcShareMessage);
    albumShareBean.setMomentShareQuest(momentShareRequest);

    return albumShareBean;
  }

  /**
   * 获取分类参数
   */
  public static AlbumShareBean getRequestList(List<PhotoData> photoPaths) {
    AlbumShareBean albumShareBean = new AlbumShareBean();
    // For an empty list buildShareMessage returns null, and both requests then carry a null
    // message.
    XTCShareMessage xtcShareMessage = buildShareMessage(photoPaths);
    SendMessageToXTC.Request chatShareRequest = buildChatRequest(xtcShareMessage);
    albumShareBean.setChatShareQuest(chatShareRequest);
    SendMessageToXTC.Request momentShareRequest = buildMomentRequest(xtcShareMessage);
    albumShareBean.setMomentShareQuest(momentShareRequest);

    return albumShareBean;
  }

  /**
   * 构造微聊分享请求参数
   */
  private static SendMessageToXTC.Request buildChatRequest(XTCShareMessage xtcShareMessage) {
    Chat chatScene = new Chat();
    chatScene.setFriendType(16781585);
    SendMessageToXTC.Request request = new SendMessageToXTC.Request();
    request.setMessage(xtcShareMessage);
    request.setScene(chatScene);
    return request;
  }

  /**
   * 构造朋友圈分享请求参数
   */
  private static SendMessageToXTC.Request buildMomentRequest(XTCShareMessage xtcShareMessage) {
    Moment momentScene = new Moment();
    SendMessageToXTC.Request request = new SendMessageToXTC.Request();
    request.setMessage(xtcShareMessage);
    request.setScene(momentScene);
    return request;
  }

  /**
   * 构造分享消息体
   */
  private static XTCShareMessage buildShareMessage(PhotoData albumPhotoPath) {
    XTCShareMessage xtcShareMessage = new XTCShareMessage();
    // Types 0 and 3 are both shared as still images. Any type other than 0 to 3 leaves the message
    // without a share object.
    if (albumPhotoPath.getType() == 0 || albumPhotoPath.getType() == 3) {
      XTCImageObject xtcImageObject = new XTCImageObject();
      xtcImageObject.setImagePath(albumPhotoPath.getPath());
      xtcShareMessage.setShareObject(xtcImageObject);
    } else if (albumPhotoPath.getType() == 1) {
      //分享视频
      XTCVideoObject xtcVideoObject = new XTCVideoObject();
      // The video object gets its path, a duration read from the file, and an empty custom
      // parameter map.
      xtcVideoObject.setVideoPath(albumPhotoPath.getPath());
      ChatVideoUtil.getThumbnailPath(albumPhotoPath.getPath());
      xtcVideoObject.setDuration(
          com.brirevan.shareapi.share.utils.VideoUtil.getVideoLength(albumPhotoPath.getPath()));
      xtcVideoObject.setCustomParamMap(new ParcelableMap());
      xtcShareMessage.setShareObject(xtcVideoObject);
    } else if (albumPhotoPath.getType() == 2) {
      //分享Live Photo
      XTCLivePhotoObject xtcLivePhotoObject = new XTCLivePhotoObject(albumPhotoPath.getPath(),
          albumPhotoPath.getLivePhotoVideoPath());
      xtcShareMessage.setShareObject(xtcLivePhotoObject);
    }
    return xtcShareMessage;
  }

  /**
   * 构造分享消息体
   */
  private static XTCShareMessage buildShareMessage(List<PhotoData> selectedPaths) {
    // An empty selection gives null instead of an empty message.
    if(selectedPaths.size() == 0){
      return null;
    }
    XTCShareMessage xtcShareMessage = new XTCShareMessage();
    // Only the first item's type is checked. For example, [image, video] wraps both entries as
    // XTCImageObject, with the video's path set as an image path.
    if (selectedPaths.get(0).getType() == 0 || selectedPaths.get(0).getType() == 3) {
      ArrayList<XTCImageObject> xtcImageObjects = new ArrayList<>();
      for (PhotoData selectedPath : selectedPaths) {
        XTCImageObject xtcImageObject = new XTCImageObject();
        // Each image carries its own note as its description. There is no message-level
        // description in this path.
        xtcImageObject.setImagePath(selectedPath.getPath());
        //添加便签信息
        xtcImageObject
            .setDescription(
                ScreenshotUtils.getPhotoNoteData(selectedPath.getPath()));
        xtcImageObjects.add(xtcImageObject);
      }
      XTCMultiImageObject xtcMultiImageObject = new XTCMultiImageObject();
      xtcMultiImageObject.setImagePathList(xtcImageObjects);
      xtcShareMessage.setShareObject(xtcMultiImageObject);
    } else if (selectedPaths.get(0).getType() == 2) {
      //分享Live Photo
      ArrayList<XTCLivePhotoObject> list = new ArrayList<>();
      // Each live photo entry pairs the item's still path with its live photo video path, in list
      // order.
      for (int i = 0; i < selectedPaths.size(); i++) {
        PhotoData albumPhotoPath = selectedPaths.get(i);
        XTCLivePhotoObject xtcLivePhotoObject = new XTCLivePhotoObject(albumPhotoPath.getPath(),
            albumPhotoPath.getLivePhotoVideoPath());
        list.add(xtcLivePhotoObject);
      }
      XTCMultiLivePhotoObject xtcMultiLiveObject = new XTCMultiLivePhotoObject();
      xtcMultiLiveObject.setPhotoObjectList(list);
      xtcShareMessage.setShareObject(xtcMultiLiveObject);
    } else if (selectedPaths.get(0).getType() == 1) {
      //分享视频
      ArrayList<XTCVideoObject> list = new ArrayList<>();
      for (PhotoData albumPhotoPath : selectedPaths) {
        XTCVideoObject xtcVideoObject = new XTCVideoObject();
        xtcVideoObject.setVideoPath(albumPhotoPath.getPath());
        // Each video's duration is read from its own file.
        xtcVideoObject.setDuration(
            com.brirevan.shareapi.share.utils.VideoUtil.getVideoLength(albumPhotoPath.getPath()));
        xtcVideoObject.setCustomParamMap(new ParcelableMap());
        list.add(xtcVideoObject);
      }
      XTCMultiVideoObject xtcMultiVideoObject = new XTCMultiVideoObject();
      xtcMultiVideoObject.setVideoObjectList(list);
      xtcShareMessage.setShareObject(xtcMultiVideoObject);
    }

    // If the first item's type matches no branch, the message is returned with no share object.
    return xtcShareMessage;
  }


}
