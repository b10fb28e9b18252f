/*
 * Drives the legacy android.hardware.Camera API for a camera view. It opens the camera for the
 * current facing, configures it, runs preview into the view's surface, and handles zoom, focus,
 * capture and camera switching. onStart opens the camera and applies parameters. Whichever of
 * onStart or onSurfaceAvailable finds both camera and surface ready calls bindToSurface, which
 * goes through applySizesAndStartPreview to setPreviewCallBack and then onStartPreview. Surface
 * and capture work is posted through schedule to mHandler, so those tasks run one after another in
 * post order. The capture flags are shared between preview start and capturePicture, and the zoom
 * ratio list read at preview start feeds all three zoom ratio getters.
 */
package com.brirevan.camera.app.widget.cameraview.core;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.module.config.CameraConfigManager;
import com.brirevan.camera.app.util.CameraQcUtils;
import com.brirevan.camera.app.util.CameraStragetyHelper;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.FacingUtil;
import com.brirevan.camera.app.widget.cameraview.views.StickerTexturePreview;
import com.brirevan.log.LogUtil;
import com.brirevan.snapdragon.camera.util.KpiLogUtil;
import com.brirevan.snapdragon.camera.util.KpiManager;
import com.brirevan.ultraframework.hardware.CameraParametersEx;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.io.IOException;
import java.util.List;

/**
 * Serves as both the camera's error callback and its face detection listener. onStart registers
 * the error callback and onStartPreview registers the face listener, so both report back to this
 * instance.
 */
