/*
 * Strategy picked for region "ID"; getHotline resolves the Indonesia hotline string resource
 * through the given Context.
 */
package com.brirevan.util.funlist.container;

import android.content.Context;

import com.brirevan.funlist.R;

/**
 * 印尼版容器
 * 
 */
class IndonediaFunContainer implements IFunContainer {

	@Override
	public String getHotline(Context context) {
		return context.getString(R.string.service_hotline_indonesia);
	}
}
