/*
 * Builds a full-screen dialog that shows action items in a two-column grid. Builder flags choose
 * which of share, fast transfer, delete and detail appear, and cancel is always added last.
 * build() inflates the layout, then fills the RecyclerView adapter. A tap on an item maps its type
 * code to one AlbumDetailDialogListener callback and passes this dialog along. The enable flags
 * are static fields, so all instances share them, and a value set for one dialog carries over to
 * the next one built.
 */
package com.brirevan.camera.app.widget.albumdialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.camera.app.CameraApplication;
import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.ArrayList;

public class AlbumDetailDialog extends Dialog {
    private static final String TAG = "AlbumDetailDialog";
    //图片类型：删除
    private static final int TYPE_DELETE = 1;
    /**
     * Type codes for the grid items, matched in onItemClick. The on-screen order comes from
     * initData, not from these values.
     */
    private static final int TYPE_TRANSFER = 2;
    private static final int TYPE_SHARE = 3;
    private static final int TYPE_DETAIL = 4;
    private static final int TYPE_CANCEL = 5;
    /**
     * Written by the Builder enable methods and read only in initData. Because they are static,
     * each flag keeps its last value until some Builder sets it again.
     */
    private static boolean IS_SUPPORT_SHARE;
    private static boolean IS_SUPPORT_DELETE;
    private static boolean IS_SUPPORT_TRANSFER;
    private static boolean IS_SUPPORT_DETAIL;

    /**
     * Set by the Builder. If it is null, taps are only logged.
     */
    private AlbumDetailDialogListener albumDetailListener;
    private RecyclerView albumDetailRecycleView;

    /**
     * Package-private, so callers go through Builder, which constructs the dialog with the
     * full-screen style.
     */
    AlbumDetailDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    /**
     * Must run before initData, which uses albumDetailRecycleView assigned here.
     */
    private void initView(){
        LogUtil.i(TAG, "initView");
        setContentView(R.layout.layout_album_detail_dialog);
        albumDetailRecycleView = (RecyclerView) findViewById(R.id.rv_album_detail);
        // The "I28" model gets a plain black background; every other model gets the blurred
        // drawable.
        if(WatchModelUtil.isModel("I28")) {
            albumDetailRecycleView.setBackgroundColor(CameraApplication.getAppContext().getResources().getColor(R.color.black));
        }else{
            albumDetailRecycleView.setBackground(CameraApplication.getAppContext().getResources().getDrawable(R.drawable.bg_common_blur));
        }
        LogUtil.i(TAG, "albumDetailRecycleView = " + albumDetailRecycleView);
    }

    /**
     * Adds items in a fixed order (share, transfer, delete, detail), each only if its flag is set,
     * then always appends cancel. For example, with share and delete enabled the list is [share,
     * delete, cancel]. With two columns that gives share|delete on row one and cancel alone on row
     * two. With no flags set, only cancel appears.
     */
    private void initData(){
        LogUtil.i(TAG, "init data");
        ArrayList<ItemDetailBean> datas = new ArrayList<>();
        if(IS_SUPPORT_SHARE) {
            datas.add(new ItemDetailBean(R.drawable.ic_forward, R.drawable.bg_share_btn,
                    getContext().getString(R.string.share), TYPE_SHARE));
        }
        if(IS_SUPPORT_TRANSFER) {
            datas.add(new ItemDetailBean(R.drawable.ic_fast_transfer, R.drawable.bg_fast_transfer_btn,
                    getContext().getString(R.string.fast_transfer), TYPE_TRANSFER));
        }
        if(IS_SUPPORT_DELETE) {
            datas.add(new ItemDetailBean(R.drawable.ic_delete, R.drawable.bg_delete_btn,
                    getContext().getString(R.string.delete), TYPE_DELETE));
        }
        if(IS_SUPPORT_DETAIL){
            datas.add(new ItemDetailBean(R.drawable.ic_albumc_details, R.drawable.bg_detail_btn,
                    getContext().getString(R.string.detail), TYPE_DETAIL));
        }
        datas.add(new ItemDetailBean(R.drawable.ic_cancel, R.drawable.bg_cancel_btn,
                getContext().getString(R.string.cancel), TYPE_CANCEL));
        AlbumDetailAdapter adapter = new AlbumDetailAdapter(datas);
        // The span count of 2 fixes two items per row. An odd item count leaves the last cell of
        // the final row empty.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        albumDetailRecycleView.setLayoutManager(layoutManager);
        albumDetailRecycleView.setAdapter(adapter);
    }

    /**
     * Routes a tapped item to the callback for its type. A type not covered by the switch does
     * nothing. Nothing here dismisses the dialog; each callback receives it so the listener can.
     */
    private void onItemClick(ItemDetailBean itemDetailBean){
        LogUtil.i(TAG, "onItemClick, itemDetailBean = " + itemDetailBean);
        if(albumDetailListener == null){
            LogUtil.i(TAG, "onItemClick, albumDetailListener is null");
            return;
        }
        switch (itemDetailBean.getType()){
            case TYPE_DELETE:
                albumDetailListener.onDelete(this);
                break;
            case TYPE_DETAIL:
                albumDetailListener.onOpenDetail(this);
                break;
            case TYPE_TRANSFER:
                albumDetailListener.onFastTransfer(this);
                break;
            case TYPE_SHARE:
                albumDetailListener.onShare(this);
                break;
            case TYPE_CANCEL:
                albumDetailListener.onCancel(this);
                break;
        }
    }

