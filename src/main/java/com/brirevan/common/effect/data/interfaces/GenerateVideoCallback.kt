/*
 * Callback for video generation that reports progress, then either finish (with an output path or
 * a cancel flag) or failure.
 */
package com.brirevan.common.effect.data.interfaces

interface GenerateVideoCallback {
    fun onGenerateVideoProgress(progress: Int)
    fun onGenerateVideoFinished(outputFilePath: String?, isCancel: Boolean)
    fun onGenerateVideoFailed()
}
