/*
 * Converts face recognition results into FaceFeatureBean objects taken from a DataCacheReusePool,
 * for which this object is the instance handle. Each bean gets its 4-corner box array and its
 * 106-point landmark array once. Later conversions overwrite those arrays in place rather than
 * allocating new ones. Callers return beans with recycleFaceFeatureBean, or all of them with
 * recycleAllFaceFeature.
 */
package com.brirevan.framework.video.render.built.effect

import android.graphics.PointF
import android.graphics.RectF
import com.brirevan.common.effect.data.bean.smart.FaceRecognitionResult
import com.brirevan.common.effect.data.util.DataCacheReusePool
import com.brirevan.opengl.bean.FaceFeatureBean

object FaceDetectorUtils:DataCacheReusePool.InstanceHandle<FaceFeatureBean, Void> {

    private val faceFeaturePool = DataCacheReusePool(3, this)

    /**
     * 将传统人脸数据转换成FaceFeatureBean
     */
    fun createFaceFeatureBean(faceResult: FaceRecognitionResult): FaceFeatureBean {
        // A pooled bean may still hold points from an earlier face until they are overwritten
        // below.
        val faceFeatureBean =
            faceFeaturePool.obtain()
        // This must run before the handlers, because on a new bean boundingBox and landmarks are
        // null and the writes below would fail.
        initFaceFeatureBean(faceFeatureBean)
        // When rect or keyPoints is null, the handler is skipped and null is passed to setData for
        // that part.
        val facePosition: Array<PointF>? = faceResult.rect?.let {
            handleFaceAreaData(faceFeatureBean,
                it
            )
        }
        val faceKeyPositionList: Array<PointF>? = faceResult.keyPoints?.let {
            handleFaceFeatureData(faceFeatureBean,
                it
            )
        }
        val visibilities = faceResult.visibilities;
        faceFeatureBean.setData(faceResult.faceID,facePosition,faceKeyPositionList,visibilities,
            faceResult.yaw,faceResult.pitch,faceResult.roll)
        return faceFeatureBean
    }


    /**
     * 获取人脸检测框（一个矩形框含左上右下四个坐标）
     */
    private fun handleFaceAreaData(
        faceFeatureBean: FaceFeatureBean,
        facePositionArray: RectF
    ): Array<PointF> {
        // The corners are written into the bean's own array, and that same array is returned.
        val facePosition = faceFeatureBean.boundingBox
        val left = facePositionArray.left
        val top = facePositionArray.top
        val right = facePositionArray.right
        val bottom = facePositionArray.bottom

        // 设置顺序是左上->右上->右下->左下
        facePosition[0].x = left
        facePosition[0].y = top
        facePosition[1].x = right
        facePosition[1].y = top
        facePosition[2].x = right
        facePosition[2].y = bottom
        facePosition[3].x = left
        facePosition[3].y = bottom
        return facePosition
    }

    /**
     * @description 获取人脸关键点检测数据（positionList按x、y成对排列）
     */
    private fun handleFaceFeatureData(
        faceFeatureBean: FaceFeatureBean,
        positionList: FloatArray
    ): Array<PointF> {
        val landmarks = faceFeatureBean.landmarks
        val len = landmarks.size
        var offset = 0
        // The loop runs over all 106 landmarks, so positionList must hold at least 212 floats, or
        // the reads throw ArrayIndexOutOfBoundsException.
        for (i in 0 until len) {
            landmarks[i].x = positionList[offset]
            landmarks[i].y = positionList[offset + 1]
            offset += 2
        }
        return landmarks
    }

    /**
     * 回收FaceFeature
     */
    fun recycleFaceFeatureBean(faceFeatureBean: FaceFeatureBean) {
        faceFeaturePool.recycle(faceFeatureBean)
    }

    /**
     * 回收所有faceFeature
     */
    fun recycleAllFaceFeature() {
        faceFeaturePool.recycleAll()
    }

    /**
     * The vararg parameter is ignored, and each call builds an empty bean.
     */
    override fun newInstance(vararg instanceParam: Void?): FaceFeatureBean {
        return FaceFeatureBean()
    }

    /**
     * Nothing is cleared here, so returned beans keep their points until the next conversion
     * overwrites them.
     */
    override fun recycleClearData(data: FaceFeatureBean?) {

    }

    private fun initFaceFeatureBean(faceFeatureBean: FaceFeatureBean) {
        // Allocation happens only when the array is null, so reused beans keep their arrays across
        // frames.
        if (faceFeatureBean.boundingBox == null) {
            faceFeatureBean.boundingBox = arrayOfNulls(4)
            for (i in faceFeatureBean.boundingBox.indices) {
                faceFeatureBean.boundingBox[i] = PointF()
            }
        }
        if (faceFeatureBean.landmarks == null) {
            faceFeatureBean.landmarks = arrayOfNulls(106)
            for (i in faceFeatureBean.landmarks.indices) {
                faceFeatureBean.landmarks[i] = PointF()
            }
        }
    }

}
