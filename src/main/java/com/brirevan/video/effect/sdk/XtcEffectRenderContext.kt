/*
 * Exposes one process-wide entry object for the video effect SDK and forwards each public call to
 * one of three providers taken from XtcVideoEffectSdkBridge: effect rendering, smart detection
 * (human, face, expression) and video editing/generation. Until initSdk runs, the providers are
 * the placeholders the bridge keeps in emptyFunctionProviderMap; initSdk swaps in the bridge's own
 * providers, gives all three the render environment, then hands the render provider's virtual
 * renderer and surface to the edit provider. Callers use get() and then initSdk before relying on
 * real results. Every forwarding method logs under TAG before delegating.
 */
package com.brirevan.video.effect.sdk

import android.content.Context
import com.brirevan.bridge.video.effect.function.IEditVideoProvider
import com.brirevan.bridge.video.effect.function.IEffectRenderProvider
import com.brirevan.bridge.video.effect.function.IVideoSmartProvider
import com.brirevan.bridge.video.effect.init.XtcVideoEffectSdkBridge
import com.brirevan.common.effect.data.bean.edit.BackRunBean
import com.brirevan.common.effect.data.bean.edit.BaseVideoData
import com.brirevan.common.effect.data.bean.edit.ChangeSpeedBean
import com.brirevan.common.effect.data.bean.edit.CompoundCaptionTextBean
import com.brirevan.common.effect.data.bean.edit.EditTextBean
import com.brirevan.common.effect.data.bean.edit.MusicInfoBean
import com.brirevan.common.effect.data.bean.edit.TimeLineDataBean
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean
import com.brirevan.common.effect.data.bean.effect.ExpandEventBean
import com.brirevan.common.effect.data.interfaces.EffectResourceModelUpdateListener
import com.brirevan.common.effect.data.interfaces.GenerateVideoCallback
import com.brirevan.common.effect.data.interfaces.LoadEffectHasPromptListener
import com.brirevan.log.LogUtil
import com.brirevan.video.effect.sdk.intfaces.IXtcEffectRenderContext

/**
 * <b> des </b>： 视频特效sdk公共接口入口<br></br>
 */
class XtcEffectRenderContext private constructor() : IXtcEffectRenderContext {
    /**
     * The bridge singleton is fetched once in init and supplies both the placeholder providers
     * and, after initSdk, the real ones.
     */
    private var xtcVideoEffectSdkBridge: XtcVideoEffectSdkBridge
    /**
     * The provider fields are var because initSdk replaces them; every method reads the field at
     * call time, so calls made before initSdk reach the placeholder provider.
     */
    private var effectRenderProvider: IEffectRenderProvider
    private var videoSmartProvider: IVideoSmartProvider
    private var editVideoProvider: IEditVideoProvider



    /**
     * TAG_PREFIX is public so other classes in the library can build tags with the same prefix, as
     * TAG does here.
     */
    companion object {
        val TAG_PREFIX = "XTC_EFFECT_LIB_"
        val TAG = TAG_PREFIX + "XtcEffectRenderContext"
        /**
         * The custom getter creates the instance on its first read and returns the same object
         * afterwards, so the backing field is never left null once read.
         */
        private var instance: XtcEffectRenderContext? = null
            get() {
                if (field == null) {
                    field = XtcEffectRenderContext()
                }
                return field
            }

        @JvmStatic
        fun get(): XtcEffectRenderContext {
            // The getter of instance always fills the field before returning it, so this non-null
            // assertion cannot throw.
            return instance!!
        }
    }

