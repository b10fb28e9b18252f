/*
 * Runs the whole share of one recorded video to an overseas activity as a chain of asynchronous
 * steps. The chain goes: a check of whether the account is barred, a lookup of the server's video
 * head, then use of a cached head, a download of a new one, or no head at all. After that it joins
 * the head to the video, builds the upload parameters and a cover image, gets upload tokens,
 * uploads both files, and finally calls the publish endpoint. Each step starts the next from its
 * own callback, and the shared isSharing flag lets cancelShare stop the chain at the next step's
 * entry check. Every outcome ends in shareSuccess or shareFailed, which report to the listener and
 * clear the flag.
 */
package com.brirevan.camera.app.serve;

import android.content.Context;
import android.graphics.Bitmap;

import com.qiniu.pili.droid.shortvideo.PLShortVideoComposer;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.brirevan.camera.app.net.OverseasActivityHttpProxy;
import com.brirevan.camera.app.net.SocialServiceHttpProxy;
import com.brirevan.camera.app.net.bean.SocialVideoHead;
import com.brirevan.camera.app.net.bean.request.SendVlogRequestBean;
import com.brirevan.camera.app.net.bean.request.VideoTokenRequestBean;
import com.brirevan.camera.app.net.bean.result.ChristmasForbiddenResultBean;
import com.brirevan.camera.app.net.bean.result.SendVlogResultBean;
import com.brirevan.camera.app.net.bean.result.UploadFileBean;
import com.brirevan.camera.app.net.bean.result.VideoTokenResultBean;
import com.brirevan.camera.app.serve.interfaces.IOverseasActivityServe;
import com.brirevan.camera.app.util.CameraFileManager;
import com.brirevan.camera.app.util.MD5Utils;
import com.brirevan.camera.app.util.SocialVideoUtils;
import com.brirevan.camera.app.util.VideoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.ui.ImageUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 秒拍外国活动社交分享
 *
 */

public class OverseasActivityServeImpl implements IOverseasActivityServe {

  private static final String TAG = "OverseasActivityServeImpl";
  /**
   * Set true only by the public sendVlog and cleared by shareFailed, shareSuccess and cancelShare;
   * each later step returns silently when it is false, so a cancelled share reports nothing to the
   * listener.
   */
  private boolean isSharing = false;
  private SocialServiceHttpProxy mSocialServiceHttpProxy;
  private OverseasActivityHttpProxy mOverseasActivityHttpProxy;
  private ShareOveraeasActivityListener mListener;
  private Context mContext;
  private FileUploadManager mFileUploadManager;
  /**
   * Kept only so cancelShare can stop a join that is still running.
   */
  private PLShortVideoComposer mVideoComposer;
  /**
   * Path of the joined head-plus-video file; set when the join succeeds and reset to null by
   * deleteTempCompressFile once the file is removed.
   */
  private String mTempVideoPath;

  // 分享失败类型
  public interface ShareFailedType {
    int ILLEGAL_FORBIDDEN = 1;  // 因违规被禁止分享
    int NET_ERROR = 8;  // 网络问题
    int no_unauthorized = 15;  // 未授权
    int OTHER = -1;  // 其他
  }

  // 分享进度类型
  public interface ShareProcessType {
    int SPLICE_VIDEO = 1;  // 拼视频头
    int UPLOAD_VIDEO = 2;  // 上传视频
  }

  public OverseasActivityServeImpl(Context context, ShareOveraeasActivityListener listener) {
    mSocialServiceHttpProxy = new SocialServiceHttpProxy(context);
    mOverseasActivityHttpProxy = new OverseasActivityHttpProxy(context);
    mContext = context;
    mListener = listener;
  }

