/*
 * Runs a two-page camera screen whose pager holds a capture page at index 0 and a preview page at
 * index 1, with a presenter that owns the fragments, button labels, sticker switch, watermark and
 * receivers. onCreate checks the feature switch and platform support, then calls initData before
 * initView, because initData builds the adapter from the presenter's fragment list and initView
 * attaches it to the pager. initData also turns intent extras into a parameter bean and passes it
 * to the presenter. Key, focus, back, new-intent and permission callbacks are forwarded to the
 * presenter. EventBus events select pages, lock or unlock paging, and close the activity.
 */
package com.brirevan.camera.app.module.takephoto.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.brirevan.album.nsfw.sdk.AlbumNsfwSDK;
import com.brirevan.architecture.mvp.BaseFragmentActivity;
import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bean.CameraParametersBean;
import com.brirevan.camera.app.event.CloseCameraEvent;
import com.brirevan.camera.app.event.EventBusData;
import com.brirevan.camera.app.module.takephoto.adapter.TakePhotoMainAdapter;
import com.brirevan.camera.app.module.takephoto.presenter.TakePhotoMainPresenter;
import com.brirevan.camera.app.service.CameraDeleteService;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.camera.app.widget.TakePhotoViewPager;
import com.brirevan.camera.app.widget.viewpager.ForbidScrollViewPager;
import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.util.funlist.util.FuncUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view interface so the presenter can call back into finishActivity and
 * initStickerSwitch.
 */
public class TakePhotoMainActivity extends BaseFragmentActivity<ITakePhotoMainActivityView, TakePhotoMainPresenter> implements ITakePhotoMainActivityView {

    private static final String TAG = "TakePhotoMainActivity";

    /**
     * Pager indices that dealPageSelected matches to choose which event to post.
     */
    private static final int TAKE_PHOTO_POSITION = 0;
    private static final int PHOTO_PREVIEW_POSITION = 1;

    private TakePhotoViewPager mVpMain;
    private TakePhotoMainAdapter mMainAdapter;
    private CameraParametersBean mCameraParametersBean;
    /**
     * True only when the caller supplied both button-text extras; setVpScroll and the power-key
     * branch read it.
     */
    private boolean isJumpFromOtherApp = false;

    /**
     * Taken from EXTRA_OUTPUT; when it is empty the screen works as the plain camera, otherwise as
     * a capture for a third party.
     */
    private String savePath;

    /**
     * Set by the presenter through initStickerSwitch and read by setVpScroll when it decides
     * whether to lock paging.
     */
    private boolean mStickerSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before setContentView, so nothing else is initialised when the feature switch is
        // off.
        if (!ModuleUtils.isCameraPictureFunSwitchOpen(this)) {
            ToastUtil.showShortCover(this, getString(R.string.camera_funswitchopen_is_no));
            finish();
            return;
        }

        // 停止相册后台识别
        AlbumNsfwSDK.getInstance(this).stopRecognize();

        setContentView(R.layout.activity_take_photo);
        LogUtil.d(TAG, "onCreate");

        // The isFinishing check stops a second finish call when finish has already been requested.
        if (!FuncUtil.supportTakePhotoAndAlbum() && !isFinishing()) {
            finish();
            return;
        }
        long t = System.currentTimeMillis();

        // The order matters because initView hands the pager mMainAdapter, which only initData
        // creates.
        initData();
        initView();