    /**
     * Adapter over the list built in initData. The list does not change after construction.
     */
    class AlbumDetailAdapter extends RecyclerView.Adapter<AlbumDetailHolder> {
        ArrayList<ItemDetailBean> datas;

        public AlbumDetailAdapter(ArrayList<ItemDetailBean> datas) {
            this.datas = datas;
        }

        @Override
        public AlbumDetailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album_detail_layout, viewGroup, false);
            return new AlbumDetailHolder(inflate);
        }

        @Override
        public void onBindViewHolder(AlbumDetailHolder albumDetailHolder, int pos) {
            // If the position is outside the list, the holder is left unbound and only a log line
            // is written.
            if(pos < 0 || pos >= datas.size()){
                LogUtil.i(TAG, "onBindViewHolder, position unvalid");
                return;
            }
            // Declared final so the click listener below can capture it. Each bind installs a
            // fresh listener, so a recycled holder always points at the item it currently shows.
            final ItemDetailBean itemDetailBean = datas.get(pos);
            albumDetailHolder.itemIcon.setImageResource(itemDetailBean.getImageResourceId());
            albumDetailHolder.itemIcon.setBackgroundResource(itemDetailBean.getImageBackgroundId());
            albumDetailHolder.itemName.setText(itemDetailBean.getImageName());
            albumDetailHolder.detailRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(itemDetailBean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /**
     * Caches the three views of one grid cell so binding does not repeat findViewById.
     */
    class AlbumDetailHolder extends RecyclerView.ViewHolder {
        ImageView itemIcon;

        TextView itemName;

        LinearLayout detailRoot;

        public AlbumDetailHolder(View view) {
            super(view);
            detailRoot = (LinearLayout) view.findViewById(R.id.ll_album_detial_item_root);
            itemIcon = (ImageView) view.findViewById(R.id.iv_detail_item_icon);
            itemName = (TextView) view.findViewById(R.id.iv_detail_item_name);
        }
    }



    /**
     * Set the enable flags and listener first, then call build(). The enable methods write the
     * shared static flags; only the listener is stored on this dialog.
     */
    public static final class Builder {
        private final AlbumDetailDialog mAlbumDialog;

        public Builder(Context context) {
            mAlbumDialog = new AlbumDetailDialog(context);
        }

        /**
         * Affects this build and every later build until it is set again.
         */
        public Builder enableShare(boolean enableShare) {
            IS_SUPPORT_SHARE = enableShare;
            return this;
        }

        public Builder enableFastTransfer(boolean enableFastTransfer) {
            IS_SUPPORT_TRANSFER = enableFastTransfer;
            return this;
        }

        public Builder enableDelete(boolean enableDelete) {
            IS_SUPPORT_DELETE = enableDelete;
            return this;
        }

        public Builder enableOpenDetail(boolean enableOpenDetail) {
            IS_SUPPORT_DETAIL = enableOpenDetail;
            return this;
        }

        public Builder setAlbumDialogListener(
                AlbumDetailDialogListener listener) {
            mAlbumDialog.albumDetailListener = listener;
            return this;
        }

        /**
         * initView must come first because initData needs the RecyclerView it finds. Each call
         * returns the same dialog instance.
         */
        public AlbumDetailDialog build() {
            mAlbumDialog.initView();
            mAlbumDialog.initData();
            return mAlbumDialog;
        }
    }

    /**
     * One grid entry: icon, icon background, label and a TYPE_* code used for click routing.
     */
    class ItemDetailBean{
        private int imageResourceId; //图片资源
        private int imageBackgroundId;// 背景资源
        private String imageName;// 图片名字
        private int type; //图标类型

        public ItemDetailBean(int imageResourceId, int imageBackgroundId, String imageName, int type) {
            this.imageResourceId = imageResourceId;
            this.imageBackgroundId = imageBackgroundId;
            this.imageName = imageName;
            this.type = type;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public void setImageResourceId(int imageResourceId) {
            this.imageResourceId = imageResourceId;
        }

        public int getImageBackgroundId() {
            return imageBackgroundId;
        }

        public void setImageBackgroundId(int imageBackgroundId) {
            this.imageBackgroundId = imageBackgroundId;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ItemDetailBean{" +
                    "imageResourceId=" + imageResourceId +
                    ", imageBackgroundId=" + imageBackgroundId +
                    ", imageName='" + imageName + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Each callback receives the dialog so the handler can dismiss it or act on it.
     */
    public interface AlbumDetailDialogListener {
        void onShare(Dialog dialog);

        void onFastTransfer(Dialog dialog);

        void onDelete(Dialog dialog);

        void onOpenDetail(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
