package com.brirevan.video.editor

import android.content.Context

/**
 * 视频编辑上下文：编辑组件使用的应用上下文
 */
class XtcVideoEditorContext(context: Context) {
    /**
     * Keeps only the application context, so holding it does not keep an Activity alive.
     */
    val context: Context = context.applicationContext
}
