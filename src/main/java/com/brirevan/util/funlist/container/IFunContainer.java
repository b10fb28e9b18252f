/*
 * Region strategy contract: returns the service hotline text for a Context.
 */
package com.brirevan.util.funlist.container;

import android.content.Context;

/**
 * 多国别的容器导入
 * 
 */
interface IFunContainer {

	String getHotline(Context context);

}
