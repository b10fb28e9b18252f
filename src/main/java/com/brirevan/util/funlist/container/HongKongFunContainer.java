/*
 * Strategy picked for region "HK"; getHotline resolves the Hong Kong hotline string resource
 * through the given Context.
 */
package com.brirevan.util.funlist.container;

import android.content.Context;

import com.brirevan.funlist.R;

/**
 * 香港版容器
 * 
 */
class HongKongFunContainer implements IFunContainer {

	@Override
	public String getHotline(Context context) {
		return context.getString(R.string.service_hotline_hongkong);
	}
}
