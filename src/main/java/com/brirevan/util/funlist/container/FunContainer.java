/*
 * Enum singleton that picks one region-specific IFunContainer from WatchModelUtil.getRegion() when
 * INSTANCE is created, and forwards every getHotline call to it.
 */
package com.brirevan.util.funlist.container;

import android.content.Context;

import com.brirevan.utils.system.WatchModelUtil;

/**
 * 多国别的容器导入
 * 
 */
public enum FunContainer implements IFunContainer {
	INSTANCE;

	private IFunContainer innerContainer;
	

	FunContainer() {

		// The region is read only once, so a later change is ignored. Matching is exact and
		// case-sensitive: "cn" reaches the default branch. A null region makes this String switch
		// throw NullPointerException.
		switch (WatchModelUtil.getRegion()) {
		case "CN":
			innerContainer = new ChinaFunContainer();
			break;
		case "ID":
			innerContainer = new IndonediaFunContainer();
			break;
		case "TH":
			innerContainer = new ThailandFunContainer();
			break;
		case "HK":
			innerContainer = new HongKongFunContainer();
			break;
		default:
			innerContainer = new UnknownContainer();
			break;
		}

	}

	@Override
	public String getHotline(Context context) {
		return innerContainer.getHotline(context);
	}
}
