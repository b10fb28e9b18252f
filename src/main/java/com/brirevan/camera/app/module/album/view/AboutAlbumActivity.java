/*
 * Album settings screen with two rows that each open a PrivacyUriActivity page. initView binds the
 * rows after onCreate sets the layout: one row opens the user agreement with its URL, a title and
 * an extra argument, and the other opens the privacy page with only a URL.
 */
package com.brirevan.camera.app.module.album.view;

import android.os.Bundle;

import com.brirevan.camera.app.R;
import com.brirevan.ui.widget.privacy.PrivacyUriActivity;
import com.brirevan.ui.widget.privacy.setting.AbstractSettingActivity;

/**
 * 相册设置界面
 *
 */
public class AboutAlbumActivity extends AbstractSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_album);
        initView();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_album;
    }

    private void initView() {
        // Besides the URL, this row passes a title and the fixed argument 2, unlike the privacy
        // row below.
        setItemViewStateByViewId(R.id.about_user_agreement, (v) -> {
            PrivacyUriActivity.start(this,
                    getString(R.string.about_user_agreement_url),
                    getString(R.string.privacy_agreement),
                    2);
        });
        // This row uses the single-URL form of start, so no title or extra argument is supplied.
        setItemViewStateByViewId(R.id.about_rii_privacy, (v) -> {
            PrivacyUriActivity.start(this, getString(R.string.https_privacy));
        });
    }
}
