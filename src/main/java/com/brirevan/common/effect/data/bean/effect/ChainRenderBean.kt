/*
 * Per-frame state handed between render stages: texture ids and sizes, frame size, rotation,
 * mirroring, vertex buffers and detected faces; BaseGlRender callbacks take it as a nullable
 * argument.
 */
package com.brirevan.common.effect.data.bean.effect

import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import java.nio.FloatBuffer

class ChainRenderBean {
	/**
	 * Numeric fields stay -1 until a stage assigns them.
	 */
	var inputTexId: Int = -1
	var outputTexId: Int = -1
	var outputWidth: Int = -1
	var outputHeight: Int = -1
	var frameWidth: Int = -1
	var frameHeight: Int = -1
	var rotation: Int = 0
	var needMirror: Boolean = false

	var mVertexData: FloatBuffer? = null
	var mTexVertexBuffer: FloatBuffer? = null
	var faceInfoData: Array<FaceRecognitionResult>? = null

	override fun toString(): String {
		return "ChainRenderBean(inputTexId=$inputTexId, outputTexId=$outputTexId, outputWidth=$outputWidth, outputHeight=$outputHeight, frameWidth=$frameWidth, frameHeight=$frameHeight, rotation=$rotation, needMirror=$needMirror, mVertexData=$mVertexData, mTexVertexBuffer=$mTexVertexBuffer, faceInfoData=${faceInfoData?.contentToString()})"
	}
}