    /**
     * Runs inside the private constructor, so it runs once for the single instance created by the
     * instance getter.
     */
    init {
        xtcVideoEffectSdkBridge = XtcVideoEffectSdkBridge.getInstance()
        // 初始化前先使用空实现的 provider，initSdk 后替换
        effectRenderProvider = xtcVideoEffectSdkBridge.emptyFunctionProviderMap[1] as IEffectRenderProvider
        // Keys 1, 2 and 3 pick the render, smart and edit placeholders; an entry that is missing
        // or of another type makes the cast throw, so construction and get() fail.
        videoSmartProvider = xtcVideoEffectSdkBridge.emptyFunctionProviderMap[2] as IVideoSmartProvider
        editVideoProvider = xtcVideoEffectSdkBridge.emptyFunctionProviderMap[3] as IEditVideoProvider
    }
    /**
     * The context and isDebug go to the bridge, while renderEnv is not passed to the bridge and is
     * applied to the providers only after the swap.
     */
    override fun initSdk(
        context: Context?,
        isDebug: Boolean,
        renderEnv: String
    ): Boolean {
        LogUtil.d(TAG, "initSDk isDebug:$isDebug renderEnv: $renderEnv")
        // The second argument is fixed to true whatever the caller passes; only isDebug comes from
        // the caller.
        val initResult = xtcVideoEffectSdkBridge.initSdk(context, true, isDebug)
        // The providers are replaced and wired whether initResult is true or false; the result is
        // only returned to the caller.
        effectRenderProvider = xtcVideoEffectSdkBridge.renderProvider
        videoSmartProvider = xtcVideoEffectSdkBridge.videoSmartProvider
        editVideoProvider = xtcVideoEffectSdkBridge.editVideoProvider
        // All three providers receive the environment here, unlike setRenderEnv below, which
        // updates only the render provider.
        effectRenderProvider.setRenderEnv(renderEnv)
        videoSmartProvider.setRenderEnv(renderEnv)
        editVideoProvider.setRenderEnv(renderEnv)
        // Must run after the swap so the edit provider receives the real render provider's
        // renderer and surface rather than the placeholder's.
        loadVirtualVideoEffectRender()
        return initResult
    }
    /**
     * Connects the edit provider to the render provider's virtual renderer and surface, so edit
     * output can go through the same effect renderer.
     */
    private fun loadVirtualVideoEffectRender() {
        LogUtil.i(TAG, "loadVirtualVideoEffectRender")
        editVideoProvider.setVirtualVideoEffectRender(effectRenderProvider.virtualVideoEffectRender)
        editVideoProvider.setVirtualRenderSurface(effectRenderProvider.virtualRenderSurface)
    }

    /**
     * Context and listener are passed through as given, including null.
     */
    override fun initHumanDetection(context: Context?,humanDetectionListener: IVideoSmartProvider.IHumanDetectionListener?) {
        LogUtil.d(TAG, "initHumanDetection")
        videoSmartProvider.initHumanDetection(context,humanDetectionListener)
    }

    /**
     * The set of expression type codes goes to the smart provider unchanged; the Boolean is the
     * provider's result.
     */
    override fun startExpressionRecognition(allExpressionType: Set<Int>): Boolean {
        LogUtil.d(TAG, "startExpressionRecognition")
        return videoSmartProvider.startExpressionRecognition(allExpressionType)
    }

    override fun stopExpressionRecognition(): Boolean {
        LogUtil.d(TAG, "stopExpressionRecognition")
        return videoSmartProvider.stopExpressionRecognition()
    }

    override fun startFaceRecognition(): Boolean {
        LogUtil.d(TAG, "startFaceRecognition")
        return videoSmartProvider.startFaceRecognition()
    }

    override fun stopFaceRecognition(): Boolean {
        LogUtil.d(TAG, "stopFaceRecognition")
        return videoSmartProvider.stopFaceRecognition()
    }

    /**
     * Returns whatever the render provider reports for this material type, which may be null.
     */
    override fun queryCurrentUseEffect(materialType: Int): BaseMaterialBean? {
        LogUtil.d(TAG, "queryCurrentUseEffect materialType:$materialType")
        return effectRenderProvider.queryCurrentUseEffect(materialType)
    }

    override fun loadEffect(
        materialBean: BaseMaterialBean,
        loadEffectHasPromptListener: LoadEffectHasPromptListener?
    ): Boolean {
        LogUtil.d(TAG, "loadEffect material title :" + materialBean.assetTitle)
        // The provider always receives a non-null adapter; when the caller's listener is null the
        // adapter drops prompts instead of the provider seeing null.
        return effectRenderProvider.loadEffect(materialBean, object : LoadEffectHasPromptListener{
            override fun onLoadEffectPrompt(
                bean: BaseMaterialBean?,
                msg: String?,
                showTime: Int
            ) {
                loadEffectHasPromptListener?.onLoadEffectPrompt(bean,msg,showTime)
            }

        })
    }

