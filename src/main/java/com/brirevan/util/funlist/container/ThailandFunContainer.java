/*
 * Strategy picked for region "TH"; getHotline resolves the Thailand hotline string resource
 * through the given Context.
 */
package com.brirevan.util.funlist.container;

import android.content.Context;

import com.brirevan.funlist.R;

/**
 * 泰国版容器
 * 
 */
class ThailandFunContainer implements IFunContainer {

	@Override
	public String getHotline(Context context) {
		return context.getString(R.string.service_hotline_thailand);
	}
}
