/*
 * Lists share targets for one photo or video file named in the intent extras, and hands the chosen
 * target to SharePresenter. onCreate reads the extras, falling back to saved state, and registers
 * this activity as the share API's response callback. It then builds the target list and creates
 * the dialog manager. A click sets the static isSharing flag so only one share runs at a time.
 * Results come back through the IShareView methods, which show a dialog or toast and finish 1.5 s
 * later, or through onResp, which toasts by code. The flag is cleared on every result and on
 * resume, stop and destroy.
 */
package com.brirevan.camera.app.module.integrate.main.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.event.ShareEvent;
import com.brirevan.camera.app.module.integrate.main.adapter.ShareAdapter;
import com.brirevan.camera.app.module.integrate.main.presenter.SharePresenter;
import com.brirevan.camera.app.module.integrate.main.widget.ShareDialogManager;
import com.brirevan.camera.app.module.takephoto.watermark.WatermarkDrawUtils;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.camera.app.widget.albumdialog.LoadDialog;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;
import com.brirevan.shareapi.share.utils.ShareUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ShareActivity extends BaseActivity<IShareView, SharePresenter> implements IShareView, IResponseCallback {

    private static final String TAG = "ShareActivity";

    /**
     * Package names passed to ShareUtil.isInstallScene in shareFile; if the target is not
     * installed, a toast is shown and the activity closes.
     */
    public static final String SHARE_MOMENT = "com.brirevan.moment";
    public static final String SHARE_TIME_MEMORY = "com.brirevan.timememory";
    public static final String SHARE_WEICHAT = "com.brirevan.weichat";

    /**
     * Values of EXTRA_MEDIA_TYPE. The default 0 also serves as the "nothing read yet" marker in
     * the saved-state fallback checks.
     */
    public static final int SHARE_TYPE_DEFAULT = 0;
    public static final int SHARE_TYPE_VIDEO = 1;
    public static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";
    public static final String EXTRA_LIVE_PHOTO_PATH = "EXTRA_LIVE_PHOTO_PATH";
    public static final String EXTRA_MEDIA_TYPE = "EXTRA_MEDIA_TYPE";
    public static final String EXTRA_MEDIA_DES = "EXTRA_MEDIA_DES";
    public static final String EXTRA_ACTIVITY_NAME = "EXTRA_ACTIVITY_NAME";
    public static final String EXTRA_QUICK_SHARE = "EXTRA_QUICK_SHARE";
    public static final String EXTRA_QUICK_SHARE_MEDIA_TYPE = "EXTRA_QUICK_SHARE_MEDIA_TYPE";
    public static final String EXTRA_CHRISTMAS_VLOG = "EXTRA_CHRISTMAS_VLOG";
    public static final String EXTRA_FROM_SOURCE = "EXTRA_FROM_SOURCE";
    /**
     * Created at the end of onCreate; the loading dialog, success dialog and onStop all go through
     * it.
     */
    protected ShareDialogManager shareDialogManager;

    private RecyclerView rvShare;
    private String filePath;
    private String livePhotoPath;
    private int mShareMediaType = SHARE_TYPE_DEFAULT; // 分享媒体类型，视频/拍照
    private boolean mIsFromQuickShare = false; // 是否来自快速分享
    private int mQuickShareMediaType; // 快速分享类型，视频/拍照
    private String mDes;
    /**
     * Created once in onCreate and reused by onNewIntent, so every later intent reaches the same
     * callback object.
     */
    private IXTCCallback xtcCallback;
    /**
     * Created lazily by showLoadView and reused for every later show or dismiss.
     */
    private LoadDialog loadDialog;
    /**
     * Static, so it is shared by every instance and survives after an activity finishes; it stays
     * set until setShareEventListener replaces it.
     */
    private static IShareEvent mShareEventListener;
    /**
     * Static and volatile, so one share in progress blocks clicks in any instance until a result
     * arrives or a lifecycle callback clears it.
     */
    public static volatile boolean isSharing;

    /**
     * True only when EXTRA_FROM_SOURCE equals FROM_SINGLE_ALBUM; it gates every hideAlbumMulti
     * call.
     */
    private boolean isFromSingleAlbum = false;

    //分享的来源
    public static final String FROM_ALBUM  = "album"; //多选分享
    public static final String FROM_VIDEO  = "video"; //视频播放分享
    public static final String FROM_SINGLE_ALBUM  = "single_album";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: dealIntent sets the media types that initData passes to the
        // presenter, and initView must find rvShare before initData attaches the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        dealIntent(savedInstanceState);
        initShareCallback();
        initView();
        initData();
        tryInitPopWindow();
    }

    /**
     * With no extras, every field keeps its default. The saved bundle is used only when the intent
     * left both the path and the media type unset.
     */
    private void dealIntent(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            filePath = bundle.getString(EXTRA_FILE_PATH);
            LogUtil.i(TAG, "get file path = " + filePath);
            livePhotoPath = bundle.getString(EXTRA_LIVE_PHOTO_PATH, null);
            mShareMediaType = bundle.getInt(EXTRA_MEDIA_TYPE, SHARE_TYPE_DEFAULT);
            mIsFromQuickShare = bundle.getBoolean(EXTRA_QUICK_SHARE, false);
            mDes = bundle.getString(EXTRA_MEDIA_DES, null);
            LogUtil.d(TAG, "mDes:" + mDes);
            mQuickShareMediaType = bundle.getInt(EXTRA_QUICK_SHARE_MEDIA_TYPE, SHARE_TYPE_DEFAULT);
            // Handing the quick-share type and description to the presenter here means they are
            // already set when initData asks it for the target list.
            presenter.setQuickShareMediaType(mQuickShareMediaType);
            presenter.setDesc(mDes);
            // Calling equals on the constant means a missing extra simply gives false.
            isFromSingleAlbum = FROM_SINGLE_ALBUM.equals(bundle.getString(EXTRA_FROM_SOURCE, null));
        }
        if (filePath == null && mShareMediaType == SHARE_TYPE_DEFAULT && savedInstanceState != null) { // 被系统回收时，重新恢复filePath
            mShareMediaType = savedInstanceState.getInt(EXTRA_MEDIA_TYPE, SHARE_TYPE_DEFAULT);
            filePath = savedInstanceState.getString(EXTRA_FILE_PATH);
        }
    }

    /**
     * The launching intent goes to the share API along with this activity as IResponseCallback, so
     * replies it carries can reach onResp.
     */
    private void initShareCallback() {
        xtcCallback = new XTCCallbackImpl();
        xtcCallback.handleIntent(getIntent(), this);
    }

    private void tryInitPopWindow() {
        shareDialogManager = new ShareDialogManager(this);
    }

    public void showLoadingView() {
        shareDialogManager.showLoadingDial();
    }

    private void showSuccessView() {
        shareDialogManager.shareSuccess();
    }

    /**
     * Maps a failure code to one toast: 1, 4, 8, 10 and 15 have their own messages, and any other
     * code, for example 3, shows the generic share_fail text.
     */
    private void showNetworkErrorByLoadingView(int reason) {
        switch (reason) {
            case 1:
                ToastUtil.showShort(this, getString(R.string.forbidden_by_illegal));
                break;
            case 4:
                ToastUtil.showShort(this, getString(R.string.share_times_exceed_limit));
                break;
            case 8:
                ToastUtil.showShort(this, getString(R.string.network_anomaly));
                break;
            case 10:
                ToastUtil.showShort(this, getString(R.string.string_app_forbidden_by_parents));
                break;
            case 15:
                ToastUtil.showShort(this, getString(R.string.no_permission));
                break;
            default:
                ToastUtil.showShort(this, getString(R.string.share_fail));
                break;
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i("ShareActivity", "onSaveInstanceState");
        outState.putInt(EXTRA_MEDIA_TYPE, mShareMediaType);
        outState.putString(EXTRA_FILE_PATH, filePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This repeats the fallback in dealIntent. When it applies, initData runs again so the
        // target list reflects the restored media type.
        if (filePath == null && mShareMediaType == SHARE_TYPE_DEFAULT && savedInstanceState != null) {
            mShareMediaType = savedInstanceState.getInt(EXTRA_MEDIA_TYPE, SHARE_TYPE_DEFAULT);
            filePath = savedInstanceState.getString(EXTRA_FILE_PATH);
            LogUtil.i("ShareActivity", "onRestoreInstanceState" +  mShareMediaType);
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSharing) {
            isSharing = false;
            LogUtil.i(TAG,"reset isSharing");
        }
    }

    @Override
    public SharePresenter createPresenter() {
        return new SharePresenter(this);
    }


    @Override
    public void initView() {
        rvShare = findViewById(R.id.rv_share);
    }

    @Override
    public void initData() {
        // 加载分享类型
        List<Integer> shareTypes = presenter.getShareTypeCount(mQuickShareMediaType, mShareMediaType);
        ShareAdapter shareAdapter = new ShareAdapter();
        shareAdapter.setShareTypeCount(shareTypes);
        rvShare.setAdapter(shareAdapter);
        shareAdapter.setOnClickListener(new ShareAdapter.OnClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The check and the set both run in the click handler, so a second tap before a
                // result arrives is ignored.
                if (isSharing) {
                    LogUtil.i(TAG,"is sharing...");
                    return ;
                }
                isSharing = true;
                dealItemClickShareType(pos);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvShare.setLayoutManager(linearLayoutManager);
        rvShare.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds fixed spacing below every list item.
                outRect.bottom = view.getResources().getDimensionPixelOffset(R.dimen.width_speedprogress_5dp);
            }
        });
    }

    /**
     * The clicked position is used directly as the target: 0 is time memory, 1 is moment, 2 is
     * weichat. Any other value only clears isSharing. Only target 0 shows the loading dialog
     * before its share call.
     */
    private void shareFile(int type) {
        //和相册多选或者视频播放器结合
        if (mShareEventListener != null && isFromSingleAlbum){
            mShareEventListener.hideAlbumMulti();
        }
        switch (type) {
            case 0:
                if (ShareUtil.isInstallScene(this, SHARE_TIME_MEMORY)) {
                    if (mIsFromQuickShare){
                        BehaviorEvent.photoResultQuickShareEvent(this, 3, mQuickShareMediaType, 2);
                    }
                    presenter.shareToTimeMemoryAsync(filePath);
                    showLoadingView();
                } else {
                    ToastUtil.showShort(this, getString(R.string.share_not_install_timememory));
                    finish();
                }
                break;
            case 1:
                if (ShareUtil.isInstallScene(this, SHARE_MOMENT)) {
                    if (mIsFromQuickShare){
                        BehaviorEvent.photoResultQuickShareEvent(this, 2, mQuickShareMediaType, 2);
                    }
                    presenter.shareToMomentAsync(filePath, livePhotoPath);
                } else {
                    ToastUtil.showShort(this, getString(R.string.share_not_install_moment));
                    finish();
                }
                break;
            case 2:
                if (ShareUtil.isInstallScene(this, SHARE_WEICHAT)) {
                    if (mIsFromQuickShare){
                        BehaviorEvent.photoResultQuickShareEvent(this, 1, mQuickShareMediaType, 2);
                    }
                    presenter.shareToWeiChatAsync(filePath, livePhotoPath);
                } else {
                    ToastUtil.showShort(this, getString(R.string.share_not_install_weichat));
                    finish();
                }
                break;
            default:
                isSharing = false;
                break;
        }
    }

    private void dealItemClickShareType(final int type) {
        // 此类型需先生成分享用的 GIF 再分享
        if (mQuickShareMediaType == 6) {
            WatermarkDrawUtils.getShareGifPath(filePath, new WatermarkDrawUtils.CreateGifLister() {
                @Override
                public void callBackPath(String path) {
                    filePath = path;
                    shareFile(type);
                }

                @Override
                public void showLoading(boolean isShow) {
                   showLoadView(isShow);
                }
            });
        } else {
            shareFile(type);
        }
    }

    /**
     * One LoadDialog per activity, so repeated show and hide calls never stack dialogs.
     */
    public void showLoadView(boolean isShow) {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this);
        }
        if (isShow) {
            loadDialog.show();
        } else {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before super.onDestroy, so a later instance is not left blocked.
        isSharing = false;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any open share dialog and clears the flag, so a share that never reported back
        // cannot lock the list once the activity is hidden.
        if (shareDialogManager != null) {
            shareDialogManager.cancelDialog();
        }
        isSharing = false;
    }

    @Override
    public void onShareSuccess() {
        // The flag clear, the ShareEvent(1) post and the delayed finish run on the calling thread.
        // Only the success dialog is moved to the UI thread. Code 1 in onResp posts the same
        // event.
        isSharing = false;
        EventBus.getDefault().post(new ShareEvent(1));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSuccessView();
            }
        });
        finishAfterShareFinish();
    }

    @Override
    public void onShareFail(final int errorCode) {
        isSharing = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNetworkErrorByLoadingView(errorCode);
            }
        });
        finishAfterShareFinish();
    }

    /**
     * Waits 1500 ms on the io scheduler so the success dialog or toast can be seen, then calls
     * finish. It also finishes if the timer errors, so either outcome closes the activity.
     */
    private void finishAfterShareFinish() {
        Observable.timer(1500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "onError: ", e);
                        finish();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        finish();
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so handleIntent parses this reply and
        // not the one that launched the activity.
        setIntent(intent);
        xtcCallback.handleIntent(getIntent(), this);
    }

    /**
     * Incoming requests from the share API are ignored.
     */
    @Override
    public void onReq(ShowMessageFromXTC.Request request) {

    }

    /**
     * Clears the flag and, for single-album shares, notifies the listener, then picks a toast by
     * code. For example, code 8 shows the network message and finishes. Code 2 (cancelled) leaves
     * the activity open so another target can be picked. Codes 13 and 14 are only logged, and
     * unknown codes show share_fail and log the description.
     */
    @Override
    public void onResp(boolean b, BaseResponse baseResponse) {
        int code = baseResponse.getCode();
        LogUtil.d(TAG, "share response callback code = " + code);
        boolean isCancel = false;
        isSharing = false;
        if (mShareEventListener != null && isFromSingleAlbum){
            mShareEventListener.hideAlbumMulti();
        }
        switch (code) {
            case 1:
                EventBus.getDefault().post(new ShareEvent(1));
                break;
            case 2:
                isCancel = true;
                ToastUtil.showShort(this, getString(R.string.share_has_cancelled));
                break;
            case 4:
                ToastUtil.showShort(this, getString(R.string.share_times_exceed_limit));
                break;
            case 5:
                ToastUtil.showShort(this, getString(R.string.current_version_no_support));
                break;
            case 8:
                ToastUtil.showShort(this, getString(R.string.network_anomaly));
                break;
            case 10:
                ToastUtil.showShort(this, getString(R.string.string_app_forbidden_by_parents));
                break;
            case 13:
            case 14:
                LogUtil.i(TAG, "shareapi already toast");
                break;
            default:
                ToastUtil.showShort(this, getString(R.string.share_fail));
                LogUtil.d(TAG, "code:" + code + ",description:" + baseResponse.getErrorDesc());
                break;
        }

        if (!isCancel) {
            finish();
        }
    }

    /**
     * Replaces any earlier listener for all instances. It is only used when the share comes from a
     * single album.
     */
    public static void setShareEventListener(IShareEvent listener) {
        mShareEventListener = listener;
    }
}