    /**
     * Same listener wrapping as loadEffect; only the provider method differs.
     */
    override fun loadEffectSync(
        materialBean: BaseMaterialBean,
        loadEffectHasPromptListener: LoadEffectHasPromptListener?
    ): Boolean {
        LogUtil.d(TAG, "loadEffectSync material title :" + materialBean.assetTitle)
        return effectRenderProvider.loadEffectSync(materialBean, object : LoadEffectHasPromptListener{
            override fun onLoadEffectPrompt(
                bean: BaseMaterialBean?,
                msg: String?,
                showTime: Int
            ) {
                loadEffectHasPromptListener?.onLoadEffectPrompt(bean,msg,showTime)
            }

        })
    }

    override fun loadAllEffect(loadEffectHasPromptListener: LoadEffectHasPromptListener?) {
        LogUtil.d(TAG, "loadAllEffect")
        // The caller's listener may be null; prompts are then received by the adapter and dropped.
        effectRenderProvider.loadAllEffect(object : LoadEffectHasPromptListener{
            override fun onLoadEffectPrompt(
                bean: BaseMaterialBean?,
                msg: String?,
                showTime: Int
            ) {
                loadEffectHasPromptListener?.onLoadEffectPrompt(bean,msg,showTime)
            }

        })
    }

    override fun resetEffectByType(materialType: Int) {
        LogUtil.d(TAG, "resetEffectByType")
        effectRenderProvider.resetEffectByType(materialType)
    }

    override fun resetAllEffect() {
        LogUtil.d(TAG, "resetAllEffect")
        effectRenderProvider.resetAllEffect()
    }

    override fun releaseEffectByType(materialType: Int): Boolean {
        LogUtil.d(TAG, "releaseEffectByType materialType:$materialType")
        return effectRenderProvider.releaseEffectByType(materialType)
    }

    /**
     * List overload of releaseEffectByType; the whole list is handed to the provider in one call.
     */
    override fun releaseEffectByType(materialTypes: List<Int>): Boolean {
        LogUtil.d(TAG, "releaseEffectByType materialType:$materialTypes")
        return effectRenderProvider.releaseEffectByType(materialTypes)
    }

    override fun releaseAllEffect(): Boolean {
        LogUtil.d(TAG, "releaseAllEffect")
        return effectRenderProvider.releaseAllEffect()
    }

    /**
     * Forwards to a release variant separate from releaseAllEffect; the difference lies in the
     * provider.
     */
    override fun momentReleaseAllEffect(): Boolean {
        LogUtil.d(TAG, "momentReleaseAllEffect")
        return effectRenderProvider.momentReleaseAllEffect()
    }

    override fun <T : Any?> enableEditVideoEffect(videoData: BaseVideoData<T>?): Boolean {
        LogUtil.d(TAG, "enableEditVideoEffect")
        return effectRenderProvider.enableEditVideoEffect(videoData)
    }

    override fun <T : Any?> enableEditBackRunVideoEffect(videoData: BaseVideoData<T>?): Boolean {
        LogUtil.d(TAG, "enableEditBackRunVideoEffect")
        return effectRenderProvider.enableEditBackRunVideoEffect(videoData)
    }

    override fun disableEditVideoEffect(): Boolean {
        LogUtil.d(TAG, "disableEditVideoEffect")
        return effectRenderProvider.disableEditVideoEffect()
    }

    /**
     * A null from the provider is replaced by a new default BaseMaterialBean, so callers never
     * receive null; the default is a new object each time, not one stored by the provider.
     */
    override fun getCurrentBaseMaterialBean(): BaseMaterialBean {
        LogUtil.d(TAG, "getCurrentBaseMaterialBean")
        return effectRenderProvider.currentBaseMaterialBean ?: BaseMaterialBean()
    }

