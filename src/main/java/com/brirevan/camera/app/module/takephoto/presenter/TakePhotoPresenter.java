/*
 * Presenter behind a photo-taking screen that turns events into calls on ITakePhotoFragmentView.
 * It handles voice commands for capture and zoom, loads the sticker list, saves photos and hands
 * them to the gallery or back to a calling app, holds the screen on for a bounded time, decides
 * which zoom tip to show, and builds camera settings from launch Intent extras. Slow work runs on
 * HandlerUtil's background thread or RxJava's io scheduler, and most results are observed on the
 * main thread before they reach the view. The sticker flow runs initSticker, then
 * initStickerAsync, then loadStickerData, then either the service connection or
 * loadStickerDataAsync directly. The wake-up manager and its tag are created together and used by
 * every start, stop and release call.
 */
package com.brirevan.camera.app.module.takephoto.presenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.cameragl.utils.SensorEventUtil;
import com.brirevan.camera.app.cameragl.utils.SensorOrientationListener;
import com.brirevan.camera.app.constant.BeautyConstant;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.event.EventBusData;
import com.brirevan.camera.app.module.camera.underwater.UnderWaterUtil;
import com.brirevan.camera.app.module.config.provider.WakeUpProvider;
import com.brirevan.camera.app.module.config.utils.WatermarkManager;
import com.brirevan.camera.app.module.sticker.StickerDownloadService;
import com.brirevan.camera.app.module.sticker.StickerManger;
import com.brirevan.camera.app.module.sticker.data.DbSticker;
import com.brirevan.camera.app.module.sticker.data.StickerDownloadBean;
import com.brirevan.camera.app.module.sticker.util.StickerUtil;
import com.brirevan.camera.app.module.switchtip.manager.SwitchTipManager;
import com.brirevan.camera.app.module.takephoto.bean.IWakeupListener;
import com.brirevan.camera.app.module.takephoto.bean.WakeUpResult;
import com.brirevan.camera.app.module.takephoto.view.ITakePhotoFragmentView;
import com.brirevan.camera.app.serve.StickerServeImpl;
import com.brirevan.camera.app.util.CameraQcUtils;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.RedDotUtil;
import com.brirevan.camera.app.util.StickerFileInitUtils;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.WakeUpManager;
import com.brirevan.camera.app.util.asynclayout.AsyncInflaterResource;
import com.brirevan.camera.app.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.camera.common.resource.shared.SharedTool_Camera;
import com.brirevan.log.LogUtil;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.encode.RandomUtils;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TakePhotoPresenter extends MvpPresenter<ITakePhotoFragmentView>
{

	private final static String TAG = "TakePhotoPresenter";

	/**
	 * Minimum gap in milliseconds between two voice zoom actions that are carried out.
	 */
	private static final int WAKE_UP_INTERVAL = 1000;

	/**
	 * Stays null until setCompressFormat runs; both save methods pass it to CameraUtils.
	 */
	private Bitmap.CompressFormat compressFormat;

	/**
	 * 60000 ms, used both as the wake lock timeout and as the delay before makeScreenOff runs.
	 */
	private long maxScreenOnTime = 1 * 60 * 1000;

	private Context context;

	private Activity mActivity;

	/**
	 * Not reference counted, so a single release undoes any number of acquire calls.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Read once at construction, so the save callbacks never see later changes to watermark
	 * support.
	 */
	private boolean isWatermarkOpen;

	/**
	 * Main-looper handler that carries the delayed screen-off action and the tip posts from
	 * dealCameraZoomTip.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Posted by makeScreenOn so that the presenter releases the wake lock itself once
	 * maxScreenOnTime has passed.
	 */
	private Runnable delayMakeScreenOffAction = new Runnable()
	{
		@Override
		public void run() {
			makeScreenOff();
		}
	};

	/**
	 * The context is cast to Activity, so it must be an Activity; the SCREEN_BRIGHT wake lock is
	 * created here but not acquired.
	 */
	public TakePhotoPresenter(Context context)
	{
		this.context = context;
		this.mActivity = (Activity) context;
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"TakePhotoPresenter");
		wakeLock.setReferenceCounted(false);
		isWatermarkOpen = WatermarkManager.getInstance().isSupportWatermark(context);
	}

	@Override
	public void attachView(ITakePhotoFragmentView view) {
		super.attachView(view);
	}

	@Override
	public ITakePhotoFragmentView getView() {
		return super.getView();
	}

	@Override
	public boolean isViewAttached() {
		return super.isViewAttached();
	}

	/*************************** 语音唤醒相关 ***************************/

	// 当前录音识别的标识
	private String wakeupTag;
	// 唤醒管理类
	private WakeUpManager mWakeUpManager;
	/**
	 * A single timestamp shared by zoom in and zoom out, so an opposite command inside the
	 * interval is dropped too.
	 */
	private long lastRecognize;

	/**
	 * Receives recognition results: the two capture words trigger a photo, and the two zoom words
	 * zoom the camera, but only on devices that support camera switching.
	 */
	private final IWakeupListener mWakeUpListener = new IWakeupListener() {
		@Override
		public void onSuccess(String word, WakeUpResult result) {
			LogUtil.d(TAG, "word:" + word + " thread:" + Thread.currentThread().getName());

			if ("拍照".equals(word) || "茄子".equals(word))
			{
				if (isViewAttached() && getView() != null)
				{
					getView().wakeUpTakePicture();
				}
			} else if ("放大一点".equals(word))
			{

				if (!FuncUtil.supportSwitchCamera()) {
					LogUtil.d(TAG, "zoom in by voice but watch not need!");
					return;
				}

				// lastRecognize is updated even when the zoom is skipped, so repeated words keep
				// pushing the window forward. Example: a zoom at 0 ms runs; one at 600 ms is
				// skipped and sets the mark to 600; one at 1500 ms is skipped (a 900 ms gap); one
				// at 1700 ms runs (a 1100 ms gap).
				long end = System.currentTimeMillis();
				if ((end - lastRecognize) > WAKE_UP_INTERVAL){
					// Voice zoom passes the long-time flag as true and marks the request as coming
					// from neither the category bar nor a long stop.
					zoomCamera(true, true, false, false);
				}
				lastRecognize = end;
			} else if ("缩小一点".equals(word))
			{
				if (!FuncUtil.supportSwitchCamera()) {
					LogUtil.d(TAG, "zoom out by voice but watch not need!");
					return;
				}

				long end = System.currentTimeMillis();
				if ((end - lastRecognize) > WAKE_UP_INTERVAL) {
					zoomCamera(false, true, false, false);
				}
				lastRecognize = end;
			}
		}

		@Override
		public void onASrAudio(byte[] data, int offset, int length) {

		}

		@Override
		public void onError(int errorCode, String errorMessge, WakeUpResult result)
		{
			LogUtil.e(TAG, "IWakeupListener#onError: " + "errorCode: " + errorCode + ", errorMessge: " + errorMessge + ", result: " + result.getOrigalJson());
		}

		@Override
		public void onStop() {

		}
	};

	/**
	 * Runs on a background thread. When wake-up is disabled it stops and releases the manager,
	 * which nulls it, so a later enabled call builds a new one with a fresh tag.
	 */
	public void tryInitSpeechControl() {
		LogUtil.d(TAG, "tryInitSpeechControl: ");
		HandlerUtil.runOnBackground(new Runnable() {
			@Override
			public void run() {
				if (WakeUpProvider.noEnableWakeUp()) {
					LogUtil.d(TAG, "tryInitSpeechControl but no enable wakeup");
					stopWakeUp();
					releaseWakeUp();
					return;
				}

				// initSpeechControl may leave the manager null when speech control is unsupported;
				// startWakeUp then does nothing.
				if (mWakeUpManager == null) {
					initSpeechControl();
				}

				startWakeUp();
			}
		});
	}

	/**
	 * 初始化语音识别相关
	 */
	public void initSpeechControl() {
		if (FuncUtil.supportCameraSpeechControl()) {
			Random random = new Random();
			// The tag joins the manager prefix, this class name and four random uppercase
			// characters, so each initialization gets its own tag; start, stop, strongStop and
			// release must be passed this same tag.
			this.wakeupTag = WakeUpManager.TAG_PREFIX + "TakePhotoPresenter_" + RandomUtils.randomString(random, 4).toUpperCase();
			this.mWakeUpManager = WakeUpManager.getInstance(context, wakeupTag, mWakeUpListener);
		}
	}

	public void initCameraFacing()
	{
		LogUtil.d(TAG, "initCameraFacing()--------->");
		// The value 1 is the default. The value 0 is used only when switching is supported and the
		// hall property reads open; the rest of this class treats any value other than 1 as the
		// case for zoom tips and zooming.
		int cameraFacing = 1;
		if (FuncUtil.supportSwitchCamera() && HallUtil.isHallOpenByProp())
		{
			cameraFacing = 0;
		}
			
		if (getView() != null)
		{
			getView().initCameraFacing(cameraFacing);
		}
	}
	
	
	
	private StickerDownloadService.DownloadBinder mDownloadBinder;
	/**
	 * True only when bindService returned true; unbindStickerDownloadService checks it before
	 * unbinding.
	 */
	private boolean isBindStickerDownloadService;
	
	
	/**
	 * 加载贴纸数据
	 */
	private void loadStickerData()
	{
		// When the download service is running, the list is loaded from onServiceConnected so that
		// stickers still downloading show their status and progress. If binding fails, or the
		// service is not running, the list loads at once with no downloads.
		boolean isDownloadServiceRunning = SystemUtil.isServiceRunning(context, StickerDownloadService.class.getName());
		LogUtil.i(TAG, "loadStickerData: isDownloadServiceRunning = " + isDownloadServiceRunning);

		if (isDownloadServiceRunning)
		{
			isBindStickerDownloadService = bindStickerDownloadService();
			LogUtil.i(TAG, "loadStickerData: bind result: " + isBindStickerDownloadService);

			if (!isBindStickerDownloadService)
			{
				loadStickerDataAsync(null);
			}
		} else
		{
			loadStickerDataAsync(null);
		}
	}
	
	/**
	 * BIND_AUTO_CREATE binding; the binder arrives later through mServiceConnection, not through
	 * this return value.
	 */
	private boolean bindStickerDownloadService()
	{
		Intent intent = new Intent(context, StickerDownloadService.class);
		return context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 解绑贴纸下载服务
	 */
	public void unbindStickerDownloadService()
	{
		if (isBindStickerDownloadService)
		{
			context.unbindService(mServiceConnection);
		}
	}

	/**
	 * 异步加载贴纸数据
	 */
	public void loadStickerDataAsync(final List<StickerDownloadBean> downloadingStickers)
	{
		// The whole chain runs on io and only onNext touches the view on the main thread. A null
		// downloadingStickers list is passed straight to StickerUtil for status and progress.
		LogUtil.d(TAG, "loadStickerDataAsync: downloadingStickers = [" + downloadingStickers + "]");

		Observable.just("")
				.map(new Func1<String, List<DbSticker>>(){
					@Override
					public List<DbSticker> call(String content){
						return StickerServeImpl.getInstance(context).queryStickerListOrderBySortIdAndImgPathNotNull();
					}
				})
				.map(new Func1<List<DbSticker>, List<DbSticker>>(){
					@Override
					public List<DbSticker> call(List<DbSticker> data){
						// Each row is changed in place, so the list the view receives holds the
						// same DbSticker objects returned by the query.
						for (DbSticker sticker : data)
						{
							sticker.setStatus(StickerUtil.getDownloadStatus(sticker, downloadingStickers));
							sticker.setProgress(StickerUtil.getProgress(sticker.getStickerId(), downloadingStickers));
						}

						return data;
					}
				})
				.map(new Func1<List<DbSticker>, List<DbSticker>>(){
					@Override
					public List<DbSticker> call(List<DbSticker> data){
						addHeaderItem(data);
						return data;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<List<DbSticker>>(){
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e){
						LogUtil.e(TAG, "requestData#onError: ", e);
					}

					@Override
					public void onNext(List<DbSticker> data){
						if (getView() != null)
						{
							getView().updateStickerList(data);
						}
					}
				});
	}

	private ServiceConnection mServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder)
		{
			// Any binder that is not a DownloadBinder instance is ignored, and no list is loaded
			// through this path.
			if (!(iBinder instanceof StickerDownloadService.DownloadBinder))
			{
				return;
			}

			mDownloadBinder = (StickerDownloadService.DownloadBinder) iBinder;
			// Takes a snapshot of the current downloads when the connection forms; later download
			// changes are not pushed through this connection.
			List<StickerDownloadBean> downloadingStickers = mDownloadBinder.getCurrDownloadZipSticker();
			loadStickerDataAsync(downloadingStickers);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName)
		{
		}
	};

	/**
	 * 给贴纸列表加取消item
	 */
	private void addHeaderItem(List<DbSticker> data)
	{
		// Synthetic "cancel" entry with status 2. It is inserted at index 0, so it comes first
		// whatever its sortId; the query result must be a mutable list.
		final DbSticker dbSticker = new DbSticker();
		dbSticker.setName("cancel");
		dbSticker.setImgPath("sticker_cancel.png");
		dbSticker.setSortId(Integer.MAX_VALUE);
		dbSticker.setStatus(2);
		data.add(0, dbSticker);
	}
	
	
	/**
	 * 保存照片，并回调给调用方应用
	 */
	public void savePhotoBitmap(final byte [] data,final boolean isJumpFromOtherApp,final Bitmap bitmap,final boolean isSaveByBitmap){
		// Captured before the save so the success log reports the time spent on saving,
		// watermarking and the callback.
		long startTime = System.currentTimeMillis();
		CameraUtils.BitmapSaveCallback callback = new CameraUtils.BitmapSaveCallback()
		{
			@Override
			public void onSaveSuccess(String savePath)
			{
				// An empty path means there is nothing to add a watermark to or return, so the
				// callback stops here.
				if(TextUtils.isEmpty(savePath)){
					LogUtil.d(TAG, "savePhotoBitmap savePath is null  isJumpFromOtherApp:"+ isJumpFromOtherApp);
					return;
				}

				if(isWatermarkOpen){
					CameraQcUtils.addWatermarkExif(savePath);
				}

				// The sticker usage event fires only while a sticker path is set in
				// BeautyConstant.
				if(!TextUtils.isEmpty(BeautyConstant.sCurrentStickerPath)){
					BehaviorEvent.savePicSticker(CameraApplication.getAppContext(),BeautyConstant.sCurrentStickerName);
				}
				// This method always returns the path to the caller via callbackOtherApp;
				// isJumpFromOtherApp is read only for the log above.
				callbackOtherApp(savePath);
				LogUtil.d(TAG, "savePicture and sendBroadcast coast time:" + (System.currentTimeMillis() - startTime) + "ms");
			}
		};

		// The bitmap branch ignores data and the bytes branch ignores bitmap, so only the argument
		// for the chosen branch needs to be non-null.
		if(isSaveByBitmap){
			CameraUtils.savePictureByBitmap(compressFormat, bitmap, callback);
		}else{
			CameraUtils.savePictureByBytes(compressFormat, data, callback);
		}
	}


	private void callbackOtherApp(String savePath) {
		LogUtil.d(TAG, "callbackOtherApp savePath："+savePath);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The saved path goes in the result extras under MediaStore.EXTRA_OUTPUT.
		bundle.putString(MediaStore.EXTRA_OUTPUT, savePath);
		intent.putExtras(bundle);
		LogUtil.d(TAG, "callbackOtherApp: intent = " + intent.toURI());
		// The result is set before finishing and even when no view is attached; finishing only
		// happens through an attached view.
		mActivity.setResult(Activity.RESULT_OK, intent);
		if (isViewAttached()) {
			getView().finishActivity();
		}
	}

	/**
	 * 按指定路径保存照片，并通知相册或回调给调用方应用
	 */
	public void savePhotoBitmapWithPath(final byte [] data, String savePath, final boolean isJumpFromOtherApp){
		// Unlike savePhotoBitmap, this writes to a path chosen by the caller and returns to the
		// calling app only when isJumpFromOtherApp is true.
		long startTime = System.currentTimeMillis();

		CameraUtils.savePictureWithPath(data, compressFormat, savePath, new CameraUtils.BitmapSaveCallback()
		{
			@Override
			public void onSaveSuccess(String savePath)
			{
				if(TextUtils.isEmpty(savePath)){
					LogUtil.d(TAG, "savePhotoBitmap savePath is null  isJumpFromOtherApp:"+ isJumpFromOtherApp);
					return;
				}

				if(isWatermarkOpen){
					CameraQcUtils.addWatermarkExif(savePath);
				}

				if (!isJumpFromOtherApp) {
					//通知相册
					EventBusData eventBusData = new EventBusData(1, savePath);
					// Otherwise an EventBusData with type code 1 and the path is posted on the
					// default EventBus for gallery listeners.
					EventBus.getDefault().post(eventBusData);
				} else {
					//跳转到其他app
					callbackOtherApp(savePath);
				}
				LogUtil.d(TAG, "savePicture and sendBroadcast coast time:" + (System.currentTimeMillis() - startTime) + "ms");
			}
		});
	}

	/**
	 * 开始唤醒功能
	 */
	public void startWakeUp() {
		// The start, stop, strongStop and release calls do nothing while no manager exists.
		if (this.mWakeUpManager != null) {
			this.mWakeUpManager.start(wakeupTag);
		}
	}

	/**
	 * 停止唤醒功能
	 */
	public void stopWakeUp() {
		if (this.mWakeUpManager != null) {
			this.mWakeUpManager.stop(wakeupTag);
		}
	}

	/**
	 * 强制停止唤醒功能
	 */
	public void strongStopWakeUp() {
		if (this.mWakeUpManager != null) {
			this.mWakeUpManager.strongStop(wakeupTag);
		}
	}

	/**
	 * 释放唤醒资源
	 */
	public void releaseWakeUp() {
		// Nulling the manager here is what makes tryInitSpeechControl build a new one on its next
		// enabled run.
		if (this.mWakeUpManager != null) {
			mWakeUpManager.release(wakeupTag);
			mWakeUpManager = null;
		}
	}

	public void hideSwitchCameraTip() {
		if (getView() != null) {
			getView().hideSwitchCameraTip();
		}
	}

	/**
	 * Pending callbacks are cleared first, so a scheduled screen-off cannot fire after an explicit
	 * one; the held check avoids releasing a lock that the timeout already dropped.
	 */
	public void makeScreenOff() {
		removeScreenOffMsg();
		if(wakeLock.isHeld()){
			wakeLock.release();
		}
	}

	/**
	 * Each call restarts both timers. Example: calls at 0 s and 30 s leave the lock held until 90
	 * s, when the second posted action releases it.
	 */
	public void makeScreenOn(){
		removeScreenOffMsg();
		wakeLock.acquire(maxScreenOnTime);
		wakeLock.setReferenceCounted(false);
		uiHandler.postDelayed(delayMakeScreenOffAction, maxScreenOnTime);
	}

	/**
	 * Passing null removes every callback and message on uiHandler, including tip posts from
	 * dealCameraZoomTip that have not run yet.
	 */
	public void removeScreenOffMsg() {
		uiHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * A null format throws NullPointerException from the string switch.
	 */
	public void setCompressFormat(String format) {
		switch (format){
			case "jpg":
				compressFormat = Bitmap.CompressFormat.JPEG;
				break;
			case "png":
				compressFormat = Bitmap.CompressFormat.PNG;
				break;
			case "webp":
				compressFormat = Bitmap.CompressFormat.WEBP;
				break;
			default:
				// Any other string, such as "jpeg" or "bmp", falls back to JPEG.
				compressFormat = Bitmap.CompressFormat.JPEG;
				break;
		}
	}

	/**
	 * 滑动提示
	 */
	public void dealCameraZoomTip(final int curCameraFacing, boolean islongTimeNoChangeCamera, boolean isCameraChangeTime)
	{
		// When the facing is not 1 and switching is supported, the tip choice runs on a background
		// thread because it reads and writes shared preferences. Otherwise the top tip is shown
		// directly on the caller's thread.
		if (curCameraFacing != 1 && FuncUtil.supportSwitchCamera()){
			HandlerUtil.runOnBackground(new Runnable()
			{
				@Override
				public void run() {
					final boolean showTipView;
					boolean showVoiceZoomTip = false;
					boolean showFingerZoomTip = false;

					// Both stored values are read before any update, so the finger-tip check uses
					// the count from before this call.
					boolean hasShowVoiceZoomTip = SharedTool_Camera.getBooleanValueByKey(context, "picture_zoom_tip_has_show", false);
					int fingerZoomTipShowCount = SharedTool_Camera.getIntValueByKey(context, "picture_flinger_zoom_tip_show_times", 0);

					// The voice tip is shown only once. The use counter is stored only while it
					// stays below 5. Example: a stored 4 becomes 5, so the tip shows and the shown
					// flag is saved instead of the count.
					if (FuncUtil.supportCameraSpeechControl() && !hasShowVoiceZoomTip){
						// 如果使用后置摄像头的次数满5次，则显示语音缩放提示tip
						int useBackCameraTime = SharedTool_Camera.getIntValueByKey(context, "picture_back_camera_use_time", 0);
						++useBackCameraTime;
						if (useBackCameraTime >= 5) {
							showVoiceZoomTip = true;
							SharedTool_Camera.saveBooleanValueByKey(context, "picture_zoom_tip_has_show", true);
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									if (getView() != null) {
										getView().showVoiceZoomTip();
									}
								}
							});
						}else{
							SharedTool_Camera.saveIntValueByKey(context, "picture_back_camera_use_time", useBackCameraTime);
						}
					}

					// The finger tip needs the camera-change flag and no voice tip in this call.
					// The pre-increment stores count plus one, so a stored 99 saves 100 and shows
					// the tip; after that, 100 fails the check.
					if (!showVoiceZoomTip && isCameraChangeTime && fingerZoomTipShowCount < 100){
						// 手指缩放提示tip
						SharedTool_Camera.saveIntValueByKey(context, "picture_flinger_zoom_tip_show_times", ++fingerZoomTipShowCount);
						showFingerZoomTip = true;
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								if (getView() != null) {
									getView().showFlingerZoomTip(curCameraFacing);
								}
							}
						});
					}

					// The top tip is the fallback only when neither zoom tip was posted in this
					// call.
					showTipView = !showVoiceZoomTip && !showFingerZoomTip;
					if (showTipView) {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								if (getView() != null) {
									getView().showTopTipView();
								}
							}
						});
					}
				}
			});
		}else{
			LogUtil.d(TAG, "dealCameraZoomTip but now is front camera.");
			if (getView() != null){
				getView().showTopTipView();
			}
		}
	}

	/**
	 * 手指缩放提示
	 * @param islongTimeNoChangeCamera
	 * @param curCameraFacing
     */
	public void dealFingerZoomTip(boolean islongTimeNoChangeCamera, int curCameraFacing){
		// Runs on the caller's thread and needs the long-time flag. It shares the finger-tip
		// counter key with dealCameraZoomTip, so the cap of 100 covers both methods together.
		if (islongTimeNoChangeCamera && curCameraFacing != 1 && FuncUtil.supportSwitchCamera()) {
			int fingerZoomTipShowCount = SharedTool_Camera.getIntValueByKey(context, "picture_flinger_zoom_tip_show_times", 0);
			if (fingerZoomTipShowCount < 100){
				// 手指缩放提示tip
				SharedTool_Camera.saveIntValueByKey(context, "picture_flinger_zoom_tip_show_times", ++fingerZoomTipShowCount);
				if (getView() != null) {
					getView().showFlingerZoomTip(curCameraFacing);
				}
			}
		}else{
			LogUtil.d(TAG, "dealFingerZoomTip but now is front camera.");
		}
	}

	/**
	 * 摄像头放大缩小
	 * @param isZoomIN
	 * @param islongTimeNoChangeCamera
     */
	public void zoomCamera(boolean isZoomIN, boolean islongTimeNoChangeCamera, boolean fromCategoryBar, boolean isStopForLongTime)
	{
		// getView() is used without a check, so a view must be attached; FOV-capable devices take
		// the zoomCameraFov path.
		if (FuncUtil.supportFovCamera()) {
			getView().zoomCameraFov(isZoomIN, islongTimeNoChangeCamera, fromCategoryBar, isStopForLongTime);
		} else {
			getView().zoomCamera(isZoomIN, islongTimeNoChangeCamera, fromCategoryBar, isStopForLongTime);
		}
	}
	
	/**
	 * 放大缩小结束
	 */
	public void zoomCameraEnd()
	{
		if (getView() != null)
		{
			getView().zoomCameraEnd();
		}
	}

	/**
	 * 检测是否需要切换到前置
	 * @param currentCameraFacing
	 */
	public void checkSwitchCamera(final int currentCameraFacing){
		if(!FuncUtil.supportSwitchCamera()){
			return;
		}
		final boolean isHallOpen = HallUtil.isHallOpenByProp();
		LogUtil.d(TAG, "checkSwitchCamera:isHallOpen:"+isHallOpen+" getCurrentCameraFacing:"+ currentCameraFacing);
		// Asks the view to switch only when the hall property reads closed while the camera facing
		// is 0.
		if(!isHallOpen && (currentCameraFacing == 0 )){
			if(getView() != null){
				getView().dealSwitchCamera(true, false);
			}
		}
	}


	/**
	 * clearAnimTips
	 */
	public void clearAnimTips()
	{
		if (getView() != null) {
			getView().clearAnimTips();
		}
	}
	
	/**
	 * UnderWaterUtil.initSwitch runs on the background thread, not on the caller's thread.
	 */
	public void initUnderWatchSwitch()
	{
		HandlerUtil.runOnBackground(new Runnable()
		{
			@Override
			public void run()
			{
				UnderWaterUtil.initSwitch(context);
			}
		});
	}

	/**
	 * 贴纸
	 */
	public void initSticker(){
		// Sticker files are prepared synchronously on the caller's thread, and only when the
		// switch is on and StickerFileInitUtils reports they need it. The view learns the switch
		// state in either case.
		boolean isStickOpen = ModuleUtils.isStickerOpen(context);
		// 如果贴纸开关是开的，才需要初始化贴纸相关文件
		if (isStickOpen)
		{
			// 需要时初始化贴纸资源文件
			if (StickerFileInitUtils.getIsinitStickerFile())
			{
				StickerFileInitUtils.initStickerFile();
			}

			initStickerAsync();
		}


		if (getView() != null) {
			getView().initStickerSwitch(isStickOpen);
		}
	}

	/**
	 * 异步获取本地的贴纸数据，并加载显示贴纸数据
	 */
	public void initStickerAsync(){
		// No observeOn is applied, so onNext runs on whatever thread the StickerManger observable
		// emits on. On success it starts the sticker list load.
		Observable.just("")
				.flatMap(new Func1<String, Observable<Boolean>>()
				{
					@Override
					public Observable<Boolean> call(String data) {
						return StickerManger.getInstance(context).initStickerAsync();
					}
				})
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Boolean>()
				{
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						LogUtil.e(TAG, "初始化贴纸贴纸发生错误：" + e.toString());
					}

					@Override
					public void onNext(Boolean isSuccess) {
						LogUtil.i(TAG, "initStickerAsync#onNext: isSuccess: " + isSuccess);

						if (getView() == null)
						{
							LogUtil.e(TAG, "initStickerAsync#onNext: view is null.");
							return;
						}
						
						if (isSuccess) {
							loadStickerData();
						} else {
							getView().showFailToast();
						}
					}
				});
	}


	/**
	 * 清除临时布局
	 */
	public void clearTempViews(){
		if(getView() != null) {
			getView().clearTempViews();
		}
	}

	/**
	 * 下载完成之后更新贴纸的状态
	 */
	public void updateStickerAfterDownFinish(final int stickerId){
		// Re-reads one sticker on io, recomputes its status with no download list, and delivers it
		// to the view on the main thread.
		Observable.just("")
				.map(new Func1<Object, DbSticker>(){
					@Override
					public DbSticker call(Object o){
						DbSticker dbSticker = StickerServeImpl.getInstance(context).queryStickerById(stickerId);
						dbSticker.setStatus(StickerUtil.getDownloadStatus(dbSticker, null));
						return dbSticker;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<DbSticker>(){
					@Override
					public void onCompleted(){

					}

					@Override
					public void onError(Throwable e){
						LogUtil.e(TAG, "updateStickerAfterDownFinish#onError: ", e);
					}

					@Override
					public void onNext(DbSticker sticker){
						LogUtil.i(TAG, "updateStickerAfterDownFinish#onNext: " + sticker);
						if (getView() != null && sticker != null)
						{
							getView().updateStickerFinish(sticker);
						}
					}
				});
	}

	/**
	 * 记录使用贴纸的埋点
	 */
	public void  burrySticker(DbSticker stickerBean){
		// A null sticker is recorded under the localized "none" name; the "2" argument is passed
		// unchanged in both branches.
		if(stickerBean  == null){
			BehaviorEvent.clickSingleSticker(context,context.getResources().getString(R.string.sticker_none),"2");
		}else{
			BehaviorEvent.clickSingleSticker(context,stickerBean.getName(),"2");
		}
	}

	/**
	 * 更新贴纸红点
	 */
	public void updateRedDot(){
		// The switch check runs in the background, and updateRedDotByDb then moves the query to io
		// and the result to the main thread.
		HandlerUtil.runOnBackground(new Runnable() {
			@Override
			public void run() {
				if (ModuleUtils.isStickerUpdateMarkSwitchOpen(context)){
					updateRedDotByDb();
				}
			}
		});
	}

	/**
	 * The badge is only turned on here, never off; the view receives the unread flag in both
	 * cases.
	 */
	private void updateRedDotByDb(){
		Observable.just("")
				.map(new Func1<String, Boolean>() {
					@Override
					public Boolean call(String s) {
						return StickerServeImpl.getInstance(context).isExistUnreadSticker();
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Boolean>(){
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e){
						LogUtil.e(TAG, "onError: updateRedDot", e);
					}

					@Override
					public void onNext(Boolean isExistUpdate){
						LogUtil.d(TAG, "onNext updateRedDot existUpdate: " + isExistUpdate);
						if(isExistUpdate){
							RedDotUtil.on(context);
						}

						if (getView() != null)
						{
							getView().updateUnreadStatus(isExistUpdate);
						}
					}
				});
	}

	/**
	 * The badge is hidden only if marking the stickers as read reports success.
	 */
	public void hideEntranceRedDot(){
		HandlerUtil.runOnBackground(new Runnable() {
			@Override
			public void run() {
				if(StickerServeImpl.getInstance(context).updateStickerToRead()){
					RedDotUtil.hide(context);
				}
			}
		});
	}

	/**
	 * Returns -1 when parameters are null. Otherwise the ratio is formatted with the resource
	 * format string in the US locale and parsed back, so comparisons use the displayed precision.
	 * A displayed minimum snaps the index to 0, a displayed value at or above the maximum snaps it
	 * to the max index, and anything else returns zoomCurrent unchanged.
	 */
	public int verifyZoomCritical(int zoomCurrent, Camera.Parameters parameters) {
		if (parameters == null) {
			LogUtil.d(TAG, "verifyCritical: but mCameraView.getParameters() is null!");
			return -1;
		}

		double currZoom = CameraUtils.getZoomRatio(zoomCurrent, parameters);
		double minZoom = CameraUtils.getMinZoomRatio(parameters);
		double maxZoom = CameraUtils.getMaxZoomRatio(parameters);

		String zoomCurrentStr = String.format(Locale.US, context.getString(R.string.camera_zoom_ratio_format), currZoom);
		// Parsing as a float and comparing against a double min can make equality depend on
		// rounding, so values equal on screen may still fall to the last branch.
		double finalCurrZoom = Float.parseFloat(zoomCurrentStr);
		if (finalCurrZoom == minZoom) {
			return 0;
		} else if (finalCurrZoom >= maxZoom) {
			return CameraUtils.getMaxZoomValue(parameters);
		} else {
			return zoomCurrent;
		}
	}

	public CameraParametersBean getCameraParameters(Intent intent){
		LogUtil.d(TAG, "getCameraParameters()---------->");
		CameraParametersBean cameraParametersBean = new CameraParametersBean();
		// A missing facing extra reads as -1, which triggers the fallback below.
		int cameraFacing = intent.getIntExtra("com.brirevan.camera.CAMERA_FACING", -1);
		int stickerId = intent.getIntExtra("camera_sticker_id", 0);
		cameraParametersBean.setStickerId(stickerId);

		if (cameraFacing == -1) {
			// With no facing given, a positive sticker id selects 1 and anything else selects 0.
			// Example: no facing and sticker id 12 gives 1.
			if(cameraParametersBean.getStickerId() > 0){
				cameraParametersBean.setCameraFacing(1);
			}else{
				cameraParametersBean.setCameraFacing(0);
			}
		} else {
			cameraParametersBean.setCameraFacing(cameraFacing);
		}

		// Numeric defaults are quality 100, 30 fps, NV21 preview, rotation 0 and a 0x0 picture
		// size.
		cameraParametersBean.setJpegQuality(intent.getIntExtra("com.brirevan.camera.JPEG_QUALITY", 100));
		cameraParametersBean.setPreviewFrameRate(intent.getIntExtra("com.brirevan.camera.PREVIEW_FRAME_RATE", 30));
		cameraParametersBean.setPreviewFormat(intent.getIntExtra("com.brirevan.camera.PREVIEW_FORMAT", ImageFormat.NV21));
		cameraParametersBean.setRotation(intent.getIntExtra("com.brirevan.camera.ROTATION", 0));
		cameraParametersBean.setPictureWidth(intent.getIntExtra("com.brirevan.camera.PICTURE_WIDTH", 0));
		cameraParametersBean.setPictureHeight(intent.getIntExtra("com.brirevan.camera.PICTURE_HEIGHT", 0));

		// For each string extra, a missing or empty value falls back to a default.
		String pictureFormat = intent.getStringExtra("com.brirevan.camera.PICTURE_FORMAT");
		if (TextUtils.isEmpty(pictureFormat)) {
			cameraParametersBean.setPictureFormat("jpg");
		} else {
			cameraParametersBean.setPictureFormat(pictureFormat);
		}

		String antibanding = intent.getStringExtra("com.brirevan.camera.ANTIBANDING");
		if (TextUtils.isEmpty(antibanding)) {
			cameraParametersBean.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
		} else {
			cameraParametersBean.setAntibanding(antibanding);
		}

		String focusMode = intent.getStringExtra("com.brirevan.camera.FOCUS_MODE");
		if (TextUtils.isEmpty(focusMode)) {
			cameraParametersBean.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else {
			cameraParametersBean.setFocusMode(focusMode);
		}

		String whiteBalance = intent.getStringExtra("com.brirevan.camera.WHITE_BALANCE");
		if (TextUtils.isEmpty(whiteBalance)) {
			cameraParametersBean.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		} else {
			cameraParametersBean.setWhiteBalance(whiteBalance);
		}

		String colorEffect = intent.getStringExtra("com.brirevan.camera.COLOR_EFFECT");
		if (TextUtils.isEmpty(colorEffect)) {
			cameraParametersBean.setColorEffect(Camera.Parameters.EFFECT_NONE);
		} else {
			cameraParametersBean.setColorEffect(colorEffect);
		}

		String sceneMode = intent.getStringExtra("com.brirevan.camera.SCENE_MODE");
		if (TextUtils.isEmpty(sceneMode)) {
			cameraParametersBean.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
		} else {
			cameraParametersBean.setSceneMode(sceneMode);
		}

		LogUtil.d(TAG, "getCameraParameters set camera parameters finished");
		return cameraParametersBean;
	}

	/*-------------------------------- 传感器相关 -------------------------------*/

	private SensorEventUtil mSensorEventUtil;

	//传感器监听实现类
	private SensorOrientationListener sensorListener = new SensorOrientationListener()
	{
		@Override
		public void switchViewListener(int i)
		{
			// The orientation listener only logs; no other action is taken on orientation changes.
			LogUtil.d(TAG, "switchViewListener----> orientation: " + i);
		}
	};

	/**
	 * 异步初始化传感器，获取重力感应数据监听器
	 */
	public void initSensorEventUtilAsync(){
		// Whichever of this and getSensorEventUtil runs first creates and starts the instance; a
		// later call reuses it.
		HandlerUtil.runOnBackground(new Runnable()
		{
			@Override
			public void run() {
				if(mSensorEventUtil != null)
					return;

				mSensorEventUtil = new SensorEventUtil(context, sensorListener);
				mSensorEventUtil.onStart();
			}
		});
	}

	/**
	 * Creates and starts the instance on the caller's thread when the background initialization
	 * has not yet run.
	 */
	public SensorEventUtil getSensorEventUtil()
	{
		if (mSensorEventUtil != null)
		{
			return mSensorEventUtil;
		}

		mSensorEventUtil = new SensorEventUtil(context, sensorListener);
		mSensorEventUtil.onStart();
		return mSensorEventUtil;
	}

	/**
	 * 释放传感器资源
	 */
	public void destroySensorEventUtil() {
		// Unregisters but keeps the reference, so later getSensorEventUtil or
		// initSensorEventUtilAsync calls reuse this instance without calling onStart again.
		if(mSensorEventUtil != null){
			mSensorEventUtil.unRegister();
		}
	}

    /**
     * 预加载拍照相关布局
     */
	public void preLayoutResourceAsync(){
		// mActivity is cast to FragmentActivity, and the loader must be initialized before the two
		// layouts are queued for preloading.
		AsyncLayoutLoader.getInstance().initLoader((FragmentActivity)mActivity);

		AsyncInflaterResource asyncResource = new AsyncInflaterResource.Builder()
				.setLayoutIds(R.layout.layout_photo_take)
				.setFrameLayoutAttr(context)
				.setTag("相机拍照保存界面")
				.build();

		AsyncLayoutLoader.getInstance().preLoadLayoutResource(asyncResource);

		AsyncInflaterResource switchCameraTip = new AsyncInflaterResource.Builder()
				.setLayoutIds(R.layout.layout_switch_camera_tip)
				.setFrameLayoutAttr(context)
				.setTag("摄像头切换提示界面")
				.build();
		AsyncLayoutLoader.getInstance().preLoadLayoutResource(switchCameraTip);
	}

	/**
	 * 提示文本获取
	 */
	public void getTipTextArray(final int currentFacing)
	{
		// Tip texts for the given facing are fetched on io and shown on the main thread if a view
		// is attached.
		Observable.just("")
				.map(new Func1<String, String[]>(){
					@Override
					public String[] call(String s) {
						return SwitchTipManager.getInstance(mActivity).getTakePhotoTipTexts(currentFacing);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String[]>()
				{
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						LogUtil.e(TAG, "onError: getTipTextArray", e);
					}

					@Override
					public void onNext(String[] tipTextStrings) {
						if (getView() != null) {
							getView().showTipView(tipTextStrings);
						}
					}
				});
	}
	
}
