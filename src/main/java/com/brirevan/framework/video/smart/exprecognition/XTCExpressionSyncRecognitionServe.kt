/*
 * Synchronous variant of the recognition service. initSdk builds a FerSDK with smoothing enabled,
 * and recognizeData converts each frame and runs recognition on the calling thread. Results of
 * type 0 and repeats of the last reported type are dropped; other results are logged with a name,
 * and the frame is written as a JPEG to external storage. recognizeData and releaseRecognition
 * synchronize on the instance, so a release waits for any recognition in progress.
 */
package com.brirevan.framework.video.smart.exprecognition

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import com.brirevan.common.effect.data.bean.expressionrecognition.FaceInfoBean
import com.brirevan.common.effect.data.renderevent.RenderEventManager
import com.brirevan.common.effect.data.util.XtcEffectCommonUtil
import com.brirevan.fersdk.async.FerAsyncSDK
import com.brirevan.fersdk.basic.bean.FerResult
import com.brirevan.fersdk.basic.sdk.FerSDK
import com.brirevan.fersdk.event.FerEventSDK
import com.brirevan.log.LogUtil
import com.brirevan.model.manager.client.sdk.ModelClientSDK
import com.brirevan.utils.storage.FileUtils
import java.io.File

/**
 * describe: 表情识别服务，用于线程中所有关于表情识别逻辑
 * * @param context
 */
class XTCExpressionSyncRecognitionServe(var context: Context) {
    private var mFerSDK: FerSDK? = null

    private var renderEventManager: RenderEventManager? = null

    private var isTransferRelease = false

    /**
     * Last reported non-zero type, which initSdk does not reset. For the types 2, 2, 0, 2, 4, only
     * the first 2 and the 4 are reported, because a 0 returns before lastType changes.
     */
    private var lastType = 0

    init {
        this.context = context.applicationContext
    }

    fun initSdk(context: Context, allExpressionType: Set<Int>?) {
        val options: FerAsyncSDK.Options = FerEventSDK.Options()
                .setInferDevice(1)
                .setNumThreads(1)
                .setSmoothCacheSize(16)
                .setSwitchSmoothFilter(true)

        mFerSDK = FerSDK.Builder()
                .setContext(context.applicationContext)
                .setModelFolderPath(ModelClientSDK.getInstance(context).loadModelPath("Fer_Model_7type"))
                .setOptions(options as FerSDK.Options?)
                .builder()
        mFerSDK!!.initSdk()
        isTransferRelease = false
        renderEventManager = RenderEventManager.getInstance()
    }


    /**
     * Unlike the asynchronous service, stopping here releases the SDK itself.
     */
    fun stopRecognition() {
        LogUtil.d(TAG, "stopRecognition")
        mFerSDK!!.release()
    }

    @Synchronized
    fun releaseRecognition() {
        LogUtil.d(TAG, "releaseRecognition")
        stopRecognition()
        isTransferRelease = true
    }

    @Synchronized
    fun recognizeData(data: FaceInfoBean) {
        val converterColor = XtcEffectCommonUtil.convertRGBAToPixelColor(data.getFaceData(),
                data.faceData.size, data.width, data.height, false)
        // Recognition runs on the caller's thread while holding the instance lock.
        val result: FerResult = mFerSDK!!.recognize(converterColor, data.width, data.height, 1)
        var typeName = ""
        val type = result.type
        // Skipped before lastType is updated, so a 0 never breaks a run of the same expression.
        if (type == 0) {
            return
        }
        //过滤连续相同表情
        if (lastType == type) {
            return
        }
        lastType = type
        // Types outside 1 to 6 keep an empty name, but they still update lastType and are saved.
        when (type) {
            1 -> typeName = "咧嘴笑"
            2 -> typeName = "微笑"
            3 -> typeName = "嘟嘴"
            4 -> typeName = "惊讶"
            5 -> typeName = "生气"
            6 -> typeName = "伤心"
            else -> {}
        }
        LogUtil.i(TAG, "onFerTypeEvent:  result: " + type + " type name:" + typeName)
        saveTextureToImage(converterColor, data.width, data.height, typeName)
    }

    val isRelease: Boolean
        get() = mFerSDK!!.getSDKState() == 1 || isTransferRelease

    /**
     * Returns true whatever writeBitmap reports.
     */
    fun saveTextureToImage(data: IntArray, width: Int, height: Int, faceTypeHint: String): Boolean {
        val bitmap = Bitmap.createBitmap(data, width, height, Bitmap.Config.ARGB_8888)
        FileUtils.writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100, Environment.getExternalStorageDirectory().toString() + File.separator + faceTypeHint + " + _test.jpg")
        return true
    }

    companion object {
        val TAG = "XTCExpressionRecognitionServe"
    }
}
