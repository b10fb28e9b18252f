/*
 * Strategy picked for region "CN"; getHotline resolves the China hotline string resource through
 * the given Context.
 */
package com.brirevan.util.funlist.container;

import android.content.Context;

import com.brirevan.funlist.R;

/**
 * 中文版容器
 * 
 */
class ChinaFunContainer implements IFunContainer {

	@Override
	public String getHotline(Context context) {
		return context.getString(R.string.service_hotline_china);
	}
}
