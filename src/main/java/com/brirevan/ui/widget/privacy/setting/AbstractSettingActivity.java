package com.brirevan.ui.widget.privacy.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 说明 ：设置页基类，布局由子类给出，各设置项按 view id 绑定点击
 */
public abstract class AbstractSettingActivity extends Activity {

    /**
     * Layout resource id for this page, set in onCreate; subclasses call super.onCreate before
     * looking up views.
     */
    protected abstract int setContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentViewId());
    }

    /**
     * Binds the click of the item with this id; an id missing from the current layout is skipped.
     */
    protected void setItemViewStateByViewId(int viewId, View.OnClickListener listener) {
        View item = findViewById(viewId);
        if (item != null) {
            item.setOnClickListener(listener);
        }
    }
}
