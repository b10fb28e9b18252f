/*
 * Wraps a native video-effect renderer behind per-instance slot numbers: appendXtcEffectRender
 * creates each instance with a slot equal to its index in a shared static list, and every instance
 * method forwards that slot with its arguments to a native method. onCleanup frees the native
 * slot, removes it from the list and shifts later slots down so slots keep matching list
 * positions. The render sample type is static and shared by all instances. Bitmap helpers decode a
 * resource, copy its pixels into a byte array, send them as format 1 and recycle the bitmap.
 */
package com.brirevan.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brirevan.opengl.bean.FaceFeatureBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class XtcCustomEffectRender {

    private static final String TAG = "XtcCustomEffectRender";

    static {
        // Loaded in the static initializer so the native methods are linked before any instance
        // exists; a missing library fails class initialization with UnsatisfiedLinkError.
        System.loadLibrary("xtcNativeVideoRenderAndroid");
    }

    /**
     * Identifies this renderer to the native side and equals its index in renders; onCleanup
     * rewrites it when an earlier render is removed.
     */
    private int renderSlot;

    /** 当前渲染类型，可以参照IRenderType*/
    private static int mSampleType = 0;

    /**
     * Holds every live renderer in slot order, so list position and renderSlot match.
     */
    private static List<XtcCustomEffectRender> renders = new ArrayList<>();

    /**
     * Private so that instances come only from appendXtcEffectRender, which assigns the slot.
     */
    private XtcCustomEffectRender() {
        Log.i(TAG, "XtcCustomEffectRender: init");
    }

    public int getRenderSlot() {
        return renderSlot;
    }

    protected void setRenderSlot(int renderSlot) {
        this.renderSlot = renderSlot;
    }

    /**获取实时记录的XtcCustomEffectRender实例*/
    public synchronized static XtcCustomEffectRender appendXtcEffectRender() {
        XtcCustomEffectRender render = new XtcCustomEffectRender();
        // The slot is set from the size before adding, so it becomes the new element's index: with
        // slots 0 and 1 present, the new render gets 2.
        render.setRenderSlot(renders.size());
        renders.add(render);
        return render;
    }

    /**销毁所有在C++侧的实例*/
    public static void destroyInstance() {
        // Native instances go first, then the Java list; the next appended render starts again at
        // slot 0.
        destroyNativeInstance();

        renders.clear();
    }

    /**
     * 构造XJson
     * @param key 对应的描述key
     * @param json 对应的json字符串
     * */
    public void setJsonConfig(String key, String json) {
        nativeSetJsonConfig(renderSlot, key, json);
    }

    /**
     * 传入脸部特征点信息
     * @param vector 脸部特征JavaBean
     * @param front 是否为前置摄像头
     * @param mirrorX X轴是否镜像
     * @param mirrorY Y轴是否镜像
     * */
    public void setFaceFeature(List<FaceFeatureBean> vector, boolean front,
                               boolean mirrorX, boolean mirrorY) {
        nativeSetFaceFeatureBean(renderSlot, vector, front, mirrorX, mirrorY);
    }

    /**
     * 构造xtc对应的滤镜
     *
     * @param type 类型（IRenderType）, 表示哪一种类型，换言之，是哪一种开关
     * @param sampleType 渲染类型 IRenderType
     * @param number 开关
     * */
    public void setRenderType(int type, int sampleType, boolean number) {
        // Delegates with an empty JSON string.
        setRenderType(type, sampleType, number, "");
    }

    public void setRenderType(int type, int sampletype, boolean number, String jsonString) {
        // Only type 100 (SAMPLE_TYPE) stores sampletype, and the value is static; any other type
        // leaves it untouched.
        if (type == IRenderType.SAMPLE_TYPE) {
            mSampleType = sampletype;
        }
        // Sends the stored sample type, not the argument: setRenderType(101, 105, true) before any
        // type-100 call sends 0.
        nativeSetRenderType(renderSlot, type, mSampleType, number, jsonString);
    }

    /**设置特效滤镜的参数*/
    public void setParamsInt(int key, int value) {
        nativeSetParamsInt(renderSlot, key, value);
    }
    /**当OpenGL初始化窗口时调用，用来对OpenGL进行初始化*/
    public void onSurfaceCreated() {
        nativeOnSurfaceCreated(renderSlot);
    }
    /**当窗口大小变化时调用*/
    public void onSurfaceChange(int left, int top, int width, int height) {
        nativeOnSurfaceChange(renderSlot, left, top, width, height);
    }
    /**刷新图片到当前的FrameBuffer*/
    public int onDrawFrameBuffer(int textureId) {
        return nativeOnDrawFrameBuffer(renderSlot, textureId);
    }
    /**FBO完成后，最终显示操作*/
    public void onDrawFrame(int textureId) {
        nativeOnDrawFrame(renderSlot, textureId);
    }
    /**当GL的surface销毁后调用*/
    public void onCleanup() {
        // Native cleanup runs first, while renderSlot still names this renderer.
        nativeOnCleanup(renderSlot);
        // An int argument selects List.remove(int index), so this removes the element at position
        // renderSlot.
        renders.remove(renderSlot);
        for (XtcCustomEffectRender render : renders) {
            int preRenderSlot = render.renderSlot;
            // Only later renders move down: with slots 0, 1 and 2, cleaning slot 1 turns the old
            // slot 2 into 1, its new list index.
            if (renderSlot < preRenderSlot) {
                preRenderSlot --;
                render.setRenderSlot(preRenderSlot);
            }
        }
    }

    /**
     * 将本地图片的ScrBytes信息传递的jni层
     * @param imageFormat 相应的图片格式，详情查看ImageFormat类
     * @param width 该图片的宽
     * @param height 该图片的高
     * @param srcBytes 该图片的byte[]数据
     * */
    public void setImageData(int imageFormat, int width, int height, byte[] srcBytes) {
        nativeSetImageData(renderSlot, imageFormat, width, height, srcBytes);
    }

    /**
     * 将特定的ImageData传递到jni层
     * @param multiImageType 图片类型
     * @param rules 规则
     * @param imageFormat 图片格式
     * @param width 宽
     * @param height 高
     * @param srcBytes 相关数据信息
     * */
    public void setImageDataWithIndex(int multiImageType, int rules, int imageFormat, int width, int height, byte[] srcBytes) {
        nativeSetImageDataWithIndex(renderSlot, multiImageType, rules, imageFormat, width, height, srcBytes);
    }


    /**设置渲染图旋转参数，该参数为强制旋转 */
    public void setRenderRotation(int rotation) {
        nativeSetRenderRotation(renderSlot, rotation);
    }

    public void setRenderMirror(boolean mirror) {
        nativeSetRenderMirror(renderSlot, mirror);
    }

    /**
     * 从资源中读取RGBA图像，并将其数据传递到jni层
     * @param context 上下文
     * @param resourceId 相关图片的resourceId
     * @return 解码得到的bitmap
     * */
    public Bitmap loadRGBAImageFromRes(Context context, int resourceId) {
        //Read in the resource
        Bitmap bitmap = null;
        // openRawResource throws Resources.NotFoundException for an unknown id; the finally block
        // closes the stream on every other path.
        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            // decodeStream yields null for data it cannot decode, and then nothing is sent and
            // null is returned.
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {

                setBitmap(bitmap);
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
        // A non-null bitmap returned here has already been recycled by setBitmap, so its pixels
        // are no longer usable.
        return bitmap;
    }

    /**
     * 传入图片，将其像素数据传递到jni层后回收
     * @param bitmap 传入的bitmap
     * */
    private void setBitmap(Bitmap bitmap) {
        if(bitmap != null) {
            // getByteCount gives the buffer size, such as 100 × 50 × 4 = 20000 bytes for an
            // ARGB_8888 bitmap.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(byteBuffer);
            // allocate makes a heap buffer, so array() returns the very bytes that were copied.
            byte[] srcBytes = byteBuffer.array();
            /**最后设置RGBA的格式*/
            setImageData(1, bitmap.getWidth(), bitmap.getHeight(), srcBytes);
            // Recycled only after the copy, because the native call receives srcBytes and not the
            // bitmap.
            bitmap.recycle();
        }
    }

    /**
     * 从资源中读取RGBA图像，并将其数据传递到jni层
     * @param context 上下文
     * @param resourceId 相关图片的resourceId
     * @param rules 规则
     * @return 解码得到的bitmap
     * */
    public Bitmap loadRGBAImageFromResWithIndex(Context context, int resourceId, int rules) {
        // Passes 0, the default multi-image type.
        return loadRGBAImageFromResWithIndex(context, resourceId, 0, rules);
    }


    public Bitmap loadRGBAImageFromResWithIndex(Context context, int resourceId, int multiImageType, int rules) {
        //Read in the resource
        Bitmap bitmap = null;
        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                // The bitmap goes with its category and rules, so the native side can tell
                // multiple images apart.
                setBitmapWithIndex(bitmap, multiImageType, rules);
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
        return bitmap;
    }

    /**
     * 传入图片，将其像素数据传递到jni层后回收
     * @param bitmap 传入的bitmap
     * @param rules 规则
     * */
    public void setBitmapWithIndex(Bitmap bitmap, int rules) {
        // Passes 0, the default multi-image type.
        setBitmapWithIndex(bitmap, 0,rules);
    }

    /**
     * 传入图片，将其像素数据传递到jni层后回收
     * @param bitmap 传入的bitmap
     * @param rules 规则
     * */
    public void setBitmapWithIndex(Bitmap bitmap, int multiImageType, int rules) {
        if(bitmap != null) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(byteBuffer);
            byte[] srcBytes = byteBuffer.array();
            /**最后设置RGBA的格式*/
            setImageDataWithIndex(multiImageType,rules,1, bitmap.getWidth(), bitmap.getHeight(), srcBytes);
            // Recycled after the pixels are copied to srcBytes, so the caller's bitmap can no
            // longer be drawn.
            bitmap.recycle();
        }
    }

    /**
     * 构造相应的动态贴纸，用来区别全局JsonString
     * @param jsonDynamic 构造相应的动态贴纸
     * */
    public void setDynamicRenderJsonConfig(String jsonDynamic) {
        // The static native method still receives this instance's slot.
        nativeSetDynamicRenderJsonConfig(renderSlot, jsonDynamic);
    }

    /**
     * 本地函数，监测所有的线程
     * */
    public static native void startMonitoringAllThreads();

    /**
     * 本地函数，监测本线程
     * */
    public static native void startMonitoringThisThread();

    /**
     * 本地函数，结束所有线程的分配、检测
     * */
    public static native void stopAllMonitoring();

    /**
     * 本地函数，结束内存分配监测
     * */
    public static native void stopMonitoringAllocations();

    /**
     * 将检测的内存地址写入到指定的文件
     * */
    public static void writeLeaksResultToFile(String path) {

        // Rejects null explicitly, before the File constructor is reached.
        if (path == null) {
            throw new NullPointerException("filePath is null");
        }

        File file = new File(path);
        // An existing directory cannot take the file; an existing regular file goes straight to
        // the native write.
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IllegalArgumentException("can not write data to a directory");
            }
        } else {
            // A missing parent folder is created first, and failure to create it raises
            // IllegalArgumentException.
            if (!file.getParentFile().exists()) {
                //create parent directories
                if (!file.getParentFile().mkdirs()) {
                    throw new IllegalArgumentException("can not create parent folder for file '"
                            + file.getAbsolutePath() + "'");
                }
            }
        }
        // Reached only when the path is not a directory and its parent exists.
        writeLeaksToFile(path);
    }

    private static native void destroyNativeInstance();

    private native void nativeSetJsonConfig(int slot, String key, String json);

    private native void nativeSetFaceFeatureBean(int slot, List<FaceFeatureBean> vector, boolean front, boolean mirrorX, boolean mirrorY);

    private native void nativeSetRenderType(int slot, int type, int sampleType, boolean number, String jsonString);

    private native void nativeSetParamsInt(int slot, int key, int value);

    private native void nativeSetImageData(int slot, int imageFormat, int width, int height, byte[] srcBytes);

    private native void nativeOnSurfaceCreated(int slot);

    private native void nativeOnSurfaceChange(int slot, int left, int top, int width, int height);

    private native int nativeOnDrawFrameBuffer(int slot, int textureId);

    private native void nativeOnDrawFrame(int slot, int textureId);

    private native void nativeOnCleanup(int slot);

    private native void nativeSetRenderRotation(int slot, int rotation);

    private native void nativeSetRenderMirror(int slot, boolean mirror);

    private native void nativeSetImageDataWithIndex(int slot, int multiImageType, int rules, int imageFormat, int width, int height, byte[] srcBytes);

    private native static void nativeSetDynamicRenderJsonConfig(int slot, String jsonDynamic);

    private static native void writeLeaksToFile(String filePath);
}