    /**
     * Same fallback as getCurrentBaseMaterialBean: a null becomes a new default ExpandEventBean.
     */
    override fun getCurrentExpandEventData(): ExpandEventBean {
        LogUtil.d(TAG, "getCurrentExpandEventData")
        return effectRenderProvider.currentExpandEventData ?: ExpandEventBean()
    }

    override fun getCurrentBaseMaterialType(): Int {
        LogUtil.d(TAG, "getCurrentBaseMaterialType")
        return effectRenderProvider.currentBaseMaterialType
    }

    override fun triggerEffectWithRecordEvent() {
        LogUtil.d(TAG, "triggerEffectWithRecordEvent")
        effectRenderProvider.triggerEffectWithRecordEvent()
    }

    override fun triggerEffectWithClickEvent() {
        LogUtil.d(TAG, "triggerEffectWithClickEvent")
        effectRenderProvider.triggerEffectWithClickEvent()
    }

    override fun setEffectResourceModelUpdateListener(resourceModelUpdateListener: EffectResourceModelUpdateListener) {
        LogUtil.d(TAG, "setEffectResourceModelUpdateListener")
        effectRenderProvider.setEffectResourceModelUpdateListener(resourceModelUpdateListener)
    }

    override fun installAssetPackage(materialBean: BaseMaterialBean, isSyncUpdate: Boolean) {
        LogUtil.d(TAG, "installAssetPackage")
        effectRenderProvider.installAssetPackage(materialBean,isSyncUpdate)
    }

    override fun setOutputVideoSize(outputSize: IntArray) {
        LogUtil.d(TAG, "setOutputVideoSize")
        effectRenderProvider.setOutputVideoSize(outputSize)
    }

    /**
     * Pairs with unLinkPageUseSdkCount; both pass the page name, which may be null, to the render
     * provider.
     */
    override fun linkPageUseSdkCount(pageName: String?) {
        LogUtil.d(TAG, "linkPageUseSdkCount")
        effectRenderProvider.linkPageUseSdkCount(pageName)
    }

    override fun unLinkPageUseSdkCount(pageName: String?) {
        LogUtil.d(TAG, "unLinkPageUseSdkCount")
        effectRenderProvider.unLinkPageUseSdkCount(pageName)
    }

    /**
     * Goes to the edit provider, unlike enableEditVideoEffect, which hands video data to the
     * render provider.
     */
    override fun <T : Any?> setVideoData(sourceVideoData: BaseVideoData<T>?): Boolean {
        LogUtil.d(TAG, "setVideoData")
        return editVideoProvider.setVideoData(sourceVideoData)
    }

    override fun generateVideo(outputFilePath: String?) : Boolean{
        LogUtil.d(TAG, "generateVideo outputFilePath:$outputFilePath")
        return editVideoProvider.generateVideo(outputFilePath)
    }

    override fun generateVideoWithNoVoice(outputFilePath: String?): Boolean {
        LogUtil.d(TAG, "generateVideoWithNoVoice outputFilePath:$outputFilePath")
        return editVideoProvider.generateVideoWithNoVoice(outputFilePath)
    }

    override fun backUpEditData() {
        LogUtil.d(TAG, "backUpEditData")
        // Returning the provider call's Unit result is the same as simply calling it.
        return editVideoProvider.backUpEditData()
    }

    override fun restoreBackUpEditData() {
        LogUtil.d(TAG, "restoreBackUpEditData")
        editVideoProvider.restoreBackUpEditData()
    }

    override fun stopGenerateVideo(): Boolean {
        LogUtil.d(TAG, "stopGenerateVideo")
        return editVideoProvider.stopGenerateVideo()
    }

    /**
     * The edit provider's list is returned as is, so it may be null and changes made by the caller
     * act on that same list.
     */
    override fun getSupportChangeSpeedData(): MutableList<BaseMaterialBean?>? {
        LogUtil.d(TAG, "getSupportChangeSpeedData")
        return editVideoProvider.supportChangeSpeedData
    }

    override fun getSupportEditTextData(): MutableList<BaseMaterialBean?>? {
        LogUtil.d(TAG, "getSupportEditTextData")
        return editVideoProvider.supportEditTextData
    }

