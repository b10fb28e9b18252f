package com.brirevan.framwork.video.basis.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import android.os.Environment
import com.brirevan.log.LogUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

object CameraDataUtil {
    val TAG = "CameraDataUtil"
    /**
     * 从缓存中去除padding数据,需要多次去除,
     * @param times 需要去除数据的次数 其实就是高
     * @param isVbuffer 当前数据是否为V数据  即planes数组第三个数据
     */
    private fun getBufferWithoutPadding(buffer: ByteBuffer, width: Int, rowStride: Int, times: Int, isVbuffer: Boolean): ByteBuffer {
        // Without row padding the buffer is returned as is, keeping its position and not copied.
        if (width == rowStride) return buffer
        var position = buffer.position()
        val capacity = buffer.capacity()
        var offset = 0
        val widthByte = width
        val arrayTemp = ByteArray(times * widthByte) //创建一个数组存储去除后的数据
        for (i in 0 until times) {
            buffer.position(position)
            // The V plane's last row is one byte short of width in the buffer, so reading a full
            // width would underflow; the array's final byte stays zero here.
            val lastWidth = if (isVbuffer && i == times - 1) {
                /*此时如果是V数据切已经到了最后一行
                则不能获取rowStride长度的数据需要减1  否则会报错
                 */
                widthByte - 1
            } else {
                widthByte
            }
            buffer.get(arrayTemp, offset, lastWidth)
            // Each row starts rowStride bytes after the previous one, but only width bytes are
            // kept, dropping the padding.
            position += rowStride
            offset += widthByte
        }
        // The result is flipped so its remaining() equals the unpadded size and it reads from
        // zero.
        return ByteBuffer.allocate(arrayTemp.size).apply {
            put(arrayTemp)
            flip()
        }

    }

    /**
     * YUV_420_888格式数据 NV21格式化
     * Using the ImageFormat.NV21 format
     */
    fun YUV_420_888toNV21(image: Image, rotate: Int, needMirror: Boolean): ByteArray {
        val width = image.width //Y宽
        val height = image.height //Y高
        val yBuffer: ByteBuffer = image.planes[0].buffer   //y数据  像素步长1 长=W*H
        val yPlane = getBufferWithoutPadding(yBuffer, image.width,
                image.planes[0].rowStride, image.height, false)
        val vBuffer: ByteBuffer = image.planes[2].buffer  //v数据  和u数据 只能取到一个
        // The V plane is read with interleaved VU bytes, so width bytes per row already hold both
        // chroma channels for height / 2 rows.
        val vPlane = getBufferWithoutPadding(vBuffer, image.width,
                image.planes[2].rowStride, image.height / 2, true)
        // uBuffer.remaining() 等于 vBuffer.remaining()-1
        val ySize2 = yPlane.remaining()
        val uvSize2 = vPlane.remaining()
        // NV21 holds width*height luma bytes plus half that for chroma; 640x480 gives 460800
        // bytes.
        val ret = ByteArray(width * height * 3 / 2)
        val nv21_rotated = ByteArray(width * height * 3 / 2)
        yPlane.get(ret, 0, ySize2)  //先拷贝Y
        vPlane.get(ret, ySize2, uvSize2) //一次性拷贝uv交错数据
        /*此处给最后一字节的uv加一个字节 uvBuffer.capacity()右一再减一
        因为图片的uv是交错的 缓存中的u数据和v数据参考下图 只是获取了vu数据导致最后一字节
        的u数据丢失 此处加回来
         [v,u][v,u][v]|[u]
         */
        val uBuffer = image.planes[1].buffer
        // The last U byte is missing from the V plane read, so the final U plane byte fills the
        // last slot.
        ret[ret.size - 1] = uBuffer.get(uBuffer.capacity() - 1)
        // Only 0, 90, 180 and 270 write into nv21_rotated; any other angle returns an all-zero
        // array.
        when (rotate) {
            0 -> {
                System.arraycopy(ret, 0, nv21_rotated, 0, ret.size)
            }
            90 -> {
                NV21_rotate_to_90(ret, nv21_rotated, width, height)
            }
            180 -> {
                NV21_rotate_to_180(ret, nv21_rotated, width, height)
            }
            270 -> {
                NV21_rotate_to_270(ret, nv21_rotated, width, height)
            }
        }
        if (needMirror) {
            // After a 90 or 270 rotation the frame is height wide and width tall, so the
            // dimensions are passed swapped; 0 and 180 keep them.
            if (rotate == 90 || rotate == 270) NV21_mirror(nv21_rotated, height, width) else NV21_mirror(nv21_rotated, width, height)
        }
        return nv21_rotated
    }

