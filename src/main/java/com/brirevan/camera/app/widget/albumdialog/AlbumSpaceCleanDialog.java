/*
 * Shows a storage-cleanup prompt with two actions. The nested Builder creates the dialog and
 * stores a listener and window size. build() then shows the dialog, applies the width and height
 * to its window, and only after that inflates the layout and fills the texts. The texts use the
 * space manager's remind-day and rate map plus a cloud-disk text read from SharedManager. Either
 * button dismisses the dialog first and then notifies the optional listener.
 */
package com.brirevan.camera.app.widget.albumdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.album.manager.IInsufficientSpaceManager;
import com.brirevan.camera.app.module.album.manager.InsufficientSpaceManager;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.utils.storage.SharedManager;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 相册清理弹框
 *
 */
public class AlbumSpaceCleanDialog extends Dialog {
    private static final String TAG = "AlbumSpaceCleanDialog";
    /**按钮1：立即清理*/
    private LongHollowButton        btnClean;
    /**按钮2：不再提示*/
    private TextView                btnRemind;
    /**标题*/
    private TextView                tvTitle;
    /**内容*/
    private TextView                tvContent;

    private AlbumSpaceCleanDialogListener albumSpaceCleanDialogListener;
    /**清理阈值管理类*/
    private IInsufficientSpaceManager  iInsufficientSpaceManager;

    /**
     * Package-private, so instances are normally obtained through Builder, which owns the single
     * dialog it creates.
     */
    AlbumSpaceCleanDialog(Context context) {
        super(context,R.style.BackDialog);
    }

    public static final class Builder {
        /**
         * Both sizes stay 0 unless their setters are called, and build() copies them unchanged
         * into the window's LayoutParams.
         */
        private int                      screenHeight, screenWidth;
        /**
         * build() passes mContext.get() to initView, which reads every string from it, so the
         * context must still be reachable when build() runs.
         */
        private WeakReference<Context>   mContext;
        private final AlbumSpaceCleanDialog   albumSpaceCleanDialog;

        public Builder(Context context) {
            albumSpaceCleanDialog = new AlbumSpaceCleanDialog(context);
            mContext = new WeakReference<>(context);
        }

        public Builder setAlbumSpaceCleanDialogListener(AlbumSpaceCleanDialogListener albumSpaceCleanDialogListener) {
            albumSpaceCleanDialog.albumSpaceCleanDialogListener = albumSpaceCleanDialogListener;
            return this;
        }

        public Builder setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
            return this;
        }

        public Builder setScreenHeight(int screenHeight) {
            LogUtil.d(TAG, "screenHeight:" + screenHeight);
            this.screenHeight = screenHeight;
            return this;
        }

        /**
         * The dialog is shown before its layout exists, and the window attributes are replaced by
         * a fresh LayoutParams in which only width and height come from the builder.
         * requireNonNull throws NullPointerException if the dialog has no window. Calling build()
         * twice shows the same instance again and reruns initView, which sets the content view and
         * listeners once more.
         */
        public AlbumSpaceCleanDialog build() {
            albumSpaceCleanDialog.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.height = screenHeight;
            params.width = screenWidth;
            Objects.requireNonNull(albumSpaceCleanDialog.getWindow()).setAttributes(params);
            albumSpaceCleanDialog.initView(mContext.get());
            return albumSpaceCleanDialog;
        }

    }
    /**
    * 初始化清理弹框
    *
    */
    private void initView(Context context) {
        setContentView(R.layout.activity_album_tip);
        btnClean = (LongHollowButton)findViewById(R.id.btn_direct_clean);
        btnRemind = (TextView)findViewById(R.id.btn_no_remind);
        tvTitle = (TextView) findViewById(R.id.tv_warm_prompt);
        tvContent = (TextView)findViewById(R.id.tv_clew);
        init(context);
    }

    /**
     * Called from initView after the views are bound, so every view field used below is already
     * non-null.
     */
    private void init(Context context){
        //获取云盘容量占比阈值管理类实例
        iInsufficientSpaceManager = InsufficientSpaceManager.getInstance();
        //获取不再提醒时间
        String tipConfigDay = String.valueOf(iInsufficientSpaceManager.getRemindDayAndRate(context).get("isc_no_remind_time"));
        //获取清理阈值
        String deficiencyRateTmp = String.valueOf(iInsufficientSpaceManager.getRemindDayAndRate(context).get("isc_space_deficiency_rate")) + "%";
        //读取云盘文案，如果没有保存，则显示默认云盘文案
        String remindCloudText = "";
        // Falls back to the insufficient_space_cloud_text resource through getString's default
        // when the key was never saved.
        SharedManager sharedManager = SharedManager.getInstance(context);
        remindCloudText = sharedManager.getString("isc_cloud_disk_config", context.getString(R.string.insufficient_space_cloud_text));

        btnClean.getTv().setText(context.getString(R.string.insufficient_space_clean));
        // The no-remind label is formatted with the day value; a missing key yields the text
        // "null", because String.valueOf of a null map value is "null".
        btnRemind.setText(String.format(context.getString(R.string.insufficient_space_no_tip),tipConfigDay));
        tvTitle.setText(context.getString(R.string.insufficient_space_title));
        // Two arguments fill the content format in order: the rate with its percent sign, e.g. 80
        // becomes "80%", and then the cloud text. The resource's placeholders must follow that
        // order.
        tvContent.setText(String.format(context.getString(R.string.insufficient_space_content),deficiencyRateTmp,remindCloudText));

        //立即清理
        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is closed and the manager reference cleared
                // before the listener reacts.
                dismiss();
                if (albumSpaceCleanDialogListener != null) {
                    albumSpaceCleanDialogListener.onDirectClean();
                }
            }
        });

        //不再提醒
        btnRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (albumSpaceCleanDialogListener != null) {
                    albumSpaceCleanDialogListener.onNoRemind();
                }

            }
        });
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Only the manager reference is cleared; init assigns it again if build() is called later.
        if (iInsufficientSpaceManager != null){
            iInsufficientSpaceManager = null;
        }
    }

    /**
     * Both callbacks fire after dismiss() has already run; a null listener simply means the button
     * only closes the dialog.
     */
    public interface AlbumSpaceCleanDialogListener {
        /**
         * 立即清理
         *
         */
        void onDirectClean();

        /**
         * 不再提醒
         *
         */
        void onNoRemind();
    }
}
