/*
 * Shows one photo's details: the date it was taken, an icon and a label for its source, and extra
 * text read from the file's media metadata. onCreate looks up the views before initData, because
 * parseIntent writes into them. The photo arrives as a JSON string extra that is decoded into
 * PhotoData. If decoding or the metadata lookup gives null, the detail layout is hidden and a
 * no-data ViewStub is shown instead. The presenter only formats the date, and brightness is pushed
 * to maximum whenever the window gains focus.
 */
package com.brirevan.camera.app.module.album.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.album.presenter.AlbumDetailPresenter;
import com.brirevan.camera.app.util.ScreenLightUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils_screenshot_carry_data.MediaExifBean;
import com.brirevan.utils_screenshot_carry_data.MediaUtils;

/**
 * 图片详情界面
 *
 */
public class AlbumDetailActivity extends BaseActivity<AlbumDetailView, AlbumDetailPresenter> implements AlbumDetailView {

    /**
     * Intent extra key whose value is a JSON string of a PhotoData, read with getStringExtra and
     * decoded in parseIntent.
     */
    private static final String EXTRA_PHOTO_DATA = "extra_photo_data";
    private static final String TAG = "AlbumDetailActivity";

    private RelativeLayout detailRoot;
    /**
     * Set in parseIntent; setDetailResourceInfo reads the taken time from it, so it must be
     * assigned before that call.
     */
    private PhotoData photoData;
    private TextView date;
    private RelativeLayout detailInfoLayout;
    // 详细信息
    private ImageView detailIcon;
    private TextView detailResource;
    private TextView externalInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        initView();
        initData();
    }

    @Override
    public void initView() {
        detailRoot = (RelativeLayout) findViewById(R.id.rl_detail_root);
        date = (TextView) findViewById(R.id.tv_detail_date);
        detailInfoLayout = (RelativeLayout) findViewById(R.id.rl_detail_info_root);
        detailIcon = (ImageView) findViewById(R.id.iv_detail_icon);
        detailResource = (TextView) findViewById(R.id.tv_detail_resource);
        externalInfo = (TextView) findViewById(R.id.tv_detail_external_info);
    }

    @Override
    public void initData() {
        parseIntent();
    }

    /**
     * 解析Intent
     */
    private void parseIntent() {
        String extraPhotoData = getIntent().getStringExtra(EXTRA_PHOTO_DATA);
        // A null result from decoding leads straight to the no-detail view below, and no metadata
        // is read.
        photoData = JSONUtil.fromJSON(extraPhotoData, PhotoData.class);
        LogUtil.i(TAG, "photoData = " + photoData);
        if (photoData == null) {
            showNoDetailView();
            return;
        }
        // Metadata is read from the file at the photo's path; the source type, label and extra
        // text below all come from it.
        MediaExifBean mediaExternalInfo = MediaUtils.getMediaExternalInfo(photoData.getPath());
        LogUtil.i(TAG, "mediaExternalInfo = " + mediaExternalInfo);
        if (mediaExternalInfo == null) {
            showNoDetailView();
            return;
        }
        setDetailResourceInfo(mediaExternalInfo);
    }

    /**
     * 设置照片资源信息
     *
     * @param mediaExternalInfo
     */
    private void setDetailResourceInfo(MediaExifBean mediaExternalInfo) {
        LogUtil.i(TAG, "setDetailResourceInfo");
        // The date comes from PhotoData's taken time, formatted by the presenter, not from the
        // file metadata.
        String parseTime = presenter.parseTime(this, photoData.getDateTaken());
        date.setText(parseTime);
        setResourceIcon(mediaExternalInfo.getSourceType());
        detailResource.setText(mediaExternalInfo.getResource());
        externalInfo.setText(mediaExternalInfo.getExternalInfo());
    }

    /**
     * Maps the metadata source type to an icon. Values 1 to 3 and 5 to 11 each have their own
     * drawable. Any other value falls through to ic_unknow, including 4, 0 and negatives; for
     * example, source 4 gives the unknown icon.
     */
    private void setResourceIcon(int source) {
        if (source == 1) {
            detailIcon.setBackgroundResource(R.drawable.ic_detail_camera);
        } else if (source == 2) {
            detailIcon.setBackgroundResource(R.drawable.ic_scrren_shot);
        } else if (source == 3) {
            detailIcon.setBackgroundResource(R.drawable.ic_save);
        } else if (source == 5) {
            detailIcon.setBackgroundResource(R.drawable.ic_detail_funphoto);
        } else if (source == 6) {
            detailIcon.setBackgroundResource(R.drawable.ic_detail_weichat);
        } else if (source == 7) {
            detailIcon.setBackgroundResource(R.drawable.ic_detail_moment);
        } else if (source == 8) {
            detailIcon.setBackgroundResource(R.drawable.ic_detail_vlog);
        } else if (source == 9) {
            detailIcon.setBackgroundResource(R.drawable.ic_detail_sport);
        } else if (source == 10) {
            detailIcon.setBackgroundResource(R.drawable.ic_detail_timememory);
        } else if (source == 11) {
            detailIcon.setBackgroundResource(R.drawable.ic_ai_paint);
        } else {
            detailIcon.setBackgroundResource(R.drawable.ic_unknow);
        }
    }

    @Override
    public AlbumDetailPresenter createPresenter() {
        // Each activity instance creates its own presenter, which this screen uses only for
        // parseTime.
        return new AlbumDetailPresenter();
    }

    /**
     * 无详情
     */
    @Override
    public void showNoDetailView() {
        // The whole detail layout is hidden so that only the stub's content is visible.
        detailRoot.setVisibility(View.GONE);
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub_detail_no_data);
        // Making a ViewStub visible inflates its layout in place of the stub.
        viewStub.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 获得焦点时将屏幕亮度调到最大
        if (hasFocus) {
            ScreenLightUtil.startBrightnessMaxValue(getApplicationContext(), getWindow());
        }
    }

}