@SuppressWarnings("deprecation")
public class Camera1 extends CameraController implements Camera.ErrorCallback,
        Camera.FaceDetectionListener {

	private static final String TAG = "Camera1";

	private static final boolean DEBUG = false;
	private static final int JPEG_QUALITY_100 = 100;
	private Camera mCamera;

	/**
	 * Becomes true once applySizesAndStartPreview starts preview without an exception. It is
	 * cleared as soon as takePicture is issued and set again in the JPEG callback; capturePicture
	 * will not shoot while it is false.
	 */
	private boolean safeToTakePicture = false;
	private boolean mIsFocusAreaSupported;
	private boolean isOpenWatermark;
	/**
	 * Recorded by capturePicture(boolean). Together with isOpenWatermark, which
	 * setCameraParameters gets back from CameraQcUtils, it decides whether a watermark behavior
	 * event is logged.
	 */
	private boolean needWatermark = false;

	/**
	 * Zoom ratios from Camera.Parameters.getZoomRatios, scaled by 100 (100 means 1.0x) and indexed
	 * by zoom value. The list is filled only in applySizesAndStartPreview.
	 */
	private List<Integer>               ratios;
	private int                        frontCameraPhotoMode = 0;
	private int                        backCameraPhotoMode = 0;
	/**
	 * The photo mode currently applied to the back camera's picture size. It starts equal to
	 * backCameraPhotoMode and is switched by updateBackCameraPhotoMode when onSetZoom crosses the
	 * 5.9x threshold.
	 */
	private int                        backCameraPhotoCurrentMode = 0;
	private CameraStragetyHelper cameraHelper;
    private boolean showFirstFrame = false;

    /**
     * Camera id that means no camera matched the facing; onStart then opens the default camera
     * with Camera.open() and no id.
     */
    private int UNKNOWN_CAMERA_INDEX = -1;

	/**
	 * Saved user settings that setCameraParameters prefers over defaults. When this is null, a
	 * smaller fixed default set is applied instead.
	 */
	private CameraParametersBean mCameraParameters = null;

	public int mPreviewWidth;
	public int mPreviewHeight;

    /**
     * Sensor angle for currentCameraId, refreshed on each onStart after the id is recomputed.
     */
    public int mAngle;

    /**
     * Makes setNormalPreviewCallBack start face detection only once per preview. onStopPreview and
     * the JPEG callback clear it, so the next preview setup starts detection again.
     */
    private boolean mIsFaceDetecting = false;

	/**
	 * Stores both photo modes as given and starts the back camera's current mode equal to its
	 * configured mode. currentCameraFacing is not set by this constructor.
	 */
	public Camera1(CameraView.CameraCallbacks cameraCallbacks,
                   int frontCameraPhotoMode,
                   int backCameraPhotoMode) {
        super(cameraCallbacks);
        this.frontCameraPhotoMode = frontCameraPhotoMode;
        this.backCameraPhotoMode = backCameraPhotoMode;
        this.backCameraPhotoCurrentMode = backCameraPhotoMode;
		cameraHelper = new CameraStragetyHelper();
	}

	/**
	 * Also takes saved parameters and a starting facing. When FuncUtil.supportSwitchCamera is
	 * false, the facing is forced to the front camera whatever value was passed. The toString log
	 * dereferences cameraParameters, so it must be non-null here.
	 */
	public Camera1(CameraView.CameraCallbacks cameraCallbacks,
                   int frontCameraPhotoMode,
                   int backCameraPhotoMode,
                   CameraParametersBean cameraParameters,
                   int currentCameraFacing) {
		super(cameraCallbacks);
        this.frontCameraPhotoMode = frontCameraPhotoMode;
        this.backCameraPhotoMode = backCameraPhotoMode;
        this.backCameraPhotoCurrentMode = backCameraPhotoMode;
		cameraHelper = new CameraStragetyHelper();
		mCameraParameters = cameraParameters;
		if (FuncUtil.supportSwitchCamera()) {
			this.currentCameraFacing = currentCameraFacing;
		} else {
			this.currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		LogUtil.d(TAG, mCameraParameters.toString());
	}

	/**
	 * Posts task to mHandler so camera work runs in post order on that handler's thread. When
	 * ensureCameraAvailable is true, availability is checked when the task runs, not when it is
	 * posted, and the task is silently dropped if the camera is gone by then.
	 */
	private void schedule(final boolean ensureCameraAvailable, final Runnable task) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (ensureCameraAvailable && !isCameraAvailable()) {
					return;
				}
				task.run();
			}
		});
	}

    @Override
	public void onSurfaceAvailable() {
		LogUtil.i(TAG, "Size is" + mPreview.getSurfaceSize());
		// Passes false because shouldBindToSurface already checks isCameraAvailable, along with
		// the preview and the camera.
		schedule(false,
            new Runnable() {
                      @Override
                      public void run() {
                          if (shouldBindToSurface()) {
                              LogUtil.i(TAG,"Inside handler. About to bind.");
                              try {
                                  bindToSurface();
                              } catch (Exception e) {
                                  LogUtil.e(TAG,"Exception while binding camera to preview.", e);
                                  if (mCameraCallbacks != null) {
                                      mCameraCallbacks.dispatchError(
                                          new CameraException(new Throwable(
                                              CameraApplication.getAppContext()
                                                  .getString(R.string.camera_open_failed))));
                                  }
                              }
                          }
                      }
                  });
	}

    @Override
	public void onSurfaceChanged() {
		LogUtil.i(TAG, "onSurfaceChanged, size is" + mPreview.getSurfaceSize());
		schedule(true, new Runnable() {
			@Override
			public void run() {
                // The preview size is fixed
                Size previewSize = new Size(360, 320);
                if (previewSize.equals(mPreviewSize)) {
                    return;
				}
				LogUtil.i(TAG,"onSurfaceChanged:Computed a new preview size. Going on.");
				mPreviewSize = previewSize;
				// A stopPreview failure is only logged, so the restart below still runs.
				try {
					mCamera.stopPreview();
				} catch (Exception e) {
					LogUtil.e(TAG, "stopPreview failed:", e);
				}
				applySizesAndStartPreview();
			}
		});
	}

	/**
	 * Requires an available camera, a preview that exists and is ready, and an open camera.
	 * onStart and onSurfaceAvailable both test this, so whichever of camera open or surface
	 * readiness comes last performs the bind.
	 */
	private boolean shouldBindToSurface() {
		return isCameraAvailable()
			&& mPreview != null
			&& mPreview.isReady() && mCamera != null;
	}

	/**
	 * Records the fixed preview size so a later onSurfaceChanged with the same size is a no-op,
	 * then configures and starts preview.
	 */
	private void bindToSurface() {
		LogUtil.i(TAG, "bindToSurface: Started");
        Size previewSize = new Size(360, 320);
        mPreviewSize = previewSize;

		applySizesAndStartPreview();
	}

    @Override
	public void onStartPreview() {
		LogUtil.e(TAG, "startPreview start");
		if (mIsCapturingImage) {
			LogUtil.w(TAG, "startPreview: is capturing image. can't start preview.");
			return;
		}
		mCamera.setFaceDetectionListener(this);

		mCamera.setAutoFocusMoveCallback(mAutoFocusMoveCallback);

		// A StickerTexturePreview supplies a SurfaceTexture that may still be null. In that case
		// preview is not started at all and only a debug line is logged.
		if (mPreview instanceof StickerTexturePreview) {
			SurfaceTexture surfaceTexture = ((StickerTexturePreview) mPreview).getOutput();
			if (surfaceTexture != null){
				try {
					mCamera.setPreviewTexture(surfaceTexture);
					mCamera.startPreview();
				} catch (IOException e) {
					LogUtil.e(TAG, "onStartPreview: ", e);
					if (mCameraCallbacks != null) {
						mCameraCallbacks.dispatchError(
								new CameraException(new Throwable(
										CameraApplication.getAppContext()
												.getString(R.string.camera_open_failed))));
					}
				}
			}else {
				LogUtil.d(TAG, "onStartPreview: but stickerTexturePreview.getOutput() is null");
			}

		} else {
            // Other previews choose holder or texture binding from their declared output class. An
            // IOException from binding or starting is reported to callbacks as camera_open_failed.
            Object output = mPreview.getOutput();
            try {
                if (mPreview.getOutputClass() == SurfaceHolder.class) {
                    mCamera.setPreviewDisplay((SurfaceHolder)output);
                } else {
                    mCamera.setPreviewTexture((SurfaceTexture)output);
                }
                mCamera.startPreview();
            }  catch (IOException e) {
                if (mCameraCallbacks != null) {
                    mCameraCallbacks.dispatchError(
                            new CameraException(new Throwable(
                                    CameraApplication.getAppContext()
                                            .getString(R.string.camera_open_failed))));
                }
            }
        }
    }

    @Override
    public void onRestartPreview() {
        LogUtil.i(TAG, "onRestartPreview: execute stopPreview.");
        onStopPreview();
        Size previewSize = CameraConfigManager.getInstance().getPreviewSize(currentCameraFacing, isStickerOpen);
        Camera.Parameters mParams = mCamera.getParameters();

        mParams.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        setCameraParameters(mParams);
        setPreviewCallBack();
        onStartPreview();
        LogUtil.i(TAG, "onRestartPreview: finish.");

    }

	/**
	 * Notifies callbacks of the size change first, then reads the preview format and zoom ratios
	 * for later use, sets preview and picture size, and starts preview. safeToTakePicture ends up
	 * true only if setting the callbacks and starting preview throw nothing out to this method.
	 */
	private void applySizesAndStartPreview() {
		LogUtil.i(TAG,"Dispatching onCameraPreviewSizeChanged.");
		mCameraCallbacks.onCameraPreviewSizeChanged();

        Camera.Parameters mParams = mCamera.getParameters();

		mPreviewFormat = mParams.getPreviewFormat();

		// ratios is assigned only here, so the zoom ratio getters reflect the camera as it was at
		// the last preview start.
		ratios = mParams.getZoomRatios();

        Size previewSize = CameraConfigManager.getInstance().getPreviewSize(currentCameraFacing, isStickerOpen);
		mParams.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());

		// The picture size is chosen by cameraHelper from the front and back photo modes and the
		// current facing, then written together with the preview size.
		cameraHelper.setPictureSize(mParams, frontCameraPhotoMode, backCameraPhotoMode, currentCameraFacing);
		mCamera.setParameters(mParams);

		LogUtil.d(TAG, "Starting preview with startPreview()."
            + "previewHeight:" + mParams.getPreviewSize().height
            + " previewWidth:" + mParams.getPreviewSize().width
            + " pictureHeight:" + mParams.getPictureSize().height
            + " pictureWidth:" + mParams.getPictureSize().width);

		try {
			setPreviewCallBack();
			onStartPreview();
			safeToTakePicture = true;
			LogUtil.d(TAG, "start preview");
		} catch (Exception e) {
			LogUtil.e(TAG, "start preview fail:", e);
			safeToTakePicture = false;
		}

		LogUtil.i(TAG,"Started preview.");
	}

	/**
	 * One reusable frame buffer for the sticker preview. It is allocated from the preview size
	 * only while still null and then kept across restarts.
	 */
	private byte[] preViewBuffer;

    @Override
    public void setPreviewCallBack() {
		setNormalPreviewCallBack();
    }

    /**
     * Resets showFirstFrame so the next frame fires onFirstFrame exactly once, then installs a
     * frame callback suited to the preview type. It also starts face detection when that is
     * supported and not already running.
     */
    private void setNormalPreviewCallBack() {
        LogUtil.d(TAG, "setNormalPreviewCallBack: ");
        showFirstFrame = false;
        if (mPreview instanceof StickerTexturePreview) {
			// Buffer size follows the NV21 layout; for example, a 640x480 preview needs 640 * 480
			// * 3 / 2 = 460800 bytes.
			if (preViewBuffer == null) {
				Camera.Parameters mParams = mCamera.getParameters();
				Camera.Size previewSize = mParams.getPreviewSize();
				LogUtil.w(TAG, "startPreview: previewSize width: " + previewSize.width+ ", height: " + previewSize.height);
				// NV21 frame: width * height * 3 / 2 bytes
				preViewBuffer = new byte[previewSize.width * previewSize.height * 3 / 2];
			}
			// With buffered callbacks the camera delivers a frame only when a buffer is queued.
			// The callback re-queues the same buffer before handing the frame to the sticker
			// preview with fixed 320 and 360 dimensions, and the first addCallbackBuffer after
			// registration is what gets the first frame delivered.
			mCamera.setPreviewCallbackWithBuffer(
				(data, camera) -> {
					if (!showFirstFrame) {
						LogUtil.d(TAG, "onPreviewFrame:" + data.length);
						showFirstFrame = true;
						if (mCameraCallbacks != null) {
							mCameraCallbacks.onFirstFrame();
						}
					}
					// mCamera may already be null here if a frame arrives after onStop has cleared
					// it.
					if (mCamera != null) {
						mCamera.addCallbackBuffer(preViewBuffer);
					}
					((StickerTexturePreview) mPreview)
						.onPreviewFrame(data, 320, 360, getCurrentCameraFacing());
				}
			);
			mCamera.addCallbackBuffer(preViewBuffer);
		} else {
            // Non-sticker previews only need to learn that the first frame arrived. A one-shot
            // callback therefore logs the first-frame KPI marker and notifies the callbacks.
            mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] bytes, Camera camera) {
                    if (!showFirstFrame) {
                        KpiLogUtil.i(TAG, KpiLogUtil.ON_FIRST_PREVIEW_FRAME);
                        LogUtil.d(TAG, "onPreviewFrame:" + bytes.length);
                        showFirstFrame = true;
                        if (mCameraCallbacks != null) {
                            mCameraCallbacks.onFirstFrame();
                        }
                    }
                }
            });
        }

		// The flag is set even when startFaceDetection throws, so a failed start is not retried
		// until onStopPreview or a finished capture clears it.
		if (FuncUtil.supportFaceDetection()) {
			if (!mIsFaceDetecting) {
				try{
					LogUtil.i(TAG, "onPreviewFrame: startFaceDetection.");
					mCamera.startFaceDetection();
				}catch (Exception e){
					LogUtil.e(TAG, "onPreviewFrame: face detection error. ", e);
				}
				mIsFaceDetecting = true;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setZSLMode(Camera.Parameters params, String value) {
		CameraParametersEx.setZSLMode(params, value);
	}

	@Override
	void onStart() {
		LogUtil.i(TAG,"Camera1 onStart().");
        resetZoomValue();
		if (isCameraAvailable()) {
			LogUtil.w(TAG,"Camera not available. Should not happen.");
			onStop(); //cleanup
		}
        // The id is recomputed from the facing on every start, so a facing set through
        // setCameraFacing takes effect here.
        currentCameraId = FacingUtil.getCameraIdByFacing(currentCameraFacing);
        mAngle = CameraUtils.getCameraAngleById(currentCameraId);
        LogUtil.d(TAG, "currentCameraId =" + currentCameraId);

        KpiLogUtil.i(TAG, KpiLogUtil.CAMERA_OPEN_START);
        try {
            if (currentCameraId == UNKNOWN_CAMERA_INDEX) {
                mCamera = Camera.open();
            } else {
                mCamera = Camera.open(currentCameraId);
            }
            KpiLogUtil.i(TAG, KpiLogUtil.CAMERA_OPEN_FINISH);
            if (mCamera == null) {
                if (mCameraCallbacks != null) {
                    mCameraCallbacks.dispatchError(
                            new CameraException(new Throwable(
                                    CameraApplication.getAppContext()
                                            .getString(R.string.camera_open_failed))));
                }
                LogUtil.i(TAG, "camera open failed, cameraIndex:" + currentCameraId);
                return;
            }
            mCamera.setErrorCallback(this);

            LogUtil.i(TAG,"Applying default parameters.");
            Camera.Parameters parameters = mCamera.getParameters();

            setCameraParameters(parameters);
            initializeCapabilities(parameters);

            if (shouldBindToSurface()) {
                LogUtil.i(TAG,"shouldBindToSurface");
                bindToSurface();
            }
            LogUtil.i(TAG,"Ended");
        } catch (Exception e) {
            LogUtil.e(TAG, "camera open failed: "+ e);
            if (mCameraCallbacks != null) {
                mCameraCallbacks.dispatchError(
                        new CameraException(new Throwable(
                                CameraApplication.getAppContext().getString(
                                        R.string.camera_open_failed))));
            }
        }
	}

	@Override
	void onStop() {
        LogUtil.i(TAG, "Camera1 onStop() About to clean up.");
		CameraException temp = null;
		if (mCamera != null) {
			onStopPreview();
			try {
				LogUtil.i(TAG,"Clean up.Releasing camera.thread:"
                    + Thread.currentThread().getName() + " id:"+ Thread.currentThread().getId());
				mCamera.release();
				LogUtil.i(TAG,"Clean up.Released camera.");
			} catch (Exception e) {
				temp = new CameraException(e);
				LogUtil.w(TAG, "Clean up.Exception while releasing camera.", e);
			}
		}
		mCamera = null;
		mPreviewSize = null;
		mIsCapturingImage = false;
		LogUtil.w(TAG,"Clean up.Returning.");
		if (temp != null) {
			throw temp;
		}
	}

	/**
	 * Returns at once when no camera is open. It detaches both kinds of frame callback before
	 * stopping so no more frames reach the preview, clears the face detection flag so the next
	 * preview setup starts detection again, and logs rather than throws stopPreview errors.
	 */
	public void onStopPreview() {
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallbackWithBuffer(null);
		mCamera.setPreviewCallback(null);
		if (FuncUtil.supportFaceDetection()) {
			if (mIsFaceDetecting) {
				LogUtil.i(TAG, "onStop: stopFaceDetection.");
				mIsFaceDetecting = false;
			}
		}
		try {
			LogUtil.i(TAG,"Clean up.Stopping preview.");
			mCamera.stopPreview();
			LogUtil.i(TAG,"Clean up.Stopped preview.");
		} catch (Exception e) {
			LogUtil.w(TAG, "Clean up.Exception while stopping preview.", e);
		}
	}

    @Override
	void setCameraFacing(int currentCameraFacing) {
		this.currentCameraFacing = currentCameraFacing;
	}

    @Override
	void setCameraParameters(CameraParametersBean cameraParametersBean) {
		mCameraParameters = cameraParametersBean;
	}

	@Override
	void onSwitchCamera() {
        KpiLogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_START);
		if (currentCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		} else {
			currentCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
        currentCameraId = FacingUtil.getCameraIdByFacing(currentCameraFacing);
		// Camera1 closes the current camera and opens the new one
		switchStop();
        KpiLogUtil.i(TAG, KpiLogUtil.SWITCH_CAMERA_CLOSE);
		switchStart();
	}

    /**
     * onSetAutoFocusMode uses this to skip tap focus on the front camera.
     */
    public boolean isFrontCamera() {
        LogUtil.i(TAG, "isFrontCamera: current facing: " + currentCameraFacing);
        return currentCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

	@Override
	void onSetZoom(int zoomValue) {
        if (mCamera == null) {
            LogUtil.w(TAG,"setZoom but camera is null.");
            return;
        }
        LogUtil.d(TAG, "parameters.before setZoom:" + zoomValue + " curZoomValue:" + curZoomValue);
		Camera.Parameters parameters = mCamera.getParameters();
		if (parameters.isZoomSupported()) {
			curZoomValue = zoomValue;
			if (curZoomValue < 0) {
				curZoomValue = 0;
			} else if (curZoomValue > parameters.getMaxZoom()) {
				curZoomValue = parameters.getMaxZoom();
			}
			LogUtil.d(TAG, "parameters.setZoom:" + curZoomValue);
			try {
				parameters.setZoom(curZoomValue);
			} catch (Exception e) {
				LogUtil.e(TAG, "camera setZoom failed");
			}
			LogUtil.d(TAG, "curZoomValue = " + curZoomValue + " , getCurZoomRatio() = " + getCurZoomRatio());
			// Above 5.9x the back mode switches to 1; otherwise it goes back to the configured
			// back mode. updateBackCameraPhotoMode ignores unchanged modes, so the picture size
			// changes only when the threshold is crossed. For example, a ratio entry of 600 gives
			// 6.0 and switches, while 590 gives 5.9 and does not.
			if (getCurZoomRatio() > 5.9) {
				updateBackCameraPhotoMode(parameters, 1);
			}else {
				updateBackCameraPhotoMode(parameters, backCameraPhotoMode);
			}
			// The focus mode is reset to continuous picture on every zoom change when the camera
			// supports it, so any tap-to-focus state set by onSetAutoFocusMode is replaced.
			if (isContainValue(parameters.getSupportedFocusModes(),
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			mCamera.setParameters(parameters);
		} else {
			LogUtil.d(TAG, "setZoom but isZoomSupported is false!");
		}
	}

	@Override
	void onSetAutoFocusMode(List<Camera.Area> focusAreas, Camera.AutoFocusCallback autoFocusCallback) {
		LogUtil.i(TAG, "onSetAutoFocusMode.");
        if (mCamera == null) {
            LogUtil.w(TAG, "onSetAutoFocusMode: camera is null.");
            return;
        }
		if(isFrontCamera()){
			LogUtil.w(TAG, "onSetAutoFocusMode: isFrontCamera, can't set AutoFocusMode.");
			return;
		}

        Camera.Parameters cameraParameters = mCamera.getParameters();
		if (focusAreas != null) {
			cameraParameters.setFocusAreas(focusAreas);
		}
		cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		mCamera.setParameters(cameraParameters);
		// cancel any previous auto focus operation
		mCamera.cancelAutoFocus();
        mCamera.autoFocus(autoFocusCallback);
		KpiLogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_START);
	}

    @Override
	void onSetContinuousFocusMode() {
		LogUtil.i(TAG, "onSetContinuousFocusMode.");
        if (mCamera == null) {
            LogUtil.w(TAG, "onSetContinuousFocusMode: camera is null.");
            return;
        }
        mCamera.cancelAutoFocus();
		Camera.Parameters cameraParameters = mCamera.getParameters();
		cameraParameters.setFocusAreas(null);
		cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

		mCamera.setParameters(cameraParameters);
	}

    @Override
	void onSetSnapshotPictureFlip(String value) {
        if (mCamera == null) {
            LogUtil.w(TAG, "onSetSnapshotPictureFlip: camera is null.");
            return;
        }
        LogUtil.i(TAG, "onSetSnapshotPictureFlip: " + value);
		Camera.Parameters cameraParameters = mCamera.getParameters();
		cameraParameters.set("snapshot-picture-flip", value);
		mCamera.setParameters(cameraParameters);

	}

    @Override
	public int getCurZoomValue() {
		return curZoomValue;
	}

	@Override
	public boolean isCameraFocusAreaSupported() {
		return mIsFocusAreaSupported;
	}

	@Override
	public float getCurZoomRatio() {
        if (mCamera == null) {
            LogUtil.w(TAG,"getCurZoomRatio but camera is null.");
            return 0;
        }
        float mRatio;
		if (curZoomValue >= ratios.size()) {
			mRatio = 1f;
		} else {
			mRatio = ratios.get(curZoomValue) / 100.0f;
		}

		return mRatio;
	}

    @Override
	public Camera.Parameters getParameters() {
        if (mCamera == null) {
            LogUtil.w(TAG,"getParameters but camera is null.");
            return null;
        }
        if (!isCameraAvailable()) {
            LogUtil.d(TAG, "getParameters: but isCameraAvailable is false");
            return null;
        }
		Camera.Parameters parameters = null;
		try {
			parameters = mCamera.getParameters();
		} catch (Exception e) {
			LogUtil.e(TAG, "getParameters: ", e);
		}
        return parameters;
    }

    @Override
    public float getMinZoomRatio() {
        if (CollectionUtil.isEmpty(ratios)) {
            return 0f;
        }
        return ratios.get(0)/100f;
    }

    @Override
	public float getMaxZoomRatio() {
        if (CollectionUtil.isEmpty(ratios)) {
            return 0f;
        }
		return ratios.get(ratios.size()-1) /100f;
	}

    @Override
	public int getAddDoubleZoomValue() {
        if (mCamera == null) {
            LogUtil.w(TAG,"getAddDoubleZoomValue but camera is null.");
            return 0;
        }
        Camera.Parameters parameters = mCamera.getParameters();
		return CameraUtils.getAddDoubleZoomValue(parameters, curZoomValue);
	}

    @Override
	public int getSubDoubleZoomValue() {
        if (mCamera == null) {
            LogUtil.w(TAG,"getSubDoubleZoomValue but camera is null.");
            return 0;
        }
        Camera.Parameters parameters = mCamera.getParameters();
		return CameraUtils.getSubDoubleZoomValue(parameters, curZoomValue);
	}

	@Override
	public void onError(int error, Camera camera) {
		// Only errors 100 and 2 are treated as recoverable
		if (100 != error && 2 != error) {
			LogUtil.e(TAG,"Error inside the onError callback:" + error);
			throw new CameraException(new RuntimeException());
		}
		LogUtil.w(TAG,"onError: Recoverable error inside the onError: " + error);
		// Call stop, and then start again
		stopImmediately();
		start();
	}

    @Override
    void capturePicture(boolean needWatermark) {
		this.needWatermark = needWatermark;
        capturePicture();
    }

	@Override
	void capturePicture() {
		LogUtil.d(TAG, "capturePicture: scheduling");
		final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
			@Override
			public void onShutter() {
				LogUtil.v(TAG,"onShutter call.");
			}
		};
		schedule(true, new Runnable() {
			@Override
			public void run() {
				LogUtil.d(TAG, "capturePicture: performing."+mIsCapturingImage+
						" thread:"+Thread.currentThread().getName());
				if (!mIsCapturingImage && isCameraAvailable()) {
					// Set before takePicture so a second capture that runs before the JPEG arrives
					// is refused.
					mIsCapturingImage = true;

					if (safeToTakePicture) {
						try {
							final long startTakePic = System.currentTimeMillis();

							LogUtil.i(TAG, KpiLogUtil.TAKE_PICTURE_START);
							// Only the JPEG callback is supplied; the shutter and raw callbacks
							// are null.
							mCamera.takePicture(null, null,
									new Camera.PictureCallback() {
										@Override
										public void onPictureTaken(final byte[] data, Camera camera1) {
											LogUtil.i(TAG, KpiLogUtil.TAKE_PICTURE_FINISH);
											LogUtil.d(TAG, "thread debug " +
													"onPictureTaken jpeg length:" + data.length +
													" thread:" + Thread.currentThread().getName() +
													"\nPwrHistorian Camera " + "XtcPwrTakePicture:" + (System.currentTimeMillis() - startTakePic) + "ms");
											// The bytes go to processImage before the flags are
											// cleared, so a new capture cannot start while the
											// previous image is being handed over.
											mCameraCallbacks.processImage(data);
											mIsCapturingImage = false;
											safeToTakePicture = true;
											if (FuncUtil.supportFaceDetection()) {
												LogUtil.i(TAG, "onPictureTaken: stopFaceDetection.");
												mIsFaceDetecting = false;
											}
										}
									});
							// Cleared right after takePicture returns and set again by the JPEG
							// callback.
							safeToTakePicture = false;
						} catch (final Exception e) {
							LogUtil.e(TAG,"camera takePicture failed:", e);
							// Only the capture flag is cleared on failure; safeToTakePicture keeps
							// its earlier value because the line that clears it was not reached.
							mIsCapturingImage = false;
						}
					}else {
						LogUtil.w(TAG, "capturePicture but safeToTakePicture:"+safeToTakePicture);
					}
				} else { // Camera probably not ready
					LogUtil.d(TAG,"capturePicture but mIsCapturingImage:" + mIsCapturingImage
                            + "isCameraAvailable:"+ isCameraAvailable());
				}
			}
		});

		LogUtil.d(TAG, "capturePicture needWatermark:"+needWatermark+" isOpenWatermark:"+isOpenWatermark);
		// isOpenWatermark comes from the most recent setCameraParameters run.
		if (isOpenWatermark && needWatermark) {
			BehaviorEvent.addWatermarkBehavior();
		}
	}

    @Override
    public boolean cameraInstanceNotNull(){
		return mCamera!=null;
	}

	/**
	 * Each stored value is used only when the camera lists it as supported, otherwise a fixed
	 * fallback: 50Hz antibanding, 30 fps, NV21, auto white balance, no effect, auto scene. Jpeg
	 * quality outside 1..100 becomes 100. With no stored settings, a smaller default set is used.
	 * Both paths then force the mode off, set display orientation, denoise and watermark settings,
	 * and write everything in one setParameters call.
	 */
	private void setCameraParameters(Camera.Parameters parameters) {
		if (mCameraParameters != null) {
			// set focus mode
			String focusMode = mCameraParameters.getFocusMode();
			List<String> supportFocusMode = parameters.getSupportedFocusModes();
			// For example, a saved focus mode that the camera does not list falls through to
			// setDefaultFocusMode, which picks the first supported of its own choices.
			if (isContainValue(supportFocusMode, focusMode)) {
				parameters.setFocusMode(focusMode);
			} else {
				setDefaultFocusMode(parameters, supportFocusMode);
			}
			// set jpeg quality
			int jpegQuality = mCameraParameters.getJpegQuality();
			if (jpegQuality > 0 && jpegQuality <= 100) {
				parameters.setJpegQuality(jpegQuality);
			} else {
				parameters.setJpegQuality(100);
			}
			// set anti banding
			String antibanding = mCameraParameters.getAntibanding();
			List<String> supportAntibanding = parameters.getSupportedAntibanding();
			if (isContainValue(supportAntibanding, antibanding)) {
				parameters.setAntibanding(antibanding);
			} else {
				parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
			}
			// set picture size
			int pictureWidth = mCameraParameters.getPictureWidth();
			int pictureHeight = mCameraParameters.getPictureHeight();
			// A zero width or height means no saved size, so the photo-mode helper chooses the
			// picture size instead.
			if (pictureWidth != 0 && pictureHeight != 0) {
				parameters.setPictureSize(pictureWidth, pictureHeight);
			} else {
				cameraHelper.setPictureSize(parameters, frontCameraPhotoMode, backCameraPhotoMode, currentCameraFacing);
			}
			// set zoom
			LogUtil.d(TAG, "setCameraParameters setZoom:" + mCameraParameters.getZoomValue());
			// The saved zoom is applied only to the back camera; the front camera keeps the zoom
			// it opened with.
			if (currentCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				parameters.setZoom(mCameraParameters.getZoomValue());
			}
			//set rotation
			int rotation = mCameraParameters.getRotation();
			// The stored rotation is turned into a JPEG rotation for the current camera id; the
			// default path below uses 0.
			parameters.setRotation(CameraUtils.getJpegRotation(currentCameraId, rotation));
			// set preview fps
			int previewFrameRate = mCameraParameters.getPreviewFrameRate();
			List<Integer> supportPreviewFrameRate = parameters.getSupportedPreviewFrameRates();
			// The list holds boxed Integers, so contains matches by value. For example, a saved
			// rate of 24 is kept only if the camera lists 24; otherwise 30 is used.
			if (isContainValue(supportPreviewFrameRate, previewFrameRate)) {
				parameters.setPreviewFrameRate(previewFrameRate);
			} else {
				parameters.setPreviewFrameRate(30);
			}
			//set preview format
			int previewFormat = mCameraParameters.getPreviewFormat();
			List<Integer> supportPreviewFormat = parameters.getSupportedPreviewFormats();
			if (isContainValue(supportPreviewFormat, previewFormat)) {
				parameters.setPreviewFormat(previewFormat);
			} else {
				parameters.setPreviewFormat(ImageFormat.NV21);
			}
			// set white balance
			String whiteBalance = mCameraParameters.getWhiteBalance();
			List<String> supportWhiteBalance = parameters.getSupportedWhiteBalance();
			if (isContainValue(supportWhiteBalance, whiteBalance)) {
				parameters.setWhiteBalance(whiteBalance);
			} else {
				parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			}
			// set color effect
			String colorEffect = mCameraParameters.getColorEffect();
			List<String> supportColorEffect = parameters.getSupportedColorEffects();
			if (isContainValue(supportColorEffect, colorEffect)) {
				parameters.setColorEffect(colorEffect);
			} else {
				parameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
			}
			// set scene mode
			String sceneMode = mCameraParameters.getSceneMode();
			List<String> supportSceneMode = parameters.getSupportedSceneModes();
			if (isContainValue(supportSceneMode, sceneMode)) {
				parameters.setSceneMode(sceneMode);
			} else {
				parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			}
			CameraQcUtils.setPreviewFlip(mPreview.getView(), parameters, currentCameraFacing);
		} else {
			// default parameters
			parameters.setJpegQuality(100);
			cameraHelper.setPictureSize(parameters, frontCameraPhotoMode, backCameraPhotoMode, currentCameraFacing);
			CameraQcUtils.setPreviewFlip(mPreview.getView(), parameters, currentCameraFacing);
			parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
			setDefaultFocusMode(parameters, parameters.getSupportedFocusModes());
			parameters.setRotation(CameraUtils.getJpegRotation(currentCameraId, 0));
		}

		String zslMode = "off";
		LogUtil.d(TAG, "setCameraParameters: zslMode: " + zslMode);
		setZSLMode(parameters, "off");
		// Display orientation is set directly on the camera from the id and activity, separately
		// from the parameters written below.
		CameraUtils.setDisplayOrientation(mCamera, currentCameraId, activity);
        parameters.set("denoise", "denoise-on");

        // The watermark setup writes into these parameters too, and its boolean result later
        // decides whether a capture logs a watermark event.
        isOpenWatermark = CameraQcUtils.setWatermarkParameters(activity, parameters, true);
		mCamera.setParameters(parameters);
		LogUtil.d(TAG, "set camera parameters finished");
	}

	/**
	 * Picks the first supported mode among continuous picture, infinity and fixed; if none of them
	 * is listed, the focus mode is left unchanged. supportFocusMode must be non-null here.
	 */
	private void setDefaultFocusMode(Camera.Parameters parameters, List<String> supportFocusMode) {
		if (supportFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else if (supportFocusMode.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
		} else if (supportFocusMode.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
		}
	}

	/**
	 * A null list counts as not containing the value, so callers fall back to their default
	 * instead of failing.
	 */
	private <T> boolean isContainValue(List<T> values, T value) {
		return values != null && values.contains(value);
	}

	/**
	 * Caches focus-area support once per open; isCameraFocusAreaSupported returns this cached
	 * value.
	 */
	private void initializeCapabilities(Camera.Parameters parameters) {
		mIsFocusAreaSupported = CameraQcUtils.isFocusAreaSupported(parameters);
		LogUtil.i(TAG, "initializeCapabilities: isFocusAreaSupported: "+ mIsFocusAreaSupported);
	}

	/**
	 * Recomputes the picture size only when the mode actually changes. The size is set on the
	 * given parameters only, so the caller must still write them to the camera, as onSetZoom does.
	 */
	public void updateBackCameraPhotoMode(Camera.Parameters parameters,int newBackCameraPhotoMode){
		if (backCameraPhotoCurrentMode == newBackCameraPhotoMode) {
			return;
		}
		backCameraPhotoCurrentMode = newBackCameraPhotoMode;
		cameraHelper.setPictureSize(parameters, frontCameraPhotoMode, backCameraPhotoCurrentMode, currentCameraFacing);
		LogUtil.d(TAG, "updateBackCameraPhotoMode "
			+ "pictureHeight:" + parameters.getPictureSize().height
			+ " pictureWidth:" + parameters.getPictureSize().width);
	}


	@Override
	public void onFaceDetection(Camera.Face[] fcs, Camera camera) {
		if (fcs == null) {
			mFaceNum = 0;
			return;
		}
		mFaceNum = fcs.length;
	}

	/**
	 * Times continuous focus sweeps: a start records the current time in KpiManager, and an end
	 * logs the elapsed time and resets it to 0. For example, a start at 1000 ms and an end at 1250
	 * ms log 250. An end with no recorded start logs nothing. Every move is forwarded to the
	 * callbacks.
	 */
	private Camera.AutoFocusMoveCallback mAutoFocusMoveCallback = new Camera.AutoFocusMoveCallback() {
		@Override
		public void onAutoFocusMoving(boolean start, Camera camera) {
			if (start) {
				KpiLogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_MOVE_START);
				KpiManager.resetAutoFocusStartTime(System.currentTimeMillis());
			} else {
				if (KpiManager.getAutoFocusStartTime() != 0) {
					long autoFocusTime = System.currentTimeMillis() - KpiManager.getAutoFocusStartTime();
					KpiManager.resetAutoFocusStartTime(0);
					KpiLogUtil.i(TAG, KpiLogUtil.AUTO_FOCUS_MOVE_END,(autoFocusTime));
				}
			}
			if (mCameraCallbacks != null) {
				mCameraCallbacks.onAutoFocusMoving(start, camera);
			}

		}
	};
}