    override fun getSupportBackRunData(): MutableList<BaseMaterialBean?>? {
        LogUtil.d(TAG, "getSupportBackRunData")
        return editVideoProvider.supportBackRunData
    }

    override fun appendMusic(musicInfo: MusicInfoBean?): Boolean {
        LogUtil.d(TAG, "appendMusic")
        return editVideoProvider.appendMusic(musicInfo)
    }

    override fun setVideoChangeSpeed(changeSpeedBean: ChangeSpeedBean?): Boolean {
        LogUtil.d(TAG, "setVideoChangeSpeed")
        return editVideoProvider.setVideoChangeSpeed(changeSpeedBean)
    }

    override fun setVideoTextContent(editTextBean: EditTextBean?): Boolean {
        LogUtil.d(TAG, "setVideoTextContent")
        return editVideoProvider.setVideoTextContent(editTextBean)
    }

    override fun setVideoBackRun(backRunBean: BackRunBean?): Boolean {
        LogUtil.d(TAG, "setVideoBackRun")
        return editVideoProvider.setVideoBackRun(backRunBean)
    }

    override fun setCompoundCaption(captionTextBean: CompoundCaptionTextBean?): Boolean {
        LogUtil.d(TAG, "setCompoundCaption")
        return editVideoProvider.setCompoundCaption(captionTextBean)
    }

    override fun removeVideoTextContent(): Boolean {
        LogUtil.d(TAG, "removeVideoTextContent")
        return editVideoProvider.removeVideoTextContent()
    }

    override fun removeMusic(): Boolean {
        LogUtil.d(TAG, "removeMusic")
        return editVideoProvider.removeMusic()
    }

    /**
     * Returned directly without a null fallback, unlike the getters of current material and event
     * data.
     */
    override fun getEditData(): TimeLineDataBean {
        LogUtil.d(TAG, "getEditData")
        return editVideoProvider.editData
    }

    override fun setGenerateVideoCallback(generateVideoCallback: GenerateVideoCallback?) {
        // A null callback returns early, so nothing is registered with the provider and no log is
        // written.
        if (generateVideoCallback == null)return
        // The adapter logs finish and failure but not progress, which keeps frequent progress
        // updates out of the log.
        editVideoProvider.setGenerateVideoCallback(object : GenerateVideoCallback{
            override fun onGenerateVideoProgress(progress: Int) {
                // generateVideoCallback was checked non-null above and is a parameter, so the
                // adapter can call it without a null check.
                generateVideoCallback.onGenerateVideoProgress(progress)
            }

            override fun onGenerateVideoFinished(
                outputFilePath: String?,
                isCancel: Boolean
            ) {
                LogUtil.d(TAG, "onGenerateVideoFinished")
                generateVideoCallback.onGenerateVideoFinished(outputFilePath,isCancel)
            }

            override fun onGenerateVideoFailed() {
                LogUtil.d(TAG, "onGenerateVideoFailed")
                generateVideoCallback.onGenerateVideoFailed()
            }

        })
    }

    override fun isGeneratingVideo(): Boolean {
        LogUtil.d(TAG, "isGeneratingVideo")
        return editVideoProvider.isGeneratingVideo
    }

    /**
     * Unlike getCurrentBaseMaterialBean, there is no fallback here; the edit provider's result is
     * returned as is.
     */
    override fun queryCurrentUseEditData(materialType: Int): BaseMaterialBean {
        LogUtil.d(TAG, "queryCurrentUseEditData")
        return editVideoProvider.queryCurrentUseEditData(materialType)
    }

    override fun releaseController() {
        LogUtil.d(TAG, "releaseController")
        editVideoProvider.releaseController()
    }

    override fun clearTimeLineData() {
        LogUtil.d(TAG, "clearTimeLineData")
        editVideoProvider.clearTimeLineData()
    }

    /**
     * Only the render provider gets the new value; the smart and edit providers keep the
     * environment set in initSdk.
     */
    override fun setRenderEnv(renderEnv: String) {
        LogUtil.d(TAG, "setRenderEnv: $renderEnv")
        effectRenderProvider.setRenderEnv(renderEnv)
    }
}
