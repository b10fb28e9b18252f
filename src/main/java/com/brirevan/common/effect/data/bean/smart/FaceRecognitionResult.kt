/*
 * Result for one detected face: its rect, landmark and visibility arrays, score, yaw, pitch and
 * roll angles and action state, all mutable vars filled in by whoever produces the result.
 */
package com.brirevan.common.effect.data.bean.smart

import android.graphics.RectF

class FaceRecognitionResult {
	var rect: RectF? = null
	var faceID = 0
	var keyPoints: FloatArray? = null
	var visibilities: FloatArray? = null
	var score = 0f
	var yaw = 0f
	var pitch = 0f
	var roll = 0f
	var faceAction: Long = 0
	var faceActionMap: MutableMap<String, Boolean>? = null
	var faceScaleX = 1f
	var faceScaleY = 1f

	override fun toString(): String {
		return "FaceRecognitionResult(rect=$rect, faceID=$faceID, keyPoints=${keyPoints.contentToString()}, visibilities=${visibilities.contentToString()}, score=$score, yaw=$yaw, pitch=$pitch, roll=$roll, faceAction=$faceAction, faceActionMap=$faceActionMap, faceScaleX=$faceScaleX, faceScaleY=$faceScaleY)"
	}
}
