/*
 * Builds an orthographic projection that keeps a width-by-height surface's aspect ratio, and
 * uploads it to a 4x4 matrix uniform of the given shader program. The uniform location is looked
 * up once at construction, so the program must already be linked then. enable overwrites the
 * shared mProjectionMatrix array and then sends it with glUniformMatrix4fv, which targets the
 * program currently in use.
 */
package com.brirevan.framwork.video.basis.util

import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log

class ProjectionMatrixHelper  (program: Int, name: String) {
    private val uMatrixLocation:Int = GLES20.glGetUniformLocation(program, name) // 获取参数
     val mProjectionMatrix:FloatArray = floatArrayOf( //创建一个投影矩阵 本质是4*4数组
            1f, 0f, 0f, 0f,   // X轴
            0f, 1f, 0f, 0f,  // Y轴
            0f, 0f, 1f, 0f,  // Z轴
            0f, 0f, 0f, 1f // W分量
    )
    companion object{
        val TAG = "ProjectionMatrixHelper"
    }
    fun enable(width: Int, height: Int) {
        // 构建一个正交投影变换(矩阵) [正交投影矩阵]
        // 利用坐标投影到标准设备坐标系统(NDC),这样摄像机的X,Y,Z轴的坐标轴统一,之后便是在屏幕部分的相关操作,剔除无用顶点.
        // Matrix.orthoM(矩阵,offset,left,right,bottom,top,near,far)
        // 获取宽、高
        val textureWidth = width
        val textureHeight = height
        var ratio :Float
        // The longer side gets the range -ratio..ratio and the shorter stays -1..1; e.g. 1920x1080
        // gives ratio 1.78 on x, while a square surface takes the else branch with ratio 1.
        if (textureWidth > textureHeight) {
            ratio = textureWidth.toFloat() / textureHeight
            Matrix.orthoM(mProjectionMatrix, // 最终的 4*4矩阵
                    0,    // 矩阵的偏移量
                    -ratio, ratio,     // 横坐标范围为正负宽高比
                    -1f, 1f,      // 纵坐标范围为正负1
                    -1f, 1f
            ) // Z坐标范围为正负1
        } else {
            ratio = textureHeight.toFloat() / textureWidth
            Matrix.orthoM(mProjectionMatrix,  // 最终的 4*4矩阵
                    0,    // 矩阵的偏移量
                    -1f, 1f,      // 横坐标范围为正负1
                    -ratio, ratio,    // 纵坐标范围为正负宽高比
                    -1f, 1f
            ) // Z坐标范围为正负1
        }
        for (i in mProjectionMatrix) {
            Log.i(TAG, "mProjectionMatrix = $i")
        }
        //将结果应用到到着色器中的Uniform上
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mProjectionMatrix, 0)
    }
}
