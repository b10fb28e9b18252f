/*
 * Fallback for FunContainer's default branch; it reads nothing from the Context.
 */
package com.brirevan.util.funlist.container;

import android.content.Context;

/**
 * 未识别的版本
 * 
 */
class UnknownContainer implements IFunContainer {

	@Override
	public String getHotline(Context context) {
		return "";
	}
}