        CameraDeleteService.startCameraDeleteService(this);
        LogUtil.d(TAG, "onCreate finish, coast:" + (System.currentTimeMillis() - t) + "ms. hasCode: " + hashCode());

    }

    @Override
    public void initView() {
        mVpMain = findViewById(R.id.vp_main);
        // Keeps pages up to two away from the current one alive, so swiping between capture and
        // preview does not rebuild their fragments.
        mVpMain.setOffscreenPageLimit(2);
        mVpMain.setAdapter(mMainAdapter);
        mVpMain.addOnPageChangeListener(mPageChangeListener);

        // 初始化贴纸开关和水印
        presenter.initStickerSwitch();
        presenter.initWatermark();
    }

    /**
     * Can only lock paging; it never unlocks it. With the sticker switch on and a launch from
     * another app, paging is locked whether or not the album is empty; otherwise an empty album is
     * what locks it.
     */
    private void setVpScroll() {
        if (mStickerSwitch && (FuncUtil.supportSwitchCamera() || isJumpFromOtherApp)) {
            LogUtil.i(TAG, "setVpScroll: forbid scroll by sticker.");
            mVpMain.setForbidScroll(true);
        } else if (presenter.checkIsAlbumEmpty()) {
            LogUtil.i(TAG, "setVpScroll: album is empty. ");
            mVpMain.setForbidScroll(true);
        }
        LogUtil.i(TAG, "initView.");
    }

    @Override
    public void initData() {
        // The guard matters because EventBus rejects registering a subscriber that is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 先判断是否在充电,在充电需要finish
        if (!SystemProperties.getBoolean("persist.sys.charge.usable", false) && SystemUtil.isCharging(getApplicationContext())) {
            LogUtil.w(TAG, "now is charging!");
            finish();
            return;
        }

        Intent intent = getIntent();

        String targetIntent = intent.getStringExtra("targetIntent");
        CameraApplication.setTargetIntent(targetIntent);
        LogUtil.d(TAG, "initData: targetIntent = " + targetIntent);

        savePath = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
        mCameraParametersBean = new CameraParametersBean();

        //初始化相机参数
        getCameraParameters(intent);

        String leftButtonText = intent.getStringExtra("com.brirevan.camera.LEFT_BUTTON_TEXT");
        String rightButtonText = intent.getStringExtra("com.brirevan.camera.RIGHT_BUTTON_TEXT");
        // If only one label is supplied, the launch counts as not from another app and the missing
        // label falls back to its default; for example, a left label alone keeps that label and
        // gets "save" on the right.
        if (TextUtils.isEmpty(leftButtonText) || TextUtils.isEmpty(rightButtonText)) {
            isJumpFromOtherApp = false;

            if (TextUtils.isEmpty(leftButtonText)) {
                leftButtonText = getString(R.string.cancel);
            }

            if (TextUtils.isEmpty(rightButtonText)) {
                rightButtonText = getString(R.string.save);
            }
        } else {
            isJumpFromOtherApp = true;
        }
        presenter.setButtonText(leftButtonText, rightButtonText);
        presenter.setCameraParameters(mCameraParametersBean);

        // Both branches make the same call; the camera case passes null so the presenter gets no
        // output path.
        if (TextUtils.isEmpty(savePath)) {
            // 相机
            presenter.initFragmentData(isJumpFromOtherApp, null);
        } else {
            // 第三方
            presenter.initFragmentData(isJumpFromOtherApp, savePath);
        }

        // The list comes from presenter.initFragmentData just above, so the two calls must stay in
        // this order.
        mMainAdapter = new TakePhotoMainAdapter(getSupportFragmentManager());
        mMainAdapter.setFragmentList(presenter.getFragmentData());

        //注册广播
        presenter.registeWeiChatVideoBrocastReceiver(getApplicationContext());

        LogUtil.i(TAG, "initData: finish.");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        // Replacing the stored intent makes later getIntent calls return the newest launch, not
        // the one from onCreate.
        setIntent(intent);
        presenter.dispatchOnNewIntent(intent);
    }

    @Override
    protected void onResume() {
        LogUtil.i(TAG, "onResume: ");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.i(TAG, "onPause: ");
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy: ");
        super.onDestroy();
        // Pairs with the registration in initData, so events stop reaching this destroyed
        // instance.
        EventBus.getDefault().unregister(this);
        presenter.unregisWeiChatVideoBrocasReceiver(getApplicationContext());

        mCameraParametersBean = null;
        savePath = null;
        CameraApplication.generateEcFile();
        LogUtil.i(TAG, "onDestroy: finish.");
    }

    @Override
    public TakePhotoMainPresenter createPresenter() {
        return new TakePhotoMainPresenter(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter sees every key press first; the result still comes from the default
        // handling, so key events are never consumed here.
        presenter.dispatchOnKeyDown(keyCode, event);

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The custom pager's listener also reports swipe velocity and duration with each page
     * selection; they are only logged.
     */
    private ForbidScrollViewPager.OnPageChangeListener mPageChangeListener = new ForbidScrollViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int oldPosition, int position, int velocity, long duration) {
            LogUtil.d(TAG, "onPageSelected oldPosition = " + oldPosition + "---position = " + position
                    + "---velocity = " + velocity + "---duration = " + duration);

            dealPageSelected(position);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtil.d(TAG, "onPageScrollStateChanged state = " + state);
        }
    };

    // 处理页面切换逻辑
    private void dealPageSelected(int position) {
        //获取当前选择的页面后触发事件
        if (position == TAKE_PHOTO_POSITION) {
            // Landing on the capture page posts type 3 and landing on the preview page posts type
            // 2; positions other than 0 and 1 post nothing.
            EventBus.getDefault().post(new EventBusData(3, null));
        } else if (position == PHOTO_PREVIEW_POSITION) {
            EventBus.getDefault().post(new EventBusData(2, null));
        }
    }

    /**
     * 禁止滑动
     *
     * @param isForbid 禁止滑动
     * @param isCheck  是否检查当前无法滑动是否合理
     */
    public void setForbidScroll(boolean isForbid, boolean isCheck) {
        LogUtil.d(TAG, "setForbidScroll() called with: isForbid = [" + isForbid + "], isCheck = [" + isCheck + "]");
        // While a quick share is in progress, paging stays locked whatever isForbid says.
        if (presenter.isQuicklySharing()) {
            //快速分享时不能滑动
            mVpMain.setForbidScroll(true);
        } else {
            mVpMain.setForbidScroll(isForbid);
        }
        // With isCheck, the sticker and empty-album locks are applied again after the request; for
        // example, setForbidScroll(false, true) with an empty album leaves paging locked.
        if (isCheck) {
            setVpScroll();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.d(TAG, "onBackPressed");
        presenter.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d(TAG, "onWindowFocusChanged,hasFocus = " + hasFocus + ", hasCode: " + hashCode());
        super.onWindowFocusChanged(hasFocus);
        presenter.dispatchOnWindowFoucsChange(hasFocus);
        // Brightness is raised only when the window gains focus, not when it loses it.
        if (hasFocus) {
            presenter.brightnessUp(getWindow());
        }
    }

    @Override
    public void finishActivity() {
        LogUtil.i(TAG, "finishActivity.");
        // Skips finish when the activity is already finishing, since several close paths can lead
        // here.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void initStickerSwitch(boolean stickerSwitch) {
        // Arrives after presenter.initStickerSwitch in initView, so the paging lock is recomputed
        // as soon as the value is known.
        mStickerSwitch = stickerSwitch;
        setVpScroll();
    }

    /**
     * 处理锁屏、息屏事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CloseCameraEvent event) {
        LogUtil.i(TAG, "receive closeCameraEvent:" + event);
        if (event == null) {
            return;
        }
        // Ten listed actions close the camera from any page, action 10 goes to the power-key
        // handling, and any other value, such as 6, is ignored.
        switch (event.getAction()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:

                // 无论处于什么页面，都销毁
                presenter.dealCloseCamera(event);
                finishActivity();
                break;
            case 10://电源键
                presenter.dealPowerKey(event, isJumpFromOtherApp);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData eventData) {
        int type = eventData.getType();
        switch (type) {
            case 1:
                // Unlocks only when paging is currently locked, and passes isCheck so that sticker
                // or empty-album locks still apply afterwards.
                if (mVpMain.isForbidScroll()) {
                    setForbidScroll(false, true);
                }
                break;

            // Type 4 finishes directly without the isFinishing guard used by finishActivity.
            case 4:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 获取第三方传进来的相机参数,没有传入值,直接使用默认值
     */
    private void getCameraParameters(Intent intent) {
        //先判断是哪个摄像头,因为穿插贴纸参数的设置
        int cameraFacing = intent.getIntExtra ("com.brirevan.camera.CAMERA_FACING", -1);
        LogUtil.d (TAG, "getCameraParameters: 第三方传入的 facing " + cameraFacing);
        mCameraParametersBean.setStickerId (intent.getIntExtra ("camera_sticker_id", 0));
        // -1 means the caller gave no facing; a sticker id above 0 then selects facing 1,
        // otherwise 0. For example, sticker 5 with no facing gives 1.
        if (cameraFacing == -1) {
            //第三方未传入facing时,根据是否有贴纸决定facing
            if (mCameraParametersBean.getStickerId () > 0) {
                mCameraParametersBean.setCameraFacing (1);
            } else {
                mCameraParametersBean.setCameraFacing (0);
            }
        } else {
            mCameraParametersBean.setCameraFacing (cameraFacing);
        }

        // Reads the sticker extra a second time just for logging; the bean already holds the same
        // value.
        LogUtil.d (TAG, "initData: stickerId = " + intent.getIntExtra ("camera_sticker_id", 0));

        // Integer extras fall back to the defaults written here: quality 100, frame rate 30,
        // format 17 and rotation 0.
        mCameraParametersBean.setJpegQuality (intent.getIntExtra ("com.brirevan.camera.JPEG_QUALITY",
                100));

        mCameraParametersBean.setPreviewFrameRate (intent.getIntExtra ("com.brirevan.camera.PREVIEW_FRAME_RATE",
                30));

        mCameraParametersBean.setPreviewFormat (intent.getIntExtra ("com.brirevan.camera.PREVIEW_FORMAT",
                17));

        mCameraParametersBean.setRotation (intent.getIntExtra ("com.brirevan.camera.ROTATION",
                0));

        // Width and height stay 0 when the caller does not supply them.
        mCameraParametersBean.setPictureWidth (intent.getIntExtra ("com.brirevan.camera.PICTURE_WIDTH",
                0));

        mCameraParametersBean.setPictureHeight (intent.getIntExtra ("com.brirevan.camera.PICTURE_HEIGHT",
                0));

        String format = intent.getStringExtra ("com.brirevan.camera.PICTURE_FORMAT");
        // TextUtils.isEmpty covers both a missing and an empty extra, so either one gives the
        // default; the same holds for each string parameter below.
        if (TextUtils.isEmpty (format)) {
            mCameraParametersBean.setPictureFormat ("jpg");
        } else {
            mCameraParametersBean.setPictureFormat (format);
        }

        String antibanding = intent.getStringExtra ("com.brirevan.camera.ANTIBANDING");
        if (TextUtils.isEmpty (antibanding)) {
            mCameraParametersBean.setAntibanding ("50hz");
        } else {
            mCameraParametersBean.setAntibanding (antibanding);
        }

        String focusMode = intent.getStringExtra ("com.brirevan.camera.FOCUS_MODE");
        if (TextUtils.isEmpty (focusMode)) {
            mCameraParametersBean.setFocusMode ("continuous-picture");
        } else {
            mCameraParametersBean.setFocusMode (focusMode);
        }

        String whiteBalance = intent.getStringExtra ("com.brirevan.camera.WHITE_BALANCE");
        if (TextUtils.isEmpty (whiteBalance)) {
            mCameraParametersBean.setWhiteBalance ("auto");
        } else {
            mCameraParametersBean.setWhiteBalance (whiteBalance);
        }

        String colorEffect = intent.getStringExtra ("com.brirevan.camera.COLOR_EFFECT");
        if (TextUtils.isEmpty (colorEffect)) {
            mCameraParametersBean.setColorEffect ("none");
        } else {
            mCameraParametersBean.setColorEffect (colorEffect);
        }

        String sceneMode = intent.getStringExtra ("com.brirevan.camera.SCENE_MODE");
        if (TextUtils.isEmpty (sceneMode)) {
            mCameraParametersBean.setSceneMode ("auto");
        } else {
            mCameraParametersBean.setSceneMode (sceneMode);
        }
        // The zoom value depends on the facing chosen above, so it has to be set after the facing
        // logic.
        if (CameraUtils.enableFovCamera (mCameraParametersBean.getCameraFacing ())) {
            mCameraParametersBean.setZoomValue (14);
        } else {
            mCameraParametersBean.setZoomValue (0);
        }
        LogUtil.d (TAG, "set camera parameters finished");
    }

    public void setWindowBackground(Drawable drawable) {
        // Replaces the whole window background with the given drawable.
        getWindow().setBackgroundDrawable(drawable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to the presenter without calling the superclass method.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
