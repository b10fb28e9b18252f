package com.brirevan.face.recognize.async;

/**
 * Pooled holder for one converted frame. Instances come from obtain() and return through
 * recycle(). The pool is a singly linked list headed by sPool and holds at most MAX_POOL_SIZE
 * items.
 */
public class ConverterData {
    /**
     * 转换后的图片数据.<br>
     *  1. 当 {@link ConverterData#colorType} 为 3 时，为对应的 Bitmap.<br>
     *  2. 当 {@link ConverterData#colorType} 为 其他值时，为 int[] 格式的图片数据.
     */
    public Object img;
    /** 图片的宽度 */
    public int width;
    /** 图片的高度 */
    public int height;
    /**
     * 图片的颜色格式。
     */
    public int colorType;

    /** 连接到池中的下一项。 */
    private ConverterData mNext = null;

    private static final Object POOL_SYN_LOCK = new Object();
    /** 最大的对象池长度. */
    private static final int MAX_POOL_SIZE = 5;
    /** 当前对象池内存储的 {@link ConverterData} 个数. */
    private static int sPoolSize = 0;

    /** 对象池的头对象. */
    private static ConverterData sPool = null;

    private ConverterData() {
    }

    /**
     * Takes the pool head under the lock, or creates a new instance when the pool is empty. mNext
     * is cleared so a handed-out item keeps no link into the pool.
     */
    public static ConverterData obtain() {
        synchronized (POOL_SYN_LOCK) {
            if (sPool != null) {
                ConverterData data = sPool;
                sPool = data.mNext;
                data.mNext = null;
                sPoolSize--;
                return data;
            }
        }
        return new ConverterData();
    }

    public static void clearPool(){
        synchronized (POOL_SYN_LOCK){
            sPool = null;
            sPoolSize = 0;
        }
    }

    /**
     * 注意，在 recycle 后，内部对象可能已经被置空。此时不要再去使用该对象中的内容。<br>
     * 可以有两种操作：<br>
     * a. 调用 ConverterData#obtain 获取一个可以使用的对象;<br>
     * b. 调用相关函数，重新设置好内部数据后再使用.
     */
    public void recycle() {
        img = null;
        width = 0;
        height = 0;

        synchronized (POOL_SYN_LOCK) {
            // Once five items are pooled, further recycled instances are not kept.
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

}