  /**
   * Entry point: rejects a path that is not a video before any network call, then raises isSharing
   * and asks the server whether this account is barred. None of the Rx subscribers in this class
   * add observeOn, so nothing here moves their callbacks, or the listener calls they make, back to
   * the main thread.
   */
  @Override
  public void sendVlog(final String localVideoPath) {
    if (!SocialVideoUtils.isVideo(localVideoPath)) {
      LogUtil.d(TAG, "sendVlog: sendVlog but video file is not video, video path: " + localVideoPath);
      shareFailed(ShareFailedType.OTHER);
      return;
    }
    isSharing = true;
    mOverseasActivityHttpProxy.getChristmasForbidden(WatchAccountBase.getAccountWatchId(mContext))
        .subscribeOn(Schedulers.io())
        .subscribe(new Subscriber<ChristmasForbiddenResultBean>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            LogUtil.e(TAG, "onError: getChristmasForbidden", e);
            if (e instanceof UnknownHostException ||
                  e instanceof SocketException || e instanceof SSLHandshakeException) {
              shareFailed(ShareFailedType.NET_ERROR);
            } else {
              shareFailed(ShareFailedType.OTHER);
            }
          }

          @Override
          public void onNext(ChristmasForbiddenResultBean resultBean) {
            // A null body or null flag counts as OTHER; a true flag means the account is barred,
            // and only false lets the share go on to the head lookup.
            LogUtil.d(TAG, "onNext: resultBean: " + resultBean);
            if (resultBean == null || resultBean.getData() == null) {
              shareFailed(ShareFailedType.OTHER);
              return;
            }
            if (resultBean.getData()) {
              shareFailed(ShareFailedType.ILLEGAL_FORBIDDEN);
            } else {
              getSocialVideoHeadShare(localVideoPath);
            }
          }
        });
  }

  /**
   * 发布vlog
   * @param tempVideoPath 压缩视频的路径
   * @param originVideoPath 原视频的路径（没加片头）
   */
  private void sendVlog(final String tempVideoPath, final String originVideoPath) {
    if (mListener != null) {
      mListener.shareProcess(ShareProcessType.UPLOAD_VIDEO);
    }
    LogUtil.d(TAG, "sendVlog: 进行文件上传前准备工作");
    Observable.just("")
        .map(new Func1<String, PreparatoryBean>() {
          @Override
          public PreparatoryBean call(String s) {
            PreparatoryBean bean = new PreparatoryBean();
            bean.setVideoTokenRequestBean(generateVideoParam(tempVideoPath));
            bean.setIconPath(getVideoThumb(originVideoPath));
            return bean;
          }
        })
        .subscribeOn(Schedulers.io())
        .subscribe(new Subscriber<PreparatoryBean>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            LogUtil.e(TAG, "onError: generateVideoParam: ", e);
            if (e instanceof UnknownHostException ||
                e instanceof SocketException || e instanceof SSLHandshakeException) {
              shareFailed(ShareFailedType.NET_ERROR);
            } else {
              shareFailed(ShareFailedType.OTHER);
            }
          }

          @Override
          public void onNext(PreparatoryBean bean) {
            // getVideoThumb returns null when decoding or saving fails, and that case ends the
            // share as OTHER instead of requesting a token.
            if (bean.getIconPath() == null || bean.getVideoTokenRequestBean() == null) {
              LogUtil.d(TAG, "onNext: generateVideoParam but bean.getIconPath() = null");
              shareFailed(ShareFailedType.OTHER);
              return;
            }
            getVideoToken(bean, tempVideoPath);
          }
        });
  }

  /**
   * 生成请求视频token的参数
   * @param localVideoPath 本地视频文件路径
   * @return VideoTokenRequestBean
   */
  private VideoTokenRequestBean generateVideoParam(String localVideoPath) {
    VideoTokenRequestBean tokenRequestBean = new VideoTokenRequestBean();
    tokenRequestBean.setWatchId(WatchAccountBase.getAccountWatchId(mContext));
    tokenRequestBean.setFormat(CameraFileManager.MP4_FORMAT);
    tokenRequestBean.setIconFormat(CameraFileManager.WEBP_FORMAT);
    tokenRequestBean.setMd5(MD5Utils.generateMd5ByFilePath(localVideoPath));
    return tokenRequestBean;
  }

  /**
   * 请求视频上传token
   * @param bean 请求七牛云token需要的相关参数
   * @param tempVideoPath 压缩视频的路径
   */
  private void getVideoToken(final PreparatoryBean bean, final String tempVideoPath) {
    if (!isSharing) {
      LogUtil.d(TAG, "getVideoToken: isSharing = false");
      return;
    }
    LogUtil.d(TAG, "getVideoToken: 请求七牛云 token 和 key");
    mOverseasActivityHttpProxy.getUplodVideoToken(bean.getVideoTokenRequestBean())
        .subscribeOn(Schedulers.io())
        .subscribe(new Subscriber<VideoTokenResultBean>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            LogUtil.e(TAG, "onError: getVideoToken", e);
            if (e instanceof UnknownHostException ||
                e instanceof SocketException || e instanceof SSLHandshakeException) {
              shareFailed(ShareFailedType.NET_ERROR);
            } else {
              shareFailed(ShareFailedType.OTHER);
            }
          }

          @Override
          public void onNext(VideoTokenResultBean videoTokenResultBean) {
            LogUtil.d(TAG, "onNext: videoTokenResultBean: " + videoTokenResultBean);
            // Only the code "000001" is treated as success; any other code ends the share as OTHER
            // without reading the data.
            if (!"000001".equals(videoTokenResultBean.getCode())) {
              LogUtil.d(TAG, "onNext: getVideoToken but videoTokenResultBean.getCode() : " + videoTokenResultBean.getCode());
              shareFailed(ShareFailedType.OTHER);
              return;
            }
            LogUtil.d(TAG, "onNext: tempVideoPath: " + tempVideoPath + ", iconPath: " + bean.getIconPath());
            uploadVideo(videoTokenResultBean, tempVideoPath, bean.getIconPath());
          }
        });
  }

  /**
   * 进行文件上传
   * @param videoTokenResultBean 请求七牛云token结果
   * @param tempVideoPath 压缩视频的地址
   * @param iconPath 视频封面图
   */
  private void uploadVideo(final VideoTokenResultBean videoTokenResultBean, final String tempVideoPath,
                           String iconPath) {
    if (!isSharing) {
      LogUtil.d(TAG, "uploadVideo: isSharing = false");
      return;
    }
    LogUtil.d(TAG, "uploadVideo: 准备上传七牛云");
    // Two uploads in a fixed order: the video under its token and source key, then the cover under
    // the icon token and key; publishing later refers to both keys.
    List<UploadFileBean> fileBeans = new ArrayList<>();
    fileBeans.add(new UploadFileBean(videoTokenResultBean.getData().getUploadToken(),
        videoTokenResultBean.getData().getSourceKey(), tempVideoPath));
    fileBeans.add(new UploadFileBean(videoTokenResultBean.getData().getIconUploadToken(),
        videoTokenResultBean.getData().getIconSourceKey(), iconPath));
    Observable.just(fileBeans).subscribeOn(Schedulers.io())
        .subscribe(new Action1<List<UploadFileBean>>() {
          @Override
          public void call(List<UploadFileBean> fileBeans) {
            getFileUploadManager().startUploadFile(fileBeans, new FileUploadManager.IUploadCallback() {
              @Override
              public void onSuccess() {
                // The joined file is no longer needed once it is uploaded, so it is removed before
                // publishing; shareFailed removes it as well on any later failure.
                deleteTempCompressFile(mTempVideoPath);
                SendVlogRequestBean vlogRequestBean = new SendVlogRequestBean();
                vlogRequestBean.setWatchId(WatchAccountBase.getAccountWatchId(mContext));
                vlogRequestBean.setSourceKey(videoTokenResultBean.getData().getSourceKey());
                vlogRequestBean.setIconSourceKey(videoTokenResultBean.getData().getIconSourceKey());
                // The publish request carries only the account id, the two keys returned with the
                // tokens and a source type of 1.
                vlogRequestBean.setSourceType(1);
                sendVlog(vlogRequestBean);
              }

              @Override
              public void onError() {
                LogUtil.e(TAG, "onError: compressPhoto: ");
                shareFailed(ShareFailedType.OTHER);
              }
            });
          }
        });
  }

  /**
   * Created on first upload and then reused by every later share on this object.
   */
  private FileUploadManager getFileUploadManager() {
    if (mFileUploadManager == null) {
      mFileUploadManager = new FileUploadManager();
    }
    return mFileUploadManager;
  }

  /**
   * 获取服务器视频片头
   */
  private void getSocialVideoHeadShare(final String originVideoPath) {
    if (!isSharing) {
      LogUtil.d(TAG, "getSocialVideoHeadShare: isSharing = false");
      return;
    }
    if (mListener != null) {
      mListener.shareProcess(ShareProcessType.SPLICE_VIDEO);
    }
    mSocialServiceHttpProxy.getSocialVideoHead(WatchAccountBase.getAccountWatchId(mContext))
        .subscribeOn(Schedulers.io()).subscribe(new Subscriber<SocialVideoHead>() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        LogUtil.d(TAG, "onError: getSocialVideoHeadShare: ", e);
        compressOrDirectShare(null, originVideoPath);
      }

      @Override
      public void onNext(final SocialVideoHead socialVideoHead) {
        LogUtil.d(TAG, "onNext: getSocialVideoHeadShare ");
        if (socialVideoHead == null ||
          socialVideoHead.getUrl() == null || socialVideoHead.getVersion() == null) {
          LogUtil.d(TAG, "服务器获取的片头信息为空，使用本地片头拼接");
          compressOrDirectShare(null, originVideoPath);
          return;
        }
        String localPath = SocialVideoUtils.getLocalVideoHeadPath(socialVideoHead.getVersion());
        if (localPath == null) {
          // The saved name is SOCIAL_VIDEO_HEAD_PREFIX + version + ".mp4", so version "3" is
          // stored as that prefix followed by "3.mp4" in the social video directory.
          downLoadVideoHead(socialVideoHead.getUrl(), CameraFileManager.getSocialVideoPath(),
            CameraFileManager.SOCIAL_VIDEO_HEAD_PREFIX + socialVideoHead.getVersion() + ".mp4",
            originVideoPath);
        } else {
          compressOrDirectShare(socialVideoHead.getVersion(), originVideoPath);
        }

      }
    });
  }

  /**
   * 拼接视频头
   */
  private void compressOrDirectShare(String version, String originVideoPath) {
    if (!isSharing) {
      LogUtil.d(TAG, "compressOrDirectShare: isSharing = false");
      return;
    }
    LogUtil.d(TAG, "compressOrDirectShare: 拼接片头");
    List<String> list = new ArrayList<>();
    String localVideoPath = SocialVideoUtils.getLocalVideoHeadPath(version);
    if (localVideoPath != null && !SocialVideoUtils.isVideo(localVideoPath)) {
      SocialVideoUtils.deleteAllVideoHead();
      LogUtil.d(TAG, "compressOrDirectShare: again sendVLog");
      sendVlog(originVideoPath);
      return;
    }
    if (localVideoPath != null) {
      try {
        // 添加片头
        list.add(localVideoPath);
        // 添加主体视频
        list.add(originVideoPath);
        // The output name adds the current time in milliseconds, so each join writes a new file in
        // the social video directory.
        mVideoComposer = SocialVideoUtils.socialVideoCompose(mContext, list, CameraFileManager.getSocialVideoPath()
            + CameraFileManager.SOCIAL_SHARE_VIDEO_PREFIX + "_" + System.currentTimeMillis()
            + ".mp4", new PLVideoSaveListener() {
          @Override
          public void onSaveVideoSuccess(final String path) {
            LogUtil.d(TAG, "onSaveVideoSuccess: 拼接片头成功");
            // 上传视频
            mTempVideoPath = path;
            sendVlog(path, originVideoPath);
          }

          @Override
          public void onSaveVideoFailed(int i) {
            LogUtil.d(TAG, "onSaveVideoSuccess: 拼接片头失败");
            // A failed or throwing join falls back to uploading the original, so a broken head
            // never ends the share.
            sendVlog(originVideoPath, originVideoPath);
          }

          @Override
          public void onProgressUpdate(float v) {

          }

          @Override
          public void onSaveVideoCanceled() {

          }
        });
      } catch (Exception e) {
        LogUtil.e(TAG, "compressOrDirectShare: 拼接片头失败", e);
        sendVlog(originVideoPath, originVideoPath);
      }
    } else {
      sendVlog(originVideoPath, originVideoPath);
    }
  }

  /**
   * Cancels a running join, removes any joined file and lowers isSharing; requests already in
   * flight still finish, but the next step's check stops the chain without calling the listener.
   */
  public void cancelShare() {
    if (mVideoComposer != null) {
      LogUtil.d(TAG, "cancelShare: ");
      mVideoComposer.cancelComposeVideos();
    }
    deleteTempCompressFile(mTempVideoPath);
    isSharing = false;
  }

  /**
   * 下载片头
   * @param url 下载地址
   * @param path 保存路径
   * @param fileName 视频名字
   * @param originVideoPath 原视频地址
   */
  private void downLoadVideoHead(String url, String path, final String fileName,
                                 final String originVideoPath) {
    if (!isSharing) {
      LogUtil.d(TAG, "downLoadVideoHead: isSharing = false");
      return;
    }
    FileUtils.createOrExistsDir(path);
    LogUtil.d(TAG, "downLoadVideoHead: 下载服务器片头 url: " + url + ", savePath: " + path);
    ICloudService.downLoadForFile(mContext, url, path, fileName, new ICloudManager.OnDownLoadListener() {
      @Override
      public void onProgress(long done, long total) {
        LogUtil.d(TAG, "onProgress: done: " +  done + ", total: " + total);
      }

      @Override
      public void onError(int code, String msg) {
        LogUtil.e(TAG, "片头下载出错 : " + code + " " + msg);
        compressOrDirectShare(null, originVideoPath);
      }

      @Override
      public void onFinish(byte[] result) {
        LogUtil.d(TAG, "onFinish: 片头下载完成");
        SocialVideoUtils.deleteOtherVideoHead(fileName);
        compressOrDirectShare(fileName, originVideoPath);
      }
    });
  }

  /**
   * 调用视频发布接口
   * @param bean 发送vlog所需的参数
   */
  private void sendVlog(SendVlogRequestBean bean) {
    if (!isSharing) {
      LogUtil.d(TAG, "sendVlog: isSharing = false");
      return;
    }
    LogUtil.d(TAG, "sendVlog: 文件上传成功，调用发布接口");
    mOverseasActivityHttpProxy.sendVlog(bean).subscribeOn(Schedulers.io())
        .subscribe(new Subscriber<SendVlogResultBean>(){
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            LogUtil.e(TAG, "onError: sendVlog: ", e);
            if (e instanceof UnknownHostException ||
                e instanceof SocketException || e instanceof SSLHandshakeException) {
              shareFailed(ShareFailedType.NET_ERROR);
            } else {
              shareFailed(ShareFailedType.OTHER);
            }
          }

          @Override
          public void onNext(SendVlogResultBean sendVlogResultBean) {
            if ("000001".equals(sendVlogResultBean.getCode())) {
              LogUtil.d(TAG, "onNext: 发布成功");
              shareSuccess();
            } else {
              LogUtil.d(TAG, "onNext: 发布失败");
              shareFailed(ShareFailedType.OTHER);
            }
          }
        });
  }

  /**
   * 删除压缩文件视频
   * @param filePath 地址
   */
  private void deleteTempCompressFile(String filePath) {
    if (!FileUtils.isFileExists(filePath)) {
      LogUtil.d(TAG, "deleteTempCompressFile: but file not exists.");
      return;
    }
    FileUtils.deleteFile(filePath);
    mTempVideoPath = null;
  }

  /**
   * 生成并保存视频封面图
   * @param videoPath 视频路径
   * @return 封面图保存路径，失败时为 null
   */
  private String getVideoThumb(String videoPath) {
    String videoName = FileUtils.getFileNameNoExtension(videoPath);
    Bitmap bitmap = VideoUtil.getVideoThumbnail(videoPath);
    bitmap = ImageUtils.compressByScale(bitmap, 320, 360);
    if (bitmap == null) {
      LogUtil.d(TAG, "getVideoThumb: get bitmap failed. file path: " + videoPath);
      return null;
    }
    String savePath = CameraFileManager.getVideoThumnailDir()
        + videoName + CameraFileManager.WEBP_FORMAT;
    if (!ImageUtils.save(bitmap, savePath, Bitmap.CompressFormat.WEBP)) {
      LogUtil.d(TAG, "getVideoThumb: save thumbnail failed! savePath: " + savePath);
      return null;
    }
    return savePath;
  }

  /**
   * Removes the joined file first, then reports, then lowers the flag, so the listener sees the
   * failure before a new share can start on this object.
   */
  private void shareFailed(int errorCode) {
    deleteTempCompressFile(mTempVideoPath);
    if (mListener != null) {
      mListener.shareFailed(errorCode);
    }
    isSharing = false;
  }

  private void shareSuccess() {
    if (mListener != null) {
      mListener.shareSuccess();
    }
    isSharing = false;
  }

  /**
   * 分享圣诞vlog回调
   */
  public interface ShareOveraeasActivityListener {
    void shareProcess(int processType);

    void shareFailed(int errorCode);

    void shareSuccess();
  }

  /**
   * 请求七牛云 token 的请求参数
   */
  public static class PreparatoryBean {
    private VideoTokenRequestBean videoTokenRequestBean;
    private String iconPath;

    public VideoTokenRequestBean getVideoTokenRequestBean() {
      return videoTokenRequestBean;
    }

    public void setVideoTokenRequestBean(VideoTokenRequestBean videoTokenRequestBean) {
      this.videoTokenRequestBean = videoTokenRequestBean;
    }

    public String getIconPath() {
      return iconPath;
    }

    public void setIconPath(String iconPath) {
      this.iconPath = iconPath;
    }
  }
}
