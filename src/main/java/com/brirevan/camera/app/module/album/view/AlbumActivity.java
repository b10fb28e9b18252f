/*
 * Shows the device's photos and videos in a two-column grid with a full-screen pager preview, and
 * changes its behaviour by the integer type of an AbsAlbumListConfig. onCreate checks the feature
 * switch and permissions, then runs initView, initData, dealIntent and loadData in that order.
 * AlbumPresenter loads the media and reports back through the AlbumView methods, chiefly
 * setThumbImages, initRecycler, removeItem, updateItem and deleteSelectFiles. Selections are
 * tracked in mSelectedList for config types 1, 4 and 5 and in SelectManager for type 3, and each
 * PhotoData's selected flag is kept in step with them. Results leave through setResult for a
 * calling app, through the presenter for deletions, and through the share library's request for
 * sharing, which answers in onResp.
 */
package com.brirevan.camera.app.module.album.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirevan.album.nsfw.sdk.AlbumNsfwSDK;
import com.brirevan.album.nsfw.sdk.interfaces.AlbumNsfwListener;
import com.brirevan.album.nsfw.util.NsfwSwitchUtils;
import com.brirevan.architecture.mvp.BaseFragmentActivity;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.data.bigdata.BehaviorEvent;
import com.brirevan.camera.app.event.CloseCameraEvent;
import com.brirevan.camera.app.event.EventBusData;
import com.brirevan.camera.app.module.album.adapter.AlbumAdapter;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.album.config.AbsAlbumListConfig;
import com.brirevan.camera.app.module.album.config.AlbumSelfMultipleCleanConfig;
import com.brirevan.camera.app.module.album.config.AlbumSelfMultipleConfig;
import com.brirevan.camera.app.module.album.config.AlbumSelfSingleConfig;
import com.brirevan.camera.app.module.album.config.AlbumThirdMultipleDeleteConfig;
import com.brirevan.camera.app.module.album.config.AlbumThirdMultipleGetConfig;
import com.brirevan.camera.app.module.album.config.AlbumThirdSingleGetConfig;
import com.brirevan.camera.app.module.album.config.DefaultAlbumListConfig;
import com.brirevan.camera.app.module.album.manager.IInsufficientSpaceManager;
import com.brirevan.camera.app.module.album.manager.InsufficientSpaceManager;
import com.brirevan.camera.app.module.album.manager.SelectManager;
import com.brirevan.camera.app.module.album.presenter.AlbumPresenter;
import com.brirevan.camera.app.module.fasttransfer.util.BleSimpleUtil;
import com.brirevan.camera.app.module.integrate.main.util.AlbumPreviewUtils;
import com.brirevan.camera.app.module.integrate.main.view.CameraActivity;
import com.brirevan.camera.app.module.integrate.main.view.ShareActivity;
import com.brirevan.camera.app.module.takephoto.view.TakePhotoMainActivity;
import com.brirevan.camera.app.module.takephoto.watermark.WatermarkDrawUtils;
import com.brirevan.camera.app.nsfw.net.NsfwNetServeImpl;
import com.brirevan.camera.app.nsfw.net.ResponseCallback;
import com.brirevan.camera.app.nsfw.utils.PhotoDataUtils;
import com.brirevan.camera.app.util.AlbumUtil;
import com.brirevan.camera.app.util.CameraUtils;
import com.brirevan.camera.app.util.ChatVideoUtil;
import com.brirevan.camera.app.util.HallUtil;
import com.brirevan.camera.app.util.HandlerUtil;
import com.brirevan.camera.app.util.ModuleUtils;
import com.brirevan.camera.app.util.ScreenLightUtil;
import com.brirevan.camera.app.util.ShareUtil;
import com.brirevan.camera.app.util.SystemUtil;
import com.brirevan.camera.app.util.ToastUtil;
import com.brirevan.camera.app.widget.CommonTipsLayout;
import com.brirevan.camera.app.widget.CustomDoubleFlatButton;
import com.brirevan.camera.app.widget.PopWindowManager;
import com.brirevan.camera.app.widget.SensitiveDialogManager;
import com.brirevan.camera.app.widget.albumdialog.AlbumDialog;
import com.brirevan.camera.app.widget.albumdialog.AlbumSpaceCleanDialog;
import com.brirevan.camera.app.widget.albumdialog.LoadDialog;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.manager.ShareMessageManager;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.ui.widget.dialog.bean.noIcon.CtaPermissionBean;
import com.brirevan.ui.widget.permission.cta.interfaces.ICtaPermissionCallback;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.textview.RightIconTextView;
import com.brirevan.ui.widget.util.CtaPermissionUtil;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.util.funlist.util.FuncUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.system.SystemPropertyUtil;
import com.brirevan.utils.ui.DensityUtil;
import com.brirevan.utils_screenshot_carry_data.MediaExifBean;
import com.brirevan.utils_screenshot_carry_data.MediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumActivity extends BaseFragmentActivity<AlbumView, AlbumPresenter> implements AlbumView, IResponseCallback, View.OnClickListener {

    private final static String TAG = "AlbumActivity";
    /**
     * Intent extra key. When it is true, dealIntent sets isJumpFromOtherAppDelete, and
     * initAlbumListConfig then picks the third-party delete config ahead of any get mode.
     */
    private static final String SETTING_CLEAN_ALBUM = "setting_clean_album";

    private CommonTipsLayout mCommonTipsLayout;

    private Handler uiHandler;
    private RecyclerView mRecyclerView;
    private CustomDoubleFlatButton dfbSelfMultipleView;
    //相册列表，包含所有照片与视频
    private List<PhotoData> photoDataList;
    //最近一次相册列表，用于判断相册是否有新增
    private List<PhotoData> lastPhotoDataList;
    /**
     * System property key that initView reads once. When it is true, the empty-album "take photo"
     * button shows a toast instead of opening a camera screen.
     */
    private String PERSIST_SYS_FORBID_CAMERA = "persist.sys.forbid.album";

    private AlbumAdapter albumAdapter;
    private RelativeLayout rlContentContainer;
    private PreviewLayout mPreviewLayout;
    /**
     * Index of the item currently shown in the preview pager. It is set when a preview opens and
     * on every page change, and it is passed back whenever the preview's list is refreshed so the
     * pager keeps its place.
     */
    private int currentPosition;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout rlGoTakePhoto;

    private Button btnDeleteSome;
    private Button btnUpload;

    private static final int SPAN_COUNT = 2;
    private View noDataView;
    /**
     * isOpenByHall and isOpenByHallSlingMenu come from intent extras. They only decide whether
     * HallUtil's open animation runs on focus and which entry path is recorded.
     */
    private boolean isOpenByHall;
    private boolean isOpenByHallSlingMenu;
    /**
     * Set from the intent and cleared in onPause. While it is non-null, firstShowPreview opens the
     * first item enlarged, so a later reload after a pause no longer reopens it.
     */
    private String openByModuleName;
    /**
     * Angle from the "rotation_angle" extra, default 0. Only the auto-opened first-item preview
     * applies it.
     */
    private int rotation = 0;

    private TextView tvSelectSize;

    private TextView tvSelectSizeSelfMultiple;
    private TextView tvSelectSizeCancel;
    /**
     * Cleared on the first window focus, so dealRequestBindPadInfo runs once per activity instance
     * however often focus returns.
     */
    private boolean mIsFirstInit = true;
    //第一次进入相册第一张大图
    private boolean mIsFirstEnlargePreview = true;

    private IInsufficientSpaceManager iInsufficientSpaceManager;
    /**
     * Current list mode. It starts as DefaultAlbumListConfig, is replaced in initAlbumListConfig,
     * on long press, on cancel, after deletes and after a share result. Each replacement is
     * followed by updateRecyclerView or initRecycler so the adapter, listeners and buttons follow
     * the new type.
     */
    private AbsAlbumListConfig mAlbumListConfig = new DefaultAlbumListConfig();

    /**
     * Computed once in initData and never recomputed. In type 1 it chooses between the
     * delete/share double button and the plain delete button, and it gates every showDbButton
     * call.
     */
    private boolean supportShare = false;
    /**
     * Mirrors the stored "camera_permission_remind" flag. onResume stops before resuming video
     * while it is false.
     */
    private boolean mAcceptPermissionRemind = false;
    private String[] strArrPermission = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 提升亮度
     */
    private boolean isBrightnessMaxValue = false;

    private boolean isJumpFromOtherAppGet;
    private boolean isJumpFromOtherAppDelete;

    /**
     * Selection list for types 1, 4 and 5. Entries are the same PhotoData objects held in
     * photoDataList, so remove(photoData) and photoDataList.remove work by identity or equals.
     */
    private List<PhotoData> mSelectedList;
    /**
     * Selection store for type 3, and for the preview, which shares it. It is capped by the
     * SELECT_PHOTO_NUM extra and cleared on every dealIntent.
     */
    private SelectManager mSelectManager;
    private boolean isMulSelectPhoto;
    /**
     * Set in onPause and consumed in onResume, so the photo list is reloaded exactly once after
     * each pause and not on the first resume.
     */
    private boolean isOnPause = false;

    /**
     * Preview button labels taken from intent extras. dealIntent falls back to the back and share
     * strings when they are empty, and the right label also labels the upload button.
     */
    private String previewLeftBtnText;
    private String previewRightBtnText;

    private AlbumDialog albumDialog;

    private Dialog dialog;

    private RightIconTextView aboutAlbum;
    private RightIconTextView aboutHaveAlbum;


    /**
     * Grid tap handler, installed only when the config allows enlarged preview. A sensitive item
     * opens the appeal tips instead of a preview. Any other item gets its bounds computed, opens
     * in the preview and records a behaviour event.
     */
    private AlbumAdapter.OnRecyclerItemClickListener itemClickListener = new AlbumAdapter.OnRecyclerItemClickListener() {
        @Override
        public void click(View view, int position) {

            LogUtil.d(TAG, "itemClickListener showPreview, postion:" + position);
            PhotoData photoData = getPresenter().getPhotoDataList().get(position);

            if (photoData.isSensitive()) {
                showCommonTipsLayout(photoData);
                return;
            }

            assembleDataList();
            showPreview(view, position);

            // Media type 0 is split by file extension for the event. For example, "a.gif" records
            // 5 and "a.jpg" records 4, while any other type (1, 3 and so on) is recorded
            // unchanged.
            int eventType = photoData.getType();
            if (eventType == 0) {
                if (photoData.getPath().endsWith("gif")) {
                    eventType = 5;
                } else {
                    eventType = 4;
                }
            }

            BehaviorEvent.albumClickPhotoPreviewEvent(AlbumActivity.this, eventType);
        }
    };
    /**
     * Long-press handler, installed only when the config supports long click. In type 0 it turns
     * the grid into self multiple-select with the pressed item chosen. In any other type it opens
     * the delete dialog for that position.
     */
    private AlbumAdapter.OnRecyclerItemLongClickListener itemLongClickListener = new AlbumAdapter.OnRecyclerItemLongClickListener() {
        @Override
        public void click(View view, int position) {
            LogUtil.d(TAG, "itemLongClickListener: long click");

            // 单选模式下长按进入多选模式
            if (mAlbumListConfig.getType() == 0) {
                // The pressed item goes into mSelectedList and has its flag set before
                // updateRecyclerView, so the counter and buttons that updateRecyclerView builds
                // already read a count of one.
                mAlbumListConfig = new AlbumSelfMultipleConfig();

                mSelectedList.add(photoDataList.get(position));
                photoDataList.get(position).setSelected(true);
                updateRecyclerView();
            } else {
                showAlertDialog(position);
            }
        }
    };

    /**
     * Checkbox tap handler for multi-select configs. Each type runs its own branch, and the config
     * does not change inside the method, so at most one branch runs per tap.
     */
    private AlbumAdapter.OnMediaSelectedListener mMediaSelectedListener = new AlbumAdapter.OnMediaSelectedListener() {
        @Override
        public void onSelected(View view, int position) {

            PhotoData photoData = photoDataList.get(position);

            // The target state is the inverse of the item's current flag, read before any branch
            // changes it.
            boolean isSelected = !photoData.getSelected();
            ImageView selectedImageView = (ImageView) view;

            // Type 3 goes through SelectManager, which can refuse a file or enforce the maximum.
            // All items are refreshed with payload 100 only when the manager accepted the change,
            // and the upload button is then relabelled.
            if (mAlbumListConfig.getType() == 3) {
                boolean resultUpdate = dealClickSelectBtn(photoData);
                if (resultUpdate) {
                    albumAdapter.notifyItemRangeChanged(0, photoDataList.size(), 100);
                }
                adjustUploadBtnView();
            }

            // Type 4 swaps the checkbox icon directly on the tapped view, updates the list and the
            // flag, and asks the presenter to recompute the selected size for the bottom reminder.
            if (mAlbumListConfig.getType() == 4) {
                if (isSelected) {
                    selectedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_seclected));
                    mSelectedList.add(photoData);
                    LogUtil.d(TAG, "删除表里添加：" + photoData.toString());
                } else {
                    // Unselecting only edits the list and the icon while at least one entry
                    // exists. The item's flag is still set to false below in either case.
                    if (mSelectedList.size() >= 1) {
                        selectedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_album_select_normal));
                        mSelectedList.remove(photoData);
                        LogUtil.d(TAG, "删除表里删除：" + photoData.toString());
                    }
                }

                photoData.setSelected(isSelected);
                albumAdapter.notifyItemChanged(position);

                if (mSelectedList != null) {
                    getPresenter().computeSelectFileSize(mSelectedList);
                }
            }

            // Type 1 keeps the selection counter in the header in step and shows the delete/share
            // bar once something is selected, or hides it when the count returns to zero.
            if (mAlbumListConfig.getType() == 1) {
                if (isSelected) {
                    mSelectedList.add(photoData);
                } else {
                    mSelectedList.remove(photoData);
                }
                updateSelectSizeSelfMultiple(mSelectedList.size());
                photoData.setSelected(isSelected);
                albumAdapter.notifyItemChanged(position);

                if (mSelectedList.size() > 0) {
                    // showDbButton is only called while the bar is not already shown and sharing
                    // is supported, so repeated taps do not restart its animation.
                    if (!dfbSelfMultipleView.isShown() && supportShare) {
                        dfbSelfMultipleView.showDbButton();
                    }
                } else {
                    dfbSelfMultipleView.hideDbButton();
                }
            }

            // Type 5 mirrors type 4's bookkeeping, but its checkbox image is redrawn through
            // notifyItemChanged rather than set on the view.
            if (mAlbumListConfig.getType() == 5) {
                if (isSelected) {
                    mSelectedList.add(photoData);
                } else {
                    mSelectedList.remove(photoData);
                }
                photoData.setSelected(isSelected);
                albumAdapter.notifyItemChanged(position);

                if (mSelectedList != null) {
                    getPresenter().computeSelectFileSize(mSelectedList);
                }
            }
        }
    };

    /**
     * Callbacks from the preview pager. They keep the grid, the pager and the upload button in
     * step with the page being viewed.
     */
    private PreviewLayout.OnPageSelectListener mPageSelectListener = new PreviewLayout.OnPageSelectListener() {

        @Override
        public void onPageSelect(int position) {
            currentPosition = position;
            LogUtil.d(TAG, "scrollToPosition = " + position);
            // Scrolls the grid behind the preview to the same item, so the bounds computed later
            // and the item the preview closes back to refer to the page being viewed.
            mLayoutManager.scrollToPosition(position);

            // Waits 200 ms so the grid has a layout pass after scrollToPosition before the bounds
            // are recomputed from the layout manager and the preview gets the refreshed list.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    assembleDataList();
                    if (mPreviewLayout != null) {
                        mPreviewLayout.updatePhotoDataList(getPresenter().getPhotoDataList(), false, currentPosition);
                    }
                }
            }, 200L);

            if (mAlbumListConfig.getType() == 3) {
                showUploadBtn(position);
            }
        }

        @Override
        public void onPhotoSelect(int position) {

            if (position < 0 || position >= photoDataList.size()) {
                return;
            }
            PhotoData photo = photoDataList.get(position);

            boolean resultUpdate = dealClickSelectBtn(photo);
            if (resultUpdate) {
                albumAdapter.notifyItemRangeChanged(0, photoDataList.size(), 100);
            }

            adjustUploadBtnView();
        }

        @Override
        public void removeSelf() {
            removePreviewLayout();
        }
    };

    /**
     * Share and result buttons in the preview. Videos (type 1) are refused with a toast. Images
     * are wrapped in an image share message with the album icon attached and sent through
     * ShareMessageManager, and the outcome arrives in onResp.
     */
    private PreviewLayout.OnShareButtonClickListener mShareButtonListener = new PreviewLayout.OnShareButtonClickListener() {
        @Override
        public void onClick(PhotoData photoData) {

            int type = photoData.getType();
            if (type == 1) {
                ToastUtil.showShort(AlbumActivity.this, getString(R.string.do_not_support_share_video));
            } else {
                XTCImageObject imageObject = new XTCImageObject();
                String photoPath = photoData.getPath();
                LogUtil.d(TAG, "photoPath:" + photoPath);
                imageObject.setImagePath(photoPath);
                XTCShareMessage xtcShareMessage = new XTCShareMessage();
                xtcShareMessage.setShareObject(imageObject);
                SendMessageToXTC.Request request = new SendMessageToXTC.Request();
                request.setMessage(xtcShareMessage);
                ShareMessageManager xtcImageComm = new ShareMessageManager(AlbumActivity.this);
                xtcImageComm.setAppName("相册");
                // The icon is decoded as ALPHA_8 and without density scaling, which keeps it at
                // the drawable's raw pixel size with one byte per pixel.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                options.inScaled = false;
                xtcImageComm.setAppIcon(BitmapFactory.decodeResource(AlbumActivity.this.getResources(), R.drawable.ic_self_album_big, options));

                xtcImageComm.sendRequestToXTC(request, "YOUR_XTC_APP_KEY");
            }

        }

        @Override
        public void selectResult(int type, List<String> photoPath) {
            // Returns the preview's chosen paths to the caller through the same type handling as
            // the upload button.
            dealResultType(photoPath, type);
        }
    };

    /**
     * Selection toggles made from the preview in self multiple mode. They update mSelectedList,
     * the counter, the item flag and the delete/share bar exactly as a type 1 grid tap does.
     */
    private PreviewLayout.OnPreViewHideClickListener mPreViewHideListener = new PreviewLayout.OnPreViewHideClickListener() {

        @Override
        public void selectResult(int position, boolean isSelected) {
            PhotoData photoData = photoDataList.get(position);

            if (isSelected) {
                mSelectedList.add(photoData);
            } else {
                mSelectedList.remove(photoData);
            }
            updateSelectSizeSelfMultiple(mSelectedList.size());
            photoData.setSelected(isSelected);
            albumAdapter.notifyItemChanged(position);

            if (mSelectedList.size() > 0) {
                if (!dfbSelfMultipleView.isShown() && supportShare) {
                    dfbSelfMultipleView.showDbButton();
                }
            } else {
                dfbSelfMultipleView.hideDbButton();
            }
        }
    };

    private Dialog permissionRemindDialog;
    private Dialog loadingDialog;
    /**
     * Clears the window background. onResume schedules it 1.5 s after resume, and onDestroy
     * cancels it if it is still pending.
     */
    private Runnable removeBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(null);
            }
        }
    };
    private SensitiveDialogManager sensitiveDialogManager;

    /**
     * Receives recognition results from AlbumNsfwSDK, possibly off the main thread, so each
     * callback hops to the UI thread before touching the presenter. A null PhotoData from
     * generatePhotoData means the name could not be matched, and the callback is ignored.
     */
    AlbumNsfwListener albumNsfwListener = new AlbumNsfwListener() {
        @Override
        public void recognizeResultCallback(String dataName, int dataType, boolean isNsfw) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "recognizeResultCallback() called with: " + "dataName = [" + dataName + "], dataType = [" + dataType + "], isNsfw = [" + isNsfw + "]");
                    // A recognition result carries the SDK's flag for the item and updates the
                    // presenter with false as the second argument.
                    PhotoData photoData = PhotoDataUtils.generatePhotoData(dataName, dataType, isNsfw);
                    if (photoData == null) {
                        return;
                    }
                    ((AlbumPresenter) presenter).updatePhoto(photoData, false);
                }
            });

        }

        @Override
        public void unlockResultCallback(String dataName, int dataType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "unlockResultCallback() called with: " + "dataName = [" + dataName + "], dataType = [" + dataType + "]");
                    // An unlock always builds the item with the flag false and passes true to
                    // updatePhoto, unlike a recognition result.
                    PhotoData photoData = PhotoDataUtils.generatePhotoData(dataName, dataType, false);
                    if (photoData == null) {
                        return;
                    }
                    ((AlbumPresenter) presenter).updatePhoto(photoData, true);
                }
            });
        }
    };
    private AlbumSpaceCleanDialog albumSpaceCleanDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the album feature switch is off, the activity toasts and finishes before any view
        // or presenter state is set up. onDestroy therefore meets null fields in that case.
        if (!ModuleUtils.isCameraAlbumFunSwitchOpen(this)) {
            ToastUtil.showShortCover(AlbumActivity.this, getString(R.string.camera_funswitchopen_is_no));
            AlbumActivity.this.finish();
            return;
        }
        // The privacy prompt is shown first. If the user refuses it, or denies a storage
        // permission, the activity finishes.
        dealPermissionHint();
        setContentView(R.layout.activity_album);
        // The space manager singleton gets this activity as its context before any dialog logic
        // runs. onDestroy releases it and nulls the field.
        iInsufficientSpaceManager = InsufficientSpaceManager.getInstance();
        iInsufficientSpaceManager.setmContext(this);
        initView();
        initData();
        dealIntent();
        loadData();
        EventBus.getDefault().register(this);
        getPresenter().registerCommonReceiver(this);
        sensitiveDialogManager = new SensitiveDialogManager(this);
        // Reports how the album was entered, derived from the intent flags that dealIntent has
        // just set.
        BehaviorEvent.enterAlbumActivityBehavior(AlbumUtil.getEnterFunWay(openByModuleName, isOpenByHall, isOpenByHallSlingMenu, isJumpFromOtherAppGet, isJumpFromOtherAppDelete));

    }

    @Override
    public AlbumPresenter createPresenter() {
        return new AlbumPresenter(this);
    }

    @Override
    public void initView() {
        // Read once when the views are built. The take-photo click handler captures this value, so
        // a property change takes effect only after the activity is recreated.
        boolean cameraForbidden = SystemPropertyUtil.getBoolean(PERSIST_SYS_FORBID_CAMERA, false);
        rlContentContainer = findViewById(R.id.rl_album_activity_root);

        mRecyclerView = findViewById(R.id.rv_album);
        // Spacing for the two-column grid. Even positions (left column) get a 1 dp right gap and
        // odd positions a 1 dp left gap, positions 2 and above get a 1 dp top gap, and every item
        // gets a 1 dp bottom gap. For example, position 3 gets left, top and bottom gaps of 1 dp.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition % 2 == 0) {
                    //如果是左边那列
                    outRect.right = DensityUtil.dp2px(view.getContext(), 1);
                } else {
                    outRect.left = DensityUtil.dp2px(view.getContext(), 1);
                }
                if (childAdapterPosition >= 2) {
                    outRect.top = DensityUtil.dp2px(view.getContext(), 1);
                }
                outRect.bottom = DensityUtil.dp2px(view.getContext(), 1);
            }
        });

        aboutAlbum = findViewById(R.id.about_album);
        aboutAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlbumActivity.this, AboutAlbumActivity.class);
                startActivity(intent);
            }
        });

        aboutHaveAlbum = findViewById(R.id.about_album_havePhoto);
        aboutHaveAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlbumActivity.this, AboutAlbumActivity.class);
                startActivity(intent);
            }
        });

        // Shows the "about album" link only when the grid cannot scroll further down, and always
        // hides it for an empty list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LogUtil.d(TAG, "onScrolled");
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1)) {
                    aboutHaveAlbum.setVisibility(View.VISIBLE);
                } else {
                    aboutHaveAlbum.setVisibility(View.GONE);
                }
                if (photoDataList.isEmpty()) {
                    aboutHaveAlbum.setVisibility(View.GONE);
                }
            }
        });

        noDataView = findViewById(R.id.view_no_data);
        rlGoTakePhoto = findViewById(R.id.rl_go_take_photo);
        // Empty-state button. It opens CameraActivity when the integrated camera is supported and
        // TakePhotoMainActivity otherwise, unless the forbid property was true.
        rlGoTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "rlGoTakePhoto:" + cameraForbidden);
                if (cameraForbidden == false) {
                    if (FuncUtil.supportCameraIntegrate()) {
                        Intent intent = new Intent(AlbumActivity.this, CameraActivity.class);
                        startActivity(intent);
                    } else {
                        Intent takePhotoIntent = new Intent(AlbumActivity.this, TakePhotoMainActivity.class);
                        startActivity(takePhotoIntent);
                    }
                } else {
                    ToastUtil.showShort(AlbumActivity.this, "相机已禁用！");
                }
            }
        });

        tvSelectSize = findViewById(R.id.tv_select_size);
        btnDeleteSome = findViewById(R.id.btn_delete_some);
        btnDeleteSome.setOnClickListener(this);
        btnUpload = findViewById(R.id.btn_upload);
        btnUpload.setOnClickListener(this);

        initDfbSelfMultipleView();
        initMultipleTopView();
    }

    /**
     * Called from initRecycler in the album's own modes. The clean dialog takes priority when the
     * manager enables it and says to show it; otherwise the first-item preview may open. A dialog
     * that is already showing stops the call.
     */
    public void showSpaceCleanDialog() {
        if (DialogUtil.isDialogShowing(albumSpaceCleanDialog)) {
            return;
        }
        // 判断空间不足提示是否需要弹出
        if (iInsufficientSpaceManager.enableIS()) {
            LogUtil.d(TAG, "start show space clean dialog.");
            // The config is refreshed before isShowDialog is asked, so the decision uses the
            // latest pulled settings.
            iInsufficientSpaceManager.timedPullConfig(AlbumActivity.this);
            if (iInsufficientSpaceManager.isShowDialog()) {
                spaceCleanDialog();
            } else {
                firstShowPreview();
            }
        } else {
            firstShowPreview();
        }
    }

    /**
     * 从指定module进入相册时，首次进入放大预览
     */
    private void firstShowPreview() {
        // Runs only when a module name came with the intent and direct-clean has not switched
        // modes. The grid is hidden at once and the preview is posted 200 ms later, so the grid
        // does not flash first.
        if (openByModuleName != null && mIsFirstEnlargePreview) {
            mRecyclerView.setVisibility(View.GONE);
            AlbumActivity activity = this;
            mRecyclerView.postDelayed(() -> activity.showPreview(), 200);
        }
    }

    /**
     * Builds the space-clean dialog sized to the screen. Direct clean switches the grid into
     * multiple clean selection, and "no remind" stores the click time. Whichever path dismisses
     * it, the dismiss listener still tries the first-item preview.
     */
    public void spaceCleanDialog() {

        albumSpaceCleanDialog = new AlbumSpaceCleanDialog.Builder(this).setScreenHeight(getResources().getDisplayMetrics().heightPixels).setScreenWidth(getResources().getDisplayMetrics().widthPixels).setAlbumSpaceCleanDialogListener(new AlbumSpaceCleanDialog.AlbumSpaceCleanDialogListener() {
            @Override
            public void onDirectClean() {
                // Turning this off stops the dismiss listener's firstShowPreview from covering the
                // grid the user has just chosen to clean.
                mIsFirstEnlargePreview = false;
                mAlbumListConfig = new AlbumSelfMultipleCleanConfig();
                updateRecyclerView();
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoRemind() {
                long time = System.currentTimeMillis();
                // Stores the current epoch milliseconds under "last_no_remind_time_click".
                SharedManager.getInstance(getApplicationContext()).saveLong("last_no_remind_time_click", time);
            }
        }).build();

        albumSpaceCleanDialog.setOnDismissListener(di -> firstShowPreview());
    }

    private void initMultipleTopView() {
        tvSelectSizeSelfMultiple = findViewById(R.id.tv_select_size_self_multiple);
        tvSelectSizeCancel = findViewById(R.id.tv_select_size_cancel);
        // Cancel in the header leaves multiple selection. It resets to self single mode, empties
        // the list and clears every item's flag before the grid is rebuilt.
        tvSelectSizeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "onClick: user click the cancel btn.");
                mAlbumListConfig = new AlbumSelfSingleConfig();
                mSelectedList.clear();
                for (PhotoData photoData : photoDataList) {
                    photoData.setSelected(false);
                }
                updateRecyclerView();
            }
        });
    }

    private void initDfbSelfMultipleView() {
        dfbSelfMultipleView = findViewById(R.id.dfb_self_multiple);
        // Gradient colour pairs for the two halves of the bar: grey for delete on the left, blue
        // for share on the right.
        int[] bgColorIdArrayLeft = {R.color.color_gray_start, R.color.color_gray_end};
        int[] bgColorIdArrayRight = {R.color.color_blue_start, R.color.color_blue_end};
        dfbSelfMultipleView.setLeftBgColorIdArray(bgColorIdArrayLeft);
        dfbSelfMultipleView.setRightBgColorIdArray(bgColorIdArrayRight);
        final TextView tvLeft = dfbSelfMultipleView.getLeftButton();
        tvLeft.setText(getString(R.string.delete));

        // With nothing selected it shows a hint. Otherwise the delete dialog opens; in types 1 and
        // 5 its onDelete uses mSelectedList, not the position 0 passed here.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "onClick: user click the delete btn.");
                if (mSelectedList.size() == 0) {
                    ToastUtil.showShort(AlbumActivity.this, getString(R.string.album_delete_hint));
                } else {
                    showAlertDialog(0);
                }
            }
        });

        final TextView tvRight = dfbSelfMultipleView.getRightButton();
        tvRight.setText(getString(R.string.share));

        // The whole right area is clickable, not just the label. Sharing needs at least one
        // selection and the "persist.sys.bindstatus" property true before the presenter shares the
        // files.
        dfbSelfMultipleView.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "onClick: user click the share btn.");
                if (mSelectedList.size() == 0) {
                    ToastUtil.showShort(AlbumActivity.this, getString(R.string.album_delete_hint));
                } else if (!SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
                    ToastUtil.showShort(AlbumActivity.this, getString(R.string.album_no_bind_not_support_share));
                } else {
                    getPresenter().shareSelectedFiles(mSelectedList);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The list must exist before any listener, onResume or dealIntent touches it.
        mSelectedList = new ArrayList<>();
        getPresenter().initChristmasSwitch();
        uiHandler = new Handler(Looper.getMainLooper());
        mSelectManager = new SelectManager();
        // Evaluated while mAlbumListConfig is still the initial DefaultAlbumListConfig, because
        // dealIntent runs after initData.
        supportShare = ShareUtil.isSupportShare(this, mAlbumListConfig.isFromThird());
        getPresenter().checkPanoramaPhotos();
        shareClean();
        registerAlbumNsfw();
    }

    private void shareClean() {
        // Registers a static listener on ShareActivity that drops back to self single mode and
        // clears every selection. onDestroy sets it back to null.
        ShareActivity.setShareEventListener(() -> {
            mAlbumListConfig = new AlbumSelfSingleConfig();
            mSelectedList.clear();
            for (PhotoData photoData : photoDataList) {
                photoData.setSelected(false);
            }
            updateRecyclerView();
        });
    }

    /**
     * Reads the launch intent into flags and button labels, chooses the config and load type, and
     * resets SelectManager. It runs again from onNewIntent, so every field it sets must be
     * overwritten on each call.
     */
    public void dealIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.d(TAG, "dealIntent: dealIntent = null");
            return;
        }

        isOpenByHall = intent.getBooleanExtra("xtc_show_menu", false);
        isOpenByHallSlingMenu = intent.getBooleanExtra("xtc_from_menu", false);
        openByModuleName = intent.getStringExtra("from_module_name");
        rotation = intent.getIntExtra("rotation_angle", 0);
        isJumpFromOtherAppDelete = intent.getBooleanExtra(SETTING_CLEAN_ALBUM, false);
        previewLeftBtnText = intent.getStringExtra("com.brirevan.camera.LEFT_BUTTON_TEXT");
        previewRightBtnText = intent.getStringExtra("com.brirevan.camera.RIGHT_BUTTON_TEXT");
        if (TextUtils.isEmpty(previewLeftBtnText)) {
            previewLeftBtnText = getString(R.string.back);
        }
        if (TextUtils.isEmpty(previewRightBtnText)) {
            previewRightBtnText = getString(R.string.share);
        }
        String action = intent.getAction();
        // A pick or get-content launch is the get mode. The caller's "targetIntent" extra is
        // handed to CameraApplication.
        if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
            isJumpFromOtherAppGet = true;
            CameraApplication.setTargetIntent(intent.getStringExtra("targetIntent"));
            String type = intent.resolveType(this);
            if (!TextUtils.isEmpty(type)) {
                LogUtil.d(TAG, "type:" + type);
                switch (type) {
                    case "image/*":
                        getPresenter().setLoadType(true, false);
                        break;
                    case "video/*":
                        getPresenter().setLoadType(false, true);
                        break;
                    case "file/*":
                        getPresenter().setLoadType(true, true);
                        break;
                    default:
                        break;
                }
            }

        } else {
            isJumpFromOtherAppGet = false;
        }
        // The maximum defaults to 1. A value of 9, for example, makes isMulSelectPhoto true and
        // caps SelectManager at 9, while 1 or less keeps single get mode.
        int maxSelectPhotoNumber = getIntent().getIntExtra("com.brirevan.camera.SELECT_PHOTO_NUM", 1);
        isMulSelectPhoto = (maxSelectPhotoNumber > 1);

        mSelectManager.setMaxSelectNumber(maxSelectPhotoNumber);
        // Earlier picks are dropped so a new intent starts from an empty selection.
        mSelectManager.removeAllSelectFilePath();

        initAlbumListConfig();
        getPresenter().setAlbumListConfig(mAlbumListConfig);

        LogUtil.d(TAG,
                "dealIntent: isOpenByHall: " + isOpenByHall + ", isOpenByHallSlingMenu: " + isOpenByHallSlingMenu + ", openByModuleName: " + openByModuleName + ", isJumpFromOtherAppDelete: " + isJumpFromOtherAppDelete + ", isJumpFromOtherAppGet: " + isJumpFromOtherAppGet + ", isMulSelectPhoto: " + isMulSelectPhoto);

    }

    /**
     * In get mode with NsfwSwitchUtils.AlbumNsfwSDK true, the presenter's load-sensitive flag is
     * turned off before the initial load.
     */
    private void loadData() {
        if (isJumpFromOtherAppGet && NsfwSwitchUtils.AlbumNsfwSDK(this)) {
            getPresenter().setLoadSensitive(false);
        }

        getPresenter().initPhotoData();
    }

    /**
     * An ongoing self multiple selection (type 1 or 5) survives a new intent. Otherwise the delete
     * flag wins over get mode, get mode splits by isMulSelectPhoto, and everything else becomes
     * self single.
     */
    private void initAlbumListConfig() {
        LogUtil.d(TAG, "initAlbumListConfig: ");
        if (mAlbumListConfig.getType() == 1) {
            LogUtil.d(TAG, "initAlbumListConfig: but albumListConfig still is SELF_MULTIPLE mode");
        } else if (mAlbumListConfig.getType() == 5) {
            LogUtil.d(TAG, "initAlbumListConfig: but albumListConfig still is SELF_MULTIPLE_CLEAN mode");
        } else {
            if (isJumpFromOtherAppDelete) {
                mAlbumListConfig = new AlbumThirdMultipleDeleteConfig();
            } else if (isJumpFromOtherAppGet) {
                if (isMulSelectPhoto) {
                    mAlbumListConfig = new AlbumThirdMultipleGetConfig();
                } else {
                    mAlbumListConfig = new AlbumThirdSingleGetConfig();
                }
            } else {
                //相册自身单选模式
                mAlbumListConfig = new AlbumSelfSingleConfig();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        dealIntent();
        loadData();
        new XTCCallbackImpl().handleIntent(intent, this);
        BehaviorEvent.enterAlbumActivityBehavior(AlbumUtil.getEnterFunWay(openByModuleName, isOpenByHall, isOpenByHallSlingMenu, isJumpFromOtherAppGet, isJumpFromOtherAppDelete));
    }

    /**
     * 滑动到相应位置
     */
    private void scrollToPosition(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void setThumbImages(List<PhotoData> list) {
        photoDataList = list;
    }

    @Override
    public void initRecycler() {
        initViewDifferentiationDisplayByAlbumConfig();

        // Type 4 turns off the overscroll glow; every other type keeps it.
        mRecyclerView.setOverScrollMode(mAlbumListConfig.getType() == 4 ? RecyclerView.OVER_SCROLL_NEVER : RecyclerView.OVER_SCROLL_ALWAYS);
        long startTime = System.currentTimeMillis();

        if (albumAdapter == null) {
            mLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            albumAdapter = new AlbumAdapter(this, getPresenter().getPhotoDataList(), mAlbumListConfig);
            albumAdapter.setSelectManager(mSelectManager);
            mRecyclerView.addOnScrollListener(new MyRecyclerOnScrollListener());
            dealDifferentiationAdapterListener();
            mRecyclerView.setAdapter(albumAdapter);
            // Fills the presenter's rectangle with the grid's on-screen bounds once the adapter is
            // attached.
            mRecyclerView.getGlobalVisibleRect(getPresenter().getRVBounds());
        } else {

            // 根据已选文件重新标记新数据表中的选中状态
            if (mAlbumListConfig.getType() == 3 && mSelectManager.getSelectNum() > 0) {
                for (int i = 0; i < photoDataList.size(); i++) {
                    PhotoData item = photoDataList.get(i);
                    item.setSelected(mSelectManager.getFileIndex(item) >= 0);
                }
            }

            // Selections are matched by path, not object, so entries of a freshly loaded list are
            // re-marked. For example, with a.jpg and b.jpg selected and only a.jpg present after
            // reload, mSelectedList ends holding just the new a.jpg entry.
            if ((mAlbumListConfig.getType() == 1 || mAlbumListConfig.getType() == 5) && mSelectedList.size() > 0) {
                List<String> selectedPaths = new ArrayList<>();
                for (PhotoData photoData : mSelectedList) {
                    selectedPaths.add(photoData.getPath());
                }
                mSelectedList.clear();
                for (int i = 0; i < photoDataList.size(); i++) {
                    PhotoData photoData = photoDataList.get(i);
                    if (selectedPaths.contains(photoData.getPath())) {
                        photoData.setSelected(true);
                        mSelectedList.add(photoData);
                    }
                }
            }

            // update preview layout
            if (mPreviewLayout != null) {
                assembleDataList();
                boolean isMove = false;
                // The preview is told the list moved only when it grew since the last snapshot,
                // for example from 10 to 11 items.
                if (photoDataList != null && lastPhotoDataList != null && photoDataList.size() > lastPhotoDataList.size()) {
                    isMove = true;
                }
                mPreviewLayout.updatePhotoDataList(photoDataList, isMove, currentPosition);
                lastPhotoDataList = photoDataList;
            }

            albumAdapter.updatePhotoData(photoDataList, true);
        }
        // With more than two items the grid fills beyond one row, so the "about album" link is
        // hidden and the scroll listener decides when it shows.
        if (photoDataList.size() > 2) {
            aboutHaveAlbum.setVisibility(View.GONE);
        }
        getPresenter().initBounds();
        // The space-clean check and first preview apply only to the album's own use, never when
        // another app opened it to pick or delete.
        if (!isJumpFromOtherAppDelete && !isJumpFromOtherAppGet) {
            showSpaceCleanDialog();
        }
        long endTime = System.currentTimeMillis();
        LogUtil.d(TAG, "-----------------initRecycler coast:" + (endTime - startTime) + "ms");
    }

    /**
     * Re-applies the current config to an existing adapter. Every mode switch calls it, and it
     * does nothing before initRecycler has created the adapter.
     */
    private void updateRecyclerView() {
        if (albumAdapter == null) {
            LogUtil.e(TAG, "updateRecyclerView: but albumAdapter is null");
            return;
        }
        initViewDifferentiationDisplayByAlbumConfig();
        dealDifferentiationAdapterListener();
        albumAdapter.updateAlbumListConfig(mAlbumListConfig);
        albumAdapter.updatePhotoData(photoDataList, true);

        getPresenter().initBounds();
    }

    /**
     * Hides all mode-specific controls, then shows the ones the current type needs, so switching
     * modes cannot leave another mode's buttons visible.
     */
    private void initViewDifferentiationDisplayByAlbumConfig() {

        tvSelectSize.setVisibility(View.GONE);
        btnDeleteSome.setVisibility(View.GONE);
        adjustUploadBtnView();
        hideSelfMultipleView();

        switch (mAlbumListConfig.getType()) {
            // Type 1 shows the delete/share bar when sharing is supported, and otherwise the
            // single delete button with the counter.
            case 1:
                if (supportShare) {
                    showSelfMultipleView();
                } else {
                    showSelfDeleteView();
                }
                break;
            // Types 4 and 5 show the size reminder and delete button and ask for a fresh size of
            // the current selection.
            case 5:
            case 4:
                tvSelectSize.setVisibility(View.VISIBLE);
                btnDeleteSome.setVisibility(View.VISIBLE);
                if (mSelectedList != null) {
                    getPresenter().computeSelectFileSize(mSelectedList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Attaches only the listeners the config enables. The same listener objects are reused, and
     * the selection listener reads the type at tap time, so one listener serves every mode.
     */
    private void dealDifferentiationAdapterListener() {
        LogUtil.d(TAG, "------------>dealDifferentiationAdapterListener:" + mAlbumListConfig.toString());

        if (mAlbumListConfig.isEnlargePreview()) {
            albumAdapter.setItemClickListener(itemClickListener);
        }

        if (mAlbumListConfig.isSupportMultiple()) {
            albumAdapter.setOnMediaSelectedListener(mMediaSelectedListener);
        }

        if (mAlbumListConfig.isSupportLongClick()) {
            albumAdapter.setItemLongClickListener(itemLongClickListener);
        }
    }

    @Override
    public void showNoDataView(boolean isShow) {

        if (isShow) {
            LogUtil.d(TAG, "showNoDataView: show");
            noDataView.setVisibility(View.VISIBLE);
            tvSelectSize.setVisibility(View.GONE);
            btnDeleteSome.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            if (isJumpFromOtherAppGet || isJumpFromOtherAppDelete) {
                rlGoTakePhoto.setVisibility(View.GONE);
            }
            aboutHaveAlbum.setVisibility(View.GONE);

        } else {
            LogUtil.d(TAG, "showNoDataView: no show");
            noDataView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            aboutHaveAlbum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void removeItem(List<PhotoData> photoDataList, int position) {
        LogUtil.d(TAG, "removeItem");
        aboutHaveAlbum.setVisibility(View.GONE);
        albumAdapter.notifyItemRemoved(position);
        albumAdapter.updatePhotoData(getPresenter().getPhotoDataList(), true);

        if (mPreviewLayout != null) {
            mPreviewLayout.notifyDataSetChange();
        }

        if (photoDataList.isEmpty()) {
            showNoDataView(true);
        } else {
            assembleDataList();
        }
    }

    @Override
    public void updateItem(List<PhotoData> photoDataList, int position) {
        LogUtil.d(TAG, "updateItem");
        if (albumAdapter != null) {
            albumAdapter.notifyItemChanged(position);
            albumAdapter.updatePhotoData(getPresenter().getPhotoDataList(), false);
        }

        if (mPreviewLayout != null) {
            mPreviewLayout.updatePhotoDataList(getPresenter().getPhotoDataList(), false, currentPosition);
            mPreviewLayout.notifyDataSetChange();
        }

        if (photoDataList.isEmpty()) {
            showNoDataView(true);
        } else {
            assembleDataList();
        }
    }

    /**
     * Applies SelectManager's state for the file: 3 selects it, 4 unselects it, 5 is only logged,
     * and 6 shows a toast with the current count. It returns true only when an add or remove
     * succeeded, which tells callers to refresh all items.
     */
    private boolean dealClickSelectBtn(PhotoData photoData) {
        boolean resultUpdate = false;
        int selectStatus = mSelectManager.getFileSelectState(photoData);
        switch (selectStatus) {
            case 3:
                // 未选中，点击选中
                // Add select status to get correct status for item view.
                photoData.setSelected(true);
                resultUpdate = mSelectManager.addSelectFilePath(photoData);
                LogUtil.i(TAG, "dealClickSelectBtn: add file result: " + resultUpdate + ", file: " + photoData);
                break;
            case 4:
                // 已选，点击删除
                photoData.setSelected(false);
                resultUpdate = mSelectManager.removeSelectFilePath(photoData);
                LogUtil.i(TAG, "dealClickSelectBtn: remove file result: " + resultUpdate + ", file: " + photoData);
                break;
            case 5:
                LogUtil.i(TAG, "dealClickSelectBtn: file cannot select. file: " + photoData);
                break;
            case 6:
                LogUtil.i(TAG, "dealClickSelectBtn: file cannot select more. file: " + photoData);

                ToastUtil.showShort(this, getResources().getString(R.string.hint_mul_select_photo, String.valueOf(mSelectManager.getSelectNum())));
                break;
            default:
                break;
        }

        return resultUpdate;
    }

    /**
     * The upload button stays hidden while nothing is selected. Otherwise it shows the label with
     * the count; for example, label "Share" and 3 picks give "Share(3)". The send string is used
     * only when no label is set.
     */
    private void adjustUploadBtnView() {

        int selectNum = mSelectManager.getSelectNum();
        if (TextUtils.isEmpty(previewRightBtnText)) {
            previewRightBtnText = getString(R.string.send);
        }
        if (selectNum == 0) {
            btnUpload.setText(previewRightBtnText);
            btnUpload.setVisibility(View.GONE);
        } else {
            btnUpload.setText(String.format(Locale.getDefault(), previewRightBtnText + "(%d)", selectNum));
            btnUpload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回选中结果给第三方
     */
    private void selectResult() {
        List<String> selectFilePath = mSelectManager.getSelectFiles();
        int type = 0;
        if (selectFilePath.size() == 0) {
            if ((mPreviewLayout != null) && (mPreviewLayout.getVisibility() == View.VISIBLE) && (mPreviewLayout.getPagerPosition() < photoDataList.size())) {
                PhotoData photoData = photoDataList.get(mPreviewLayout.getPagerPosition());
                selectFilePath.add(photoData.getPath());
                type = photoData.getType();
            } else {
                return;
            }
        }

        if (CollectionUtil.isEmpty(selectFilePath)) {
            return;
        }

        dealResultType(selectFilePath, type);
    }

    /**
     * 处理不同格式
     */
    private void dealResultType(List<String> selectFilePath, int type) {
        if (type == 1) {  // video
            for (String path : selectFilePath) {
                ChatVideoUtil.getThumbnailPath(path);
            }
        }

        if (type == 3) {  // gif
            WatermarkDrawUtils.getShareGifPath(selectFilePath.get(0), new WatermarkDrawUtils.CreateGifLister() {
                @Override
                public void callBackPath(String path) {
                    List<String> arrayList = new ArrayList<>();
                    arrayList.add(path);
                    selectResult(new ArrayList<>(arrayList), 0);
                }

                @Override
                public void showLoading(boolean isShow) {
                    showLoadView(isShow);
                }
            });
        } else {
            selectResult(new ArrayList<>(selectFilePath), type);
        }
    }

    /**
     * Puts the first path under "output", the full list and the type into the result bundle, then
     * finishes with RESULT_OK. An empty list returns with no result set.
     */
    public void selectResult(ArrayList<String> selectFilePath, int type) {

        if (CollectionUtil.isEmpty(selectFilePath)) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("output", selectFilePath.get(0));

        bundle.putStringArrayList("com.brirevan.camera.SELECT_PHOTO_LIST", selectFilePath);
        bundle.putInt("com.brirevan.camera.EXTRA_PHOTO_TYPE", type);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateSelectedReminder(int selectedNum, String selectedSize) {
        tvSelectSize.setText(String.format(getString(R.string.album_select_size), String.valueOf(selectedNum), selectedSize));
    }

    @Override
    public void deleteSelectFiles(String totalSize) {
        if (mAlbumListConfig.getType() == 4) {
            LogUtil.d(TAG, "deleteSelectFiles: THIRD_MULTIPLE_DELETE");
            Intent intent = new Intent();
            intent.setAction("AlbumActivity.DELETE_SUCCESS");
            sendBroadcast(intent);

            ToastUtil.showShort(this, String.format(getString(R.string.album_delete_size), totalSize));
            finish();
        }

        if (mAlbumListConfig.getType() == 1) {
            LogUtil.d(TAG, "deleteSelectFiles: SELF_MULTIPLE");
            for (PhotoData photoData : mSelectedList) {
                photoDataList.remove(photoData);
            }
            mSelectedList.clear();
            if (photoDataList.isEmpty()) {
                showNoDataView(true);
            }

            mAlbumListConfig = new AlbumSelfSingleConfig();
            updateRecyclerView();
        }

        if (mAlbumListConfig.getType() == 5) {
            LogUtil.d(TAG, "deleteSelectFiles: SELF_MULTIPLE_CLEAN");

            Intent intent = new Intent();
            intent.setAction("AlbumActivity.DELETE_SUCCESS");
            sendBroadcast(intent);

            ToastUtil.showShort(this, String.format(getString(R.string.album_delete_size), totalSize));

            for (PhotoData photoData : mSelectedList) {
                photoDataList.remove(photoData);
            }
            mSelectedList.clear();
            if (photoDataList.isEmpty()) {
                showNoDataView(true);
            }

            mAlbumListConfig = new AlbumSelfSingleConfig();
            updateRecyclerView();
        }
    }

    @Override
    public void showLoadView(boolean isShow) {
        if (loadingDialog == null) {
            loadingDialog = new LoadDialog(this);
        }
        if (isShow) {
            loadingDialog.show();
        } else {
            HandlerUtil.runOnUIThreadDelay(() -> loadingDialog.dismiss(), 200);
        }
    }

    private void updateSelectSizeSelfMultiple(int size) {
        tvSelectSizeSelfMultiple.setText(String.format(getString(R.string.album_select_size_self_multiple), String.valueOf(size)));
    }

    /**
     * Resets the type 1 header and bar without animation and zeroes the counter text.
     */
    private void hideSelfMultipleView() {
        dfbSelfMultipleView.hideDbButtonWithOutAnim();
        tvSelectSizeCancel.setVisibility(View.GONE);
        tvSelectSizeSelfMultiple.setVisibility(View.GONE);
        updateSelectSizeSelfMultiple(0);
    }

    /**
     * Used for type 1 when sharing is not supported: the single delete button replaces the
     * two-button bar.
     */
    private void showSelfDeleteView() {
        btnDeleteSome.setVisibility(View.VISIBLE);
        tvSelectSizeCancel.setVisibility(View.VISIBLE);
        tvSelectSizeSelfMultiple.setVisibility(View.VISIBLE);
        updateSelectSizeSelfMultiple(mSelectedList.size());
    }

    private void showSelfMultipleView() {
        dfbSelfMultipleView.showDbButtonWithOutAnim();
        tvSelectSizeCancel.setVisibility(View.VISIBLE);
        tvSelectSizeSelfMultiple.setVisibility(View.VISIBLE);
        updateSelectSizeSelfMultiple(mSelectedList.size());
    }

    /**
     * Delete confirmation with only delete enabled. In types 1 and 5 it deletes mSelectedList;
     * otherwise it deletes the photo at the given position. A second call while it is showing does
     * nothing.
     */
    private void showAlertDialog(final int position) {
        if (DialogUtil.isDialogShowing(albumDialog)) {
            return;
        }
        albumDialog = new AlbumDialog.Builder(this).enableFastTransfer(false)
                .enableShare(false)
                .enableDelete(true)
                .setAlbumDialogListener(new AlbumDialog.AlbumDialogListener() {
                    @Override
                    public void onShare(Dialog dialog) {

                    }

                    @Override
                    public void onDelete(Dialog dialog) {
                        if (mAlbumListConfig.getType() == 1 || mAlbumListConfig.getType() == 5) {
                            LogUtil.d(TAG, "onDelete: mSelectedList: " + String.valueOf(mSelectedList));
                            getPresenter().deleteSelectFiles(mSelectedList);
                        } else {
                            LogUtil.d(TAG, "delete photo,position = " + position);
                            getPresenter().deletePhoto(false, position);
                        }
                        DialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onFastTransfer(Dialog dialog) {

                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        LogUtil.d(TAG, "bottom btn click cancel");
                        DialogUtil.dismissDialog(dialog);
                    }
                })
                .build();

        DialogUtil.showDialog(albumDialog);
    }

    /**
     * Opens the pager at the tapped item, scaling up from its thumbnail. The presenter's bitmap is
     * used first, with the view's drawable as fallback, and the preview is not opened if both are
     * missing or one is already showing.
     */
    private void showPreview(View view, int position) {
        currentPosition = position;
        // Snapshot used by initRecycler to detect whether a reload grew the list while the preview
        // is open.
        lastPhotoDataList = getPresenter().getPhotoDataList();
        LogUtil.d(TAG, "showPreview()---->" + position);
        if (mPreviewLayout != null && mPreviewLayout.getVisibility() == View.VISIBLE) {
            LogUtil.d(TAG, "showPreview mPreviewLayout is showing.");
            return;
        }

        ImageView imageView = view.findViewById(R.id.thumb_iv);
        if (imageView == null) {
            LogUtil.d(TAG, "showPreview thumb_iv imageView is null.");
            return;
        }

        Bitmap bm = getPresenter().getScalableBitmap(position);

        if (bm == null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable == null) {
                LogUtil.d(TAG, "showPreview drawable is null.");
                return;
            }
            bm = CameraUtils.drawableToBitmap(drawable);
        }

        mPreviewLayout = new PreviewLayout(this, mAlbumListConfig);
        mPreviewLayout.setSelectManager(mSelectManager);
        mPreviewLayout.setData(bm, getPresenter().getPhotoDataList(), position);
        mPreviewLayout.startScaleUpAnimation(true, false);
        mPreviewLayout.setPageSelectListener(mPageSelectListener);
        mPreviewLayout.setOnShareButtonClickListener(mShareButtonListener);
        mPreviewLayout.setOnPreViewHideClickListener(mPreViewHideListener);
        mPreviewLayout.setButtonText(previewLeftBtnText, previewRightBtnText);

        // In type 3 the preview is inserted at the upload button's index, which pushes the button
        // above it in drawing order so it stays tappable.
        if (mAlbumListConfig.getType() == 3) {
            rlContentContainer.addView(mPreviewLayout, rlContentContainer.indexOfChild(btnUpload));
            showUploadBtn(position);
        } else {
            rlContentContainer.addView(mPreviewLayout);
        }

        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Auto-opens the first item, with the intent's rotation, for a module entry. An empty list or
     * a missing thumbnail just shows the grid. The grid becomes visible again under the preview
     * after 400 ms.
     */
    private void showPreview() {

        if (mPreviewLayout != null && mPreviewLayout.getVisibility() == View.VISIBLE) {
            LogUtil.d(TAG, "showPreview mPreviewLayout is showing.");
            return;
        }

        if (CollectionUtil.isEmpty(photoDataList)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            return;
        }

        Bitmap bm = AlbumPreviewUtils.getThumbnail(photoDataList.get(0));
        if (bm == null) {
            mRecyclerView.setVisibility(View.VISIBLE);
            return;
        }

        mPreviewLayout = new PreviewLayout(this, mAlbumListConfig);
        mPreviewLayout.setSelectManager(mSelectManager);
        mPreviewLayout.setData(bm, getPresenter().getPhotoDataList(), 0);
        mPreviewLayout.setRotation(rotation);
        mPreviewLayout.startScaleUpAnimation(true, true);
        mPreviewLayout.setPageSelectListener(mPageSelectListener);
        mPreviewLayout.setOnShareButtonClickListener(mShareButtonListener);
        mPreviewLayout.setOnPreViewHideClickListener(mPreViewHideListener);
        mPreviewLayout.setButtonText(previewLeftBtnText, previewRightBtnText);

        rlContentContainer.addView(mPreviewLayout);

        mRecyclerView.postDelayed(() -> mRecyclerView.setVisibility(View.VISIBLE), 400);
    }

    /**
     * Applies only while nothing is picked. A type 0 item, or a position past the end, hides the
     * upload button; any other type, such as a type 1 video, shows it with the plain label.
     */
    private void showUploadBtn(int position) {
        if (mSelectManager.getSelectNum() == 0) {
            if (position >= photoDataList.size() || photoDataList.get(position).getType() == 0) {
                btnUpload.setVisibility(View.GONE);
            } else {
                btnUpload.setVisibility(View.VISIBLE);
                btnUpload.setText(previewRightBtnText);
            }
        }
    }

    @Override
    public void onReq(ShowMessageFromXTC.Request request) {
        LogUtil.d(TAG, "onReq: " + request.toString());
    }

    /**
     * Maps share result codes to toasts. Code 1 also ends multiple selection and clears all flags
     * unless the mode is already self single. Unlisted codes show a generic failure and log the
     * code and description.
     */
    @Override
    public void onResp(boolean isSupportPad, BaseResponse response) {
        LogUtil.d(TAG, "onResp: share response callback : " + response);
        int code = response.getCode();
        switch (code) {
            case 2:
                ToastUtil.showShort(this, getString(R.string.share_has_cancelled));
                break;
            case 4:
                ToastUtil.showShort(this, getString(R.string.share_times_exceed_limit));
                break;
            case 8:
                ToastUtil.showShort(this, getString(R.string.network_anomaly));
                break;
            case 5:
                ToastUtil.showShort(this, getString(R.string.type_not_support));
                break;
            case 10:
                ToastUtil.showShort(this, getString(R.string.string_app_forbidden_by_parents));
                break;
            case 1:
                if (mAlbumListConfig instanceof AlbumSelfSingleConfig) {
                    LogUtil.d(TAG, "onResp: 当前已经是相册单选模式");
                } else {
                    LogUtil.d(TAG, "onClick: user click the cancel btn.");
                    mAlbumListConfig = new AlbumSelfSingleConfig();
                    mSelectedList.clear();
                    for (PhotoData photoData : photoDataList) {
                        photoData.setSelected(false);
                    }
                    updateRecyclerView();
                }
                break;
            case 16:
                ToastUtil.showShort(this, getString(R.string.moment_not_support_multi_image_error));
                break;
            default:
                ToastUtil.showShort(this, getString(R.string.share_fail));
                LogUtil.d(TAG, "code:" + code + ",description:" + response.getErrorDesc());
                break;

        }
    }

    /**
     * Shared handler for the delete and upload buttons, ignored during a fast double click. An
     * empty selection only shows a hint.
     */
    @Override
    public void onClick(View v) {
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.d(TAG, "点击删除太频繁!");
            return;
        }
        if (v.getId() == R.id.btn_delete_some) {
            if (mSelectedList != null && mSelectedList.size() > 0) {
                getPresenter().deleteSelectFiles(mSelectedList);
            } else {
                ToastUtil.showShort(this, getString(R.string.album_delete_hint));
            }
        } else if (v.getId() == R.id.btn_upload) {
            selectResult();
        }
    }

    /**
     * Has the presenter compute item bounds in both directions from the grid's current layout.
     * Callers run it before opening or refreshing the preview.
     */
    private void assembleDataList() {
        LogUtil.d(TAG, "assembleDataList");
        getPresenter().computeBoundsForward(mLayoutManager);
        getPresenter().computeBoundsBackward(mLayoutManager);
    }

    /**
     * Restores the type 1 bar to match the selection, reloads after a pause, schedules background
     * removal, and resumes preview video only when the permission prompt was accepted and the
     * window has focus.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");

        if (mSelectedList.size() > 0) {

            if (!dfbSelfMultipleView.isShown() && mAlbumListConfig.getType() == 1 && supportShare) {
                dfbSelfMultipleView.showDbButton();
            }
        } else {
            dfbSelfMultipleView.hideDbButton();
        }

        if (isOnPause) {
            getPresenter().reloadPhotoData();
            isOnPause = false;
        }

        removeWindowBackground();

        if (!isAcceptPermissionRemind()) {
            LogUtil.d(TAG, "onResume: but isAcceptPermissionRemind is false");
            return;
        }

        if (mPreviewLayout != null && hasWindowFocus()) {
            mPreviewLayout.continutePlayVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        if (mPreviewLayout != null && mPreviewLayout.isPlayingVideo()) {
            mPreviewLayout.pauseVideo();
        }
        // Cleared so the next reload does not auto-open the first-item preview again.
        openByModuleName = null;
        isOnPause = true;
    }

    /**
     * Dismisses the delete dialog so it is not left over a screen the user has moved away from.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (DialogUtil.isDialogShowing(albumDialog)) {
            DialogUtil.dismissDialog(albumDialog);
        }

        LogUtil.d(TAG, "onStop");
    }

    /**
     * The view is removed on a later frame, and mPreviewLayout is nulled there too. The grid is
     * shown at once, and in type 3 the upload button is relabelled for the current picks.
     */
    private void removePreviewLayout() {
        if (mPreviewLayout != null && mPreviewLayout.getVisibility() == View.VISIBLE) {
            rlContentContainer.post(new Runnable() {
                @Override
                public void run() {
                    rlContentContainer.removeView(mPreviewLayout);
                    mPreviewLayout = null;
                }
            });

            mRecyclerView.setVisibility(View.VISIBLE);
        }

        if (mAlbumListConfig.getType() == 3) {
            adjustUploadBtnView();
        }
    }

    /**
     * Clears the static share listener, the preview, the handler's pending posts, the dialogs, the
     * pop-up, the space manager and the AlbumNsfwSDK listener, and unregisters from EventBus and
     * the presenter's receiver. It also calls BleSimpleUtil.closeBluetooth and
     * CameraApplication.generateEcFile.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d(TAG, "onDestroy");

        ShareActivity.setShareEventListener(null);

        if (HallUtil.isHallExist()) {
            HallUtil.dealHallOpenAnim(this, 0);
        }

        if (mPreviewLayout != null) {
            mPreviewLayout.removeSelf();
        }
        /*退出的时候 进行一次GLide的clearMemory*/
        Glide.get(getApplicationContext()).clearMemory();
        EventBus.getDefault().unregister(this);
        BleSimpleUtil.closeBluetooth();
        getPresenter().unregisterCommonReceiver(this);

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (permissionRemindDialog != null) {
            permissionRemindDialog.cancel();
        }

        cancelRemoveWindowBackground();
        PopWindowManager.getInstance(this).hide(mCommonTipsLayout);
        if (sensitiveDialogManager != null) {
            sensitiveDialogManager.hideDialog();
        }
        if (iInsufficientSpaceManager != null) {
            iInsufficientSpaceManager.onDestroy();
            iInsufficientSpaceManager = null;
        }
        if (albumSpaceCleanDialog != null) {
            albumSpaceCleanDialog.dismiss();
        }
        unregisterAlbumNsfw();

        if (dialog != null) {
            dialog.dismiss();
        }

        CameraApplication.generateEcFile();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.d(TAG, "onLowMemory");
        /*内存紧张的时候调用*/
        Glide.get(getApplicationContext()).clearMemory();
    }

    /**
     * Drops Glide's whole memory cache when the UI is hidden, then passes every level on to
     * Glide's own trimming.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.d(TAG, "onTrimMemory");
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            /*退到后台就调用*/
            Glide.get(getApplicationContext()).clearMemory();
        }
        Glide.get(getApplicationContext()).trimMemory(level);
    }

    /**
     * An event of type 1 reloads the photo list; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData event) {
        switch (event.getType()) {
            case 1:
                getPresenter().reloadPhotoData();
                break;
            default:
                break;
        }
    }

    /**
     * On each gain of focus, HallUtil's open animation runs for those entries and screen
     * brightness is raised. The bind-info request runs only on the first focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {


            if (isOpenByHall || isOpenByHallSlingMenu) {
                HallUtil.dealHallOpenAnim(this, 0);
            }
            // 首次获得焦点时请求绑定信息
            if (mIsFirstInit) {
                getPresenter().dealRequestBindPadInfo();
                mIsFirstInit = false;
            }

            ScreenLightUtil.startBrightnessMaxValue(getApplicationContext(), getWindow());

        }
    }

    /**
     * Finishes directly, so Back leaves the album even while a preview is open.
     */
    @Override
    public void onBackPressed() {
        finish();
        LogUtil.d(TAG, "onBackPressed");
    }

    /**
     * The button is set INVISIBLE and raised before animating, so it slides up by its own height
     * (for example 48 px) into place over 200 ms.
     */
    private void showDeleteBtn() {
        if (btnDeleteSome.getVisibility() == View.GONE) {
            btnDeleteSome.setVisibility(View.INVISIBLE);
            btnDeleteSome.bringToFront();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, btnDeleteSome.getHeight(), 0);
            translateAnimation.setDuration(200);
            btnDeleteSome.startAnimation(translateAnimation);
            btnDeleteSome.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While scrolling, types 4 and 5 hide the delete button, which slides back when the grid is
     * idle. Type 1 hides the delete/share bar on drag and shows it again at idle if something is
     * selected and sharing is supported. Settling leaves the type 1 bar as it is.
     */
    private class MyRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LogUtil.d(TAG, "onScrollStateChanged,newState == " + newState);

            if (mAlbumListConfig.getType() == 4) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showDeleteBtn();    //显示删除按钮，执行上移动画
                } else {
                    hideDeleteBtn();    //隐藏删除按钮，执行下移动画
                }
                return;
            }

            if (mAlbumListConfig.getType() == 1 || mAlbumListConfig.getType() == 5) {

                if (mAlbumListConfig.getType() == 1) {
                    if (!supportShare) {
                        return;
                    }
                    if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                        LogUtil.d(TAG, "onScrollStateChanged: 开始滑动");
                        dfbSelfMultipleView.hideDbButton();
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (mSelectedList.size() > 0 && supportShare) {
                            LogUtil.d(TAG, "onScrollStateChanged: 停止滑动");
                            dfbSelfMultipleView.showDbButton();
                        }
                    }
                }

                if (mAlbumListConfig.getType() == 5) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        showDeleteBtn();    //显示删除按钮，执行上移动画
                    } else {
                        hideDeleteBtn();    //隐藏删除按钮，执行下移动画
                    }
                }
            }
        }
    }

    /**
     * Slides the button down by its height over 300 ms and marks it GONE.
     */
    private void hideDeleteBtn() {
        if (btnDeleteSome.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, btnDeleteSome.getHeight());
            translateAnimation.setDuration(300);
            btnDeleteSome.startAnimation(translateAnimation);
            btnDeleteSome.setVisibility(View.GONE);
        }
    }

    /**
     * Most actions close the album and its delete dialog unless it is already finishing. Action 6
     * only pauses preview video that is playing, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CloseCameraEvent closeCameraEvent) {
        LogUtil.i(TAG, "receive closeCameraEvent:" + closeCameraEvent);
        if (closeCameraEvent == null) {
            return;
        }

        switch (closeCameraEvent.getAction()) {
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
            case 12:
                if (!isFinishing()) {
                    DialogUtil.dismissDialog(albumDialog);
                    finish();
                }
                break;
            case 6:
                if (mPreviewLayout != null && mPreviewLayout.isPlayingVideo()) {
                    LogUtil.d(TAG, "is playing video.");
                    mPreviewLayout.pauseVideo();
                }
                break;
            default:
                break;
        }
    }

    public boolean isAcceptPermissionRemind() {
        return mAcceptPermissionRemind;
    }

    /**
     * Same stored-flag check as dealPermissionHint, but it shows the CTA permission dialog with
     * the app's authority list. Refusal finishes the activity.
     */
    private void dealPermission() {

        mAcceptPermissionRemind = SharedManager.getInstance(this).getBoolean("camera_permission_remind", false);
        if (!isAcceptPermissionRemind()) {
            permissionRemindDialog = DialogUtil.makeCtaPermissionDialog(this, new CtaPermissionBean(CtaPermissionUtil.getAuthorityInfos(this, getPackageName()), getString(R.string.permission_album), null), new ICtaPermissionCallback() {

                @Override
                public void allow() {
                    SharedManager.getInstance(AlbumActivity.this).saveBoolean("camera_permission_remind", true);
                    mAcceptPermissionRemind = true;
                    requestHighRiskPermission(strArrPermission);
                }

                @Override
                public void refuse() {
                    finish();
                }
            });
            permissionRemindDialog.show();
        } else {
            requestHighRiskPermission(strArrPermission);
        }
    }

    /**
     * First launch shows the privacy dialog and stores acceptance, then requests storage
     * permissions. Once accepted, later launches request the permissions directly.
     */
    private void dealPermissionHint() {
        mAcceptPermissionRemind = SharedManager.getInstance(this).getBoolean("camera_permission_remind", false);
        if (!isAcceptPermissionRemind()) {
            dialog = DialogUtil.makePrivacyDialog(AlbumActivity.this, getPackageName(), "", getString(R.string.permission_album), new IPrivacyDialogListener() {
                @Override
                public void allow() {
                    LogUtil.i(TAG, "allow() ");
                    SharedManager.getInstance(AlbumActivity.this).saveBoolean("camera_permission_remind", true);
                    mAcceptPermissionRemind = true;
                    requestHighRiskPermission(strArrPermission);
                }

                @Override
                public void refuse() {
                    LogUtil.i(TAG, "refuse() ");
                    finish();
                }
            });
            dialog.show();
        } else {
            requestHighRiskPermission(strArrPermission);
        }
    }

    /**
     * Any denied permission finishes the activity; full grant only logs.
     */
    private void requestHighRiskPermission(String... perms) {
        requestRunTimePermission(perms, new PermissionListener() {
            @Override
            public void onGranted() {
                LogUtil.d(TAG, "onGranted: 授权同意了");
            }

            @Override
            public void onPartPermissionDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
                LogUtil.d(TAG, "onGranted: 拒绝授权");
                AlbumActivity.this.finish();
            }
        });
    }

    /**
     * Runs only if the decor view still has a background, and posts the removal on the animation
     * timeline 1.5 s later.
     */
    private void removeWindowBackground() {
        if (getWindow().getDecorView().getBackground() != null) {
            getWindow().getDecorView().postOnAnimationDelayed(removeBackgroundRunnable, 1500);
            LogUtil.d(TAG, "remove window bg.");
        } else {
            LogUtil.d(TAG, "window bg is already null.");
        }
    }

    private void cancelRemoveWindowBackground() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().removeCallbacks(removeBackgroundRunnable);
        }
    }

    /**
     * One tips layout is reused, but its callback is replaced on each call so confirm appeals the
     * photo just tapped. Confirm needs a network connection, shows the loading dialog, and hides
     * the tips 100 ms later.
     */
    private void showCommonTipsLayout(PhotoData photoData) {
        if (mCommonTipsLayout == null) {
            mCommonTipsLayout = new CommonTipsLayout(AlbumActivity.this);
        }

        mCommonTipsLayout.setOnClickCallback(new CommonTipsLayout.IOnClickCallback() {
            @Override
            public void onCancel() {
                PopWindowManager.getInstance(AlbumActivity.this).hide(mCommonTipsLayout);
            }

            @Override
            public void onConfirm() {
                if (!NetworkUtils.isConnected(AlbumActivity.this)) {
                    ToastUtil.showShort(AlbumActivity.this, getString(R.string.network_error));
                    PopWindowManager.getInstance(AlbumActivity.this).hide(mCommonTipsLayout);
                    return;
                }

                if (isFinishing()) {
                    LogUtil.d(TAG, "mCommonTipsLayout#onConfirm: bug AlbumActivity is finishing");
                    return;
                }
                appealUnlock(photoData);
                sensitiveDialogManager.showLoadingDial();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PopWindowManager.getInstance(AlbumActivity.this).hide(mCommonTipsLayout);
                    }
                }, 100);
            }
        });

        PopWindowManager.getInstance(AlbumActivity.this).show(mCommonTipsLayout);
    }

    /**
     * Sends the appeal. Its callbacks return to the UI thread to update the dialog. The behaviour
     * event carries the media's source type when its external info can be read, and 4 otherwise.
     */
    private void appealUnlock(PhotoData photoData) {
        NsfwNetServeImpl nsfwServer = new NsfwNetServeImpl(this);
        nsfwServer.appealUnlock(photoData, new ResponseCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "onSuccess: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sensitiveDialogManager.shareSuccess();

                    }
                });

            }

            @Override
            public void onFail() {
                LogUtil.d(TAG, "onFail: ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sensitiveDialogManager.hideDialog();
                        ToastUtil.showShort(AlbumActivity.this, "发送失败");
                    }
                });
            }
        });
        String uniqueNsfwKey = AlbumNsfwSDK.getInstance(this).createNsfwDataUniqueKey(photoData.getFileName());
        MediaExifBean mediaExifBean = MediaUtils.getMediaExternalInfo(photoData.getPath());
        if (mediaExifBean != null) {
            int sourceType = mediaExifBean.getSourceType();
            BehaviorEvent.sensitiveAppealUnlock(this, uniqueNsfwKey, sourceType);
        } else {
            BehaviorEvent.sensitiveAppealUnlock(this, uniqueNsfwKey, 4);
        }

    }

    /**
     * Registered in initData and removed in onDestroy, so recognition results reach the presenter
     * only while the activity is alive.
     */
    private void registerAlbumNsfw() {
        AlbumNsfwSDK.getInstance(this).registerListener(albumNsfwListener);
    }

    private void unregisterAlbumNsfw() {
        if (albumNsfwListener != null) {
            AlbumNsfwSDK.getInstance(this).unregisterListener(albumNsfwListener);
        }
    }

}
