/*
 * Wraps the asynchronous event SDK for expression recognition. initSdk builds the SDK with the
 * model folder, the listened expression types, and this object as converter and listener, and the
 * init callback then starts detection. recognizeData packs a FaceInfoBean into FerData tagged with
 * its face id and delivers it, and convertData turns the bean's RGBA bytes into pixel ints for the
 * SDK. Each expression event is mapped to ExpressionData and dispatched through
 * RenderEventManager. isTransferRelease lets isRelease report a caller-requested release before
 * the SDK reaches its closed state.
 */
package com.brirevan.framework.video.smart.exprecognition

import android.content.Context
import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData
import com.brirevan.common.effect.data.bean.expressionrecognition.FaceInfoBean
import com.brirevan.common.effect.data.renderevent.RenderEventManager
import com.brirevan.common.effect.data.util.XtcEffectCommonUtil
import com.brirevan.fersdk.async.ConverterData
import com.brirevan.fersdk.async.FerAsyncSDK
import com.brirevan.fersdk.async.FerAsyncSDKState
import com.brirevan.fersdk.async.IDataConverter
import com.brirevan.fersdk.basic.bean.FerData
import com.brirevan.fersdk.event.FerEventSDK
import com.brirevan.log.LogUtil
import com.brirevan.model.manager.client.sdk.ModelClientSDK

/**
 * describe: 表情识别服务，用于线程中所有关于表情识别逻辑
 */
class XTCExpressionRecognitionServe(var context: Context) : IDataConverter<FaceInfoBean>, FerAsyncSDK.InitResultListener, FerEventSDK.FerTypeEventListener {
    private var mFerEventSDK: FerEventSDK? = null

    private var renderEventManager: RenderEventManager? = null

    /**
     * Set by releaseRecognition and cleared by initSdk.
     */
    private var isTransferRelease = false

    init {
        this.context = context.applicationContext
    }

    /**
     * Must run before the other methods, which dereference mFerEventSDK or renderEventManager with
     * !!.
     */
    fun initSdk(context: Context, allExpressionType: Set<Int>?) {
        val options = FerEventSDK.Options()
                .setInferDevice(1)
                .setNumThreads(1)
                .setSwitchSmoothFilter(false)
                .setTimeInterval(400) as FerEventSDK.Options
        mFerEventSDK = FerEventSDK.Builder()
                .setContext(context.applicationContext)
                .setModelFolderPath(ModelClientSDK.getInstance(context).loadModelPath("Fer_Model_7type"))
                .setDataConverter(this)
                .setListenFerTypes(allExpressionType)
                .setOptions(options)
                .builder()
        // Listeners are attached before init() so the init result has a receiver.
        mFerEventSDK!!.setInitResultListener(this)
        mFerEventSDK!!.setFerTypeEventListener(this)
        mFerEventSDK!!.init()
        isTransferRelease = false
        renderEventManager = RenderEventManager.getInstance()
    }


    fun stopRecognition() {
        LogUtil.d(TAG, "stopRecognition")
        mFerEventSDK!!.stopDetect()
    }

    /**
     * Stops detection before releasing the SDK, then marks the release so queued tasks skip their
     * frames.
     */
    fun releaseRecognition() {
        LogUtil.d(TAG, "releaseRecognition")
        stopRecognition()
        mFerEventSDK!!.release()
        isTransferRelease = true
    }

    override fun onInitResult(result: Int) {
        LogUtil.d(TAG, "onInitResult: result = [" + result + "]")
        // Detection starts whatever the result value is; the result is only logged.
        mFerEventSDK!!.startDetect()
    }

    override fun onFerTypeEvent(ferData: FerData) {
        renderEventManager!!.dispatchExpressionDetectionTriggerListener(convertFerDataToExpression(ferData))
    }

    override fun convertData(data: FaceInfoBean): ConverterData {
        val converterData = ConverterData.obtain()
        converterData.img = XtcEffectCommonUtil.convertRGBAToPixelColor(data.getFaceData(),
                data.faceData.size, data.width, data.height, false)
        converterData.width = data.width
        converterData.height = data.height
        converterData.colorType = 1
        return converterData
    }

    private fun convertFerDataToExpression(ferData: FerData): ExpressionData {
        val expressionData = ExpressionData()
        expressionData.setConfidence(ferData.getConfidence())

        // 没有 id 时 faceId 取 0
        expressionData.setFaceId(ferData.getId<Int>() ?: 0)
        expressionData.setFerType(ferData.getFerType())
        return expressionData
    }

    /**
     * The face id is stored as the FerData id, which convertFerDataToExpression reads from event
     * data and replaces with 0 when it is missing.
     */
    fun recognizeData(data: FaceInfoBean) {
        val ferData = FerData.obtain()
        ferData.setId(data.getFaceId())
        ferData.setImgData(data)
        mFerEventSDK!!.deliverData(ferData)
    }

    fun isRelease(): Boolean {
        // True once the SDK state is STATE_CLOSE_DONE or after releaseRecognition, whichever comes
        // first.
        return mFerEventSDK!!.getSDKState() === FerAsyncSDKState.STATE_CLOSE_DONE || isTransferRelease
    }

    companion object {
        val TAG = "XTCExpressionRecognitionServe"
    }
}
