/*
 * Settings for face recognition input and output: pixel format, input and output rotation,
 * normalization, flip mode and which face actions to detect, plus an adapter that reports frame
 * and display sizes. The nested annotation classes hold the allowed integer codes in companion
 * objects, but the fields are plain Int and Long, so nothing checks that a value is one of those
 * codes.
 */
package com.brirevan.common.effect.data.bean.smart.config

class FaceRecognitionConfig {
	/**
	 * 传入的数据格式，默认为YUV_NV21格式(一般相机的采集的格式)
	 */
	var dataFormat: Int = DataFormat.YUV_NV21

	/**
	 * 传入数据的旋转角度，此角度是逆时针方向旋转，取值为90的倍数并且不能超过360。
	 * 如90为逆时针旋转90度，相机上常常需要顺时针旋转90度才可以得到能显示的图片，
	 * 即需要传270度。所以当输入数据需要逆时针旋转90度变转正时，则该值应该传270。
	 */
	var inAngle = 0

	/**
	 * 是否需要经过归一化处理
	 */
	var needNormalized = true

	/**
	 * 数据适配器，可获取当前预览尺寸和实际显示尺寸
	 */
	var faceRecognitionDataAdapter: FaceRecognitionDataAdapter? = null

	/**
	 * the angle of output data, anticlockwise.
	 */
	var outAngle = 0

	/**
	 * 人脸识别动作数组
	 */
	var faceAction: LongArray = LongArray(0)

	/**
	 * 输出数据镜像类型
	 */
	var outputFlip = FlipType.FLIP_NONE

	interface FaceRecognitionDataAdapter {
		/**
		 * 获取送进人脸识别的帧预览尺寸
		 * width = previewSizeArray[0]
		 * height = previewSizeArray[1]
		 */
		val framePreviewSize: IntArray

		/**
		 * 获取实际显示的帧尺寸
		 * width = displayPreviewSize[0]
		 * height = displayPreviewSize[1]
		 */
		val displayPreviewSize: IntArray
	}

	@Retention(AnnotationRetention.RUNTIME)
	annotation class FlipType {
		companion object {
			/** 无翻转 */
			val FLIP_NONE = 0
			/** 左右翻转 */
			val FLIP_X = 1
			/** 上下翻转 */
			val FLIP_Y = 2
			/** 上下以及左右翻转 */
			val FLIP_XY = 3
		}
	}

	@Retention(AnnotationRetention.RUNTIME)
	annotation class DataFormat {
		companion object {
			val RGBA = 1
			val RGB = 2
			val BGR = 3
			val GRAY = 4
			val BGRA = 5
			val YUV_NV21 = 6
		}
	}

	@Retention(AnnotationRetention.RUNTIME)
	annotation class TypeFaceAction {
		companion object {
			/**
			 * faceAction lists any of these codes; by default it is an empty array.
			 */
			val ACTION_TYPE_EYE_BLINK = 1L//眨眼
			val ACTION_TYPE_MOUTH_AH = 2L//嘴巴大张
			val ACTION_TYPE_HEAD_YAW = 3L//脑袋转向一边
			val ACTION_TYPE_HEAD_PITCH = 4L//平视、作揖、磕头
			val ACTION_TYPE_BROW_JUMP = 5L//眉毛挑动
		}
	}

	/**
	 * needNormalized and the adapter are left out of this text.
	 */
	override fun toString(): String {
		return "FaceRecognitionConfig(dataFormat=$dataFormat, inAngle=$inAngle, outAngle=$outAngle, faceAction=${faceAction.contentToString()}, outputFlip=$outputFlip)"
	}
}
