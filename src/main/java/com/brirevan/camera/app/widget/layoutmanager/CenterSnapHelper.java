package com.brirevan.camera.app.widget.layoutmanager;

import android.support.v7.widget.LinearSnapHelper;

/**
 * 滑动停止时把离中心最近的条目停到中心
 */
public class CenterSnapHelper extends LinearSnapHelper {
}
