/*
 * Wraps an XtcCustomEffectRender as a colour-filter step in a chain of video effects.
 * setFilterFolderPath reads a JSON config from the filter folder and turns it into a command
 * string. That string reaches the renderer only when the renderer is created, which happens in
 * renderFrame on the first frame whose sizes are all known. Each frame draws over the texture left
 * by the previous effect, or the raw input, and writes its own result back into the shared
 * ChainRenderBean for the next effect. Face and expression data are declined.
 */
package com.brirevan.framework.video.render.built.effect

import android.content.Context
import com.brirevan.common.effect.data.bean.effect.ChainRenderBean
import com.brirevan.common.effect.data.bean.expressionrecognition.ExpressionData
import com.brirevan.log.LogUtil
import com.brirevan.opengl.XtcCustomEffectRender
import com.brirevan.opengl.bean.BaseVideoEffectRender
import com.brirevan.opengl.bean.FaceFeatureBean
import com.brirevan.opengl.bean.FilterConfigJson
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import org.json.JSONException
import org.json.JSONObject

/**
 * 说明：颜色过滤
 */
class XtcFilterRenderEffect(var context: Context, /**渲染类型*/
                            var renderSampleType: Int) : BaseVideoEffectRender() {
    /**滤镜命令字符串*/
    private var command: String? = null
    /**滤镜文件夹路径*/
    private var filterFolderPath: String? = null
    /**
     * Stays null until the first drawable frame reaches renderFrame, and onSurfaceChanged assumes
     * it already exists.
     */
    private var mXtcCustomEffectRender: XtcCustomEffectRender? = null

    /**
     * 设置滤镜路径
     * @param filterFolderPath 滤镜文件夹路径 如:/sdcard/.gz/.filter/default/quan
     * @param configPath 滤镜文件名 如: filter_config.json
     */
    fun setFilterFolderPath(filterFolderPath: String, configPath: String) {
        // Stored before decoding because decodeFilterData reads this field when the config type is
        // 1.
        this.filterFolderPath = filterFolderPath
        LogUtil.d(TAG, "滤镜目录为: $filterFolderPath")
        val s = "$filterFolderPath/$configPath"
        try {
            // A read or parse failure is only logged, which leaves command at its previous value
            // (null on first use), so the renderer is then set up without a command.
            command = decodeFilterData(s)
        } catch (e: Exception) {
            LogUtil.d(TAG, "IOException or JSONException: " + e.localizedMessage)
        }
    }

    override fun initShaderProgram() {
        // command is read only here, at creation, so setFilterFolderPath must run before the first
        // renderFrame, and later path changes do not reach a renderer that already exists.
        mXtcCustomEffectRender = XtcCustomEffectRender.appendXtcEffectRender()
        mXtcCustomEffectRender?.setRenderType(100, renderSampleType,
                false, command)
    }

    override fun onSurfaceChanged(chainRenderBean: ChainRenderBean?) {
        if (chainRenderBean == null) { return; }
        // -1 marks a size that is not known yet, and any such value skips the resize.
        if (chainRenderBean.frameWidth == -1 || chainRenderBean.frameHeight == -1
                || chainRenderBean.outputHeight == -1 || chainRenderBean.outputWidth == -1) { return; }
        mXtcCustomEffectRender!!.onSurfaceChange(chainRenderBean.outputHeight,
                chainRenderBean.outputWidth, chainRenderBean.frameWidth, chainRenderBean.frameHeight)
    }

    override fun renderFrame(chainRenderBean: ChainRenderBean?) {
        if (chainRenderBean?.frameWidth == -1 || chainRenderBean?.frameHeight == -1
                || chainRenderBean?.outputHeight == -1 || chainRenderBean?.outputWidth == -1) { return; }
        // Lazy creation on the first drawable frame, which runs on the render thread. Here
        // onSurfaceChange gets frameWidth, frameHeight, the same order onSurfaceChanged uses.
        if (mXtcCustomEffectRender == null) {

            LogUtil.d(TAG, "renderFrame initShaderProgram class " + this.hashCode());
            initShaderProgram()
            mXtcCustomEffectRender!!.onSurfaceCreated()
            mXtcCustomEffectRender!!.onSurfaceChange(chainRenderBean!!.outputHeight,
                    chainRenderBean.outputWidth, chainRenderBean.frameWidth, chainRenderBean.frameHeight)
        }
        // An earlier effect that already drew leaves its texture in outputTexId; otherwise this
        // filter is the first step and reads inputTexId. For example, outputTexId 7 draws texture
        // 7, while -1 draws inputTexId.
        val textureId: Int = if (chainRenderBean!!.outputTexId != -1) {
            chainRenderBean.outputTexId
        } else {
            chainRenderBean.inputTexId
        }
        // Writing the result back makes this filter's texture the input of the next effect in the
        // chain.
        chainRenderBean.outputTexId = mXtcCustomEffectRender!!.onDrawFrameBuffer(textureId)
    }

    override fun destroyRender() {
        mXtcCustomEffectRender?.onCleanup()
    }

    override fun setFaceInfo(faceInfo: List<FaceFeatureBean>?) {
        // 滤镜不需人脸信息
    }

    override fun setExpressionDetection(expressionData: ExpressionData?) {
        // 滤镜不需表情信息
    }

    override fun isNeedExpressionDetectionData(): Boolean {
        return false
    }

    override fun isNeedFaceInfoData(): Boolean {
        return false
    }

    /**
     * Fixed identifier for this effect kind; the sticker effect returns a different one.
     */
    override fun getCustomFxId(): String {
        return "95b73764-f41e-4c6d-a6b5-61249b3e8ffd"
    }


    /**
     * 解码数据
     * @param folderPath 滤镜配置文件路径
     * @return 滤镜命令字符串
     */
    @Throws(IOException::class, JSONException::class)
    fun decodeFilterData(folderPath: String): String {
        // use closes the stream even when reading fails, JSONObject throws JSONException on empty
        // or malformed text, and getString or getInt throw when a key is missing.
        val inputStream: InputStream = FileInputStream(folderPath)
        val data = inputStream.use { convertToString(it) }
        val jsonObject = JSONObject(data)
        LogUtil.d(TAG, "decodeFilterData()  jsonObject = $jsonObject")
        val filterConfigJson = FilterConfigJson().apply {
            command = jsonObject.getString("command")
            parameter = jsonObject.getString("parameter")
            type = jsonObject.getInt("type")
        }
        // Type 1 (TYPE_FILE) puts the folder path between command and parameter so that the
        // parameter can name a file inside the folder: command "c", folder "/f" and parameter
        // "/p.png" give "c/f/p.png", and any other type gives "c/p.png".
        return if (filterConfigJson.type == 1) {
            filterConfigJson.command + filterFolderPath + filterConfigJson.parameter
        } else {
            filterConfigJson.command + filterConfigJson.parameter
        }
    }

    @Throws(IOException::class)
    fun convertToString(inputStream: InputStream?): String {
        val reader = BufferedReader(
                InputStreamReader(inputStream, StandardCharsets.UTF_8))
        var line: String?
        val stringBuilder = StringBuilder()
        // readLine strips line endings, so each line gets "\n" added back, the last one included,
        // and an empty file yields an empty string.
        while (reader.readLine().also { line = it } != null) {
            stringBuilder.append(line)
            stringBuilder.append("\n")
        }
        return stringBuilder.toString()
    }

    /**
     * Of these constants, only TYPE_FILE's value is compared, as the literal 1 in
     * decodeFilterData.
     */
    companion object {
        val TAG = "XtcFilterRenderEffect"

        /**滤镜渲染类型 根据json */
        const val TYPE_FILE = 1
        /**滤镜渲染类型 根据命令 */
        const val TYPE_COMMAND = 2
    }

}