    /**
     * YUV_420_888格式数据 NV21格式化
     * Using the ImageFormat.NV21 format
     */
    fun YUV_420_888toNV21(data: ByteArray , rotate: Int, needMirror: Boolean,width:Int,height: Int): ByteArray {
      // Output length follows data, so data must already be a full width*height*3/2 NV21 frame.
      val nv21_rotated = ByteArray(data.size)
        // As in the Image overload, rotations other than 0, 90, 180 and 270 leave the output all
        // zeros.
        when (rotate) {
            0 -> {
                System.arraycopy(data, 0, nv21_rotated, 0, data.size)
            }
            90 -> {
                NV21_rotate_to_90(data, nv21_rotated, width, height)
            }
            180 -> {
                NV21_rotate_to_180(data, nv21_rotated, width, height)
            }
            270 -> {
                NV21_rotate_to_270(data, nv21_rotated, width, height)
            }
        }
        if (needMirror) {
            if (rotate == 90 || rotate == 270) NV21_mirror(nv21_rotated, height, width) else NV21_mirror(nv21_rotated, width, height)
        }
        return nv21_rotated
    }


    /**
     * nv21 转bitmap
     */
    fun nv21ToBitmap(nv21: ByteArray, width: Int, height: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val image = YuvImage(nv21, ImageFormat.NV21, width, height, null)
            val stream = ByteArrayOutputStream()
            image.compressToJpeg(Rect(0, 0, width, height), 100, stream)
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size())
            // Every conversion also writes a JPEG to external storage, named by the current time
            // in milliseconds.
            writeBitmap(bitmap,Bitmap.CompressFormat.JPEG,100, Environment.getExternalStorageDirectory().toString() + File.separator + "preview_" + System.currentTimeMillis() + ".jpg")
            // The stream is not closed when an exception is thrown.
            stream.close()
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        }
        return bitmap
    }

     fun writeBitmap(bitmap: Bitmap?, format: Bitmap.CompressFormat?, quality: Int, file: File?): Boolean {
        var writeSuccess = false
        if (bitmap == null || format == null || file == null) {
            LogUtil.e("FileUtil", "writeBitmap failed with bitmap=" + bitmap
                    + ", format=" + format + ", file=" + file)
            return writeSuccess
        }
        try {
            // The return inside use closes the stream and gives compress's result; false stays
            // only for null input or an IOException.
            FileOutputStream(file).use { out ->
                return bitmap.compress(format, quality, out)
            }
        } catch (e: IOException) {
            LogUtil.e("FileUtil", e)
        }
        return writeSuccess
    }

    fun writeBitmap(bitmap: Bitmap?, format: Bitmap.CompressFormat?, quality: Int, path: String?): Boolean {
        return writeBitmap(bitmap, format, quality, File(path))
    }

    /**
     *
     * 顺时针 旋转270度 / 逆时针旋转 90度
     *
     * nv21_rotated需要手动调用   new byte[nv21.length]
     *
     * @param nv21_data   原始数据  需要旋转的数据
     * @param nv21_rotated 旋转后的数据
     * @param width 源数据宽
     * @param height 源数据高
     *
     * @return 旋转后的数据
     */
    fun NV21_rotate_to_270(nv21_data: ByteArray, nv21_rotated: ByteArray, width: Int, height: Int): ByteArray {
        var k = 0
        val size = width * height
        var x = width - 1
        // Source columns are read from right to left, each becoming one output row of height luma
        // bytes.
        while (x >= 0) {
            for (y in 0 until height) {
                nv21_rotated[k++] = nv21_data[y * width + x]
            }
            x--
        }
        var i = size
        var x1 = width - 1
        // Chroma columns go in VU pairs from the right; x1 - 1 is V and x1 is U, so each pair
        // keeps NV21 order.
        while (x1 > 0) {
            for (y in 0 until height / 2) {
                nv21_rotated[i++] = nv21_data[size + y * width + x1 - 1]
                nv21_rotated[i++] = nv21_data[size + y * width + x1]
            }
            x1 -= 2
        }
        return nv21_rotated
    }

    /**
     * 旋转180度
     * 关键是：旋转180，UV刚好需要整行翻转
     *
     * nv21_rotated需要手动调用   new byte[nv21.length]
     *
     * @param nv21_data 原始数据
     * @param nv21_rotated 旋转后的数据
     * @param width 源宽
     * @param height 源高
     * @return 旋转后的数据
     */
    fun NV21_rotate_to_180(nv21_data: ByteArray, nv21_rotated: ByteArray, width: Int, height: Int): ByteArray {
        var x: Int
        val size = width * height
        var y = size * 3 / 2
        var i = 0
        // Reversing all luma bytes rotates the Y plane by 180 degrees.
        for (a in size - 1 downTo 0) {
            nv21_rotated[i] = nv21_data[a]
            i++
        }
        x = y - 1

        /* UV */
        while (x >= width * height) {
            nv21_rotated[i++] = nv21_data[x - 1]
            nv21_rotated[i++] = nv21_data[x]
            x -= 2
        }
        return nv21_rotated
    }

    /**
     * 顺时针 旋转 90度 / 逆时针旋转270度
     *
     * nv21_rotated需要手动调用   new byte[nv21.length]
     *
     * @param nv21_data   原始数据  需要旋转的数据
     * @param nv21_rotated 旋转后的数据
     * @param width 源数据宽
     * @param height 源数据高
     *
     * @return 旋转后的数据
     */
    fun NV21_rotate_to_90(nv21_data: ByteArray, nv21_rotated: ByteArray, width: Int, height: Int): ByteArray {
        val size = width * height
        var y: Int
        var x: Int
        var k = 0
        // Rotate the Y luma
        var i = 0
        x = 0
        // Each source column, read bottom to top, becomes one output row.
        while (x < width) {
            y = height - 1
            while (y >= 0) {
                nv21_rotated[k++] = nv21_data[y * width + x]
                y--
            }
            x++
        }
        // Rotate the U and V color components
        i = size * 3 / 2 - 1
        y = width - 1
        while (y > 0) {
            for (x in 0 until height / 2) {
                nv21_rotated[i--] = nv21_data[size + x * width + y]
                nv21_rotated[i--] = nv21_data[size + x * width + (y - 1)]
            }
            y -= 2
        }
        return nv21_rotated
    }

    /**
     * 图像水平镜像
     * @param data yuv数据
     * @param width 图像宽度
     * @param height 图像高度
     * @return 处理完毕后的图像数据
     */
    fun frameMirror(data: ByteArray, width: Int, height: Int): ByteArray {
        // Luma rows are reversed byte by byte; chroma rows pair by pair, so each VU pair keeps its
        // order.
        for (y in 0 until height * 3 / 2) {
            for (x in 0 until width / 2) {
                val mirrorX = if (y < height) width - 1 - x else width - 2 - x + 2 * (x % 2)
                var temp = data[y * width + x]
                data[y * width + x] = data[y * width + mirrorX] //每一行首尾对应颠倒
                data[y * width + mirrorX] = temp
            }
        }
        return data
    }

    /*yuv图像水平镜像*/
    /**
     * 图像水平镜像
     * @param nv21_data yuv数据
     * @param width 图像宽度
     * @param height 图像高度
     * @return 处理完毕后的图像数据
     */
    fun NV21_mirror(nv21_data: ByteArray, width: Int, height: Int): ByteArray {
        var temp: Byte
        // The parameter is non-null in Kotlin, so this check always passes.
        if (nv21_data != null) {
            //进行y帧处理
            var i = 0
            // 一行一行来，每行进行回字处理
            for (y in 0 until height) {
                // y方向进行变换
                // 处理Y
                for (x in i until width / 2 + i) {
                    temp = nv21_data[x] // 每行的第一个和最后一个交换，第二个和倒数第二个交换
                    nv21_data[x] = nv21_data[i + width - 1 - (x - i)]
                    nv21_data[i + width - 1 - (x - i)] = temp
                }
                // 每行一行一行移动，实现y在x方向上的的交换处理，假设宽度10，0，1指向9，8；2，3指向7，6；...
                i += width
            }

            // 进行uv处理
            i = width * height
            // 一行一行来，每行回字处理
            for (y in i until i + height / 2) {
                // 处理UV
                var left = i
                // right starts at the last pair's first byte; V is swapped with V, then U with U,
                // and each side steps one pair inwards, so whole VU pairs keep their order.
                var right = i + width - 2
                while (left < right) {
                    temp = nv21_data[left] // 首尾对应位置的数据交换
                    nv21_data[left] = nv21_data[right]
                    nv21_data[right] = temp
                    left++
                    right++
                    temp = nv21_data[left]
                    nv21_data[left] = nv21_data[right]
                    nv21_data[right] = temp
                    left++
                    right -= 3
                }
                i += width
            }
        }
        return nv21_data
    }
}
