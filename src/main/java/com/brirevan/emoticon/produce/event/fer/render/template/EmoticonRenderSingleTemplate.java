/*
 * Panda template whose image and face area are supplied at run time instead of from resources.
 * setBitmap stores the path and decodes it once; getResBitmap returns that cached bitmap, and the
 * parent uses it before any resource id. topLeft and bottomRight hold the face-area corners as [x,
 * y] in template-image pixels and are turned into new Point objects on request. The screen state
 * is fixed at 0.
 */
package com.brirevan.emoticon.produce.event.fer.render.template;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.brirevan.emoticon.produce.util.EmoticonUtil;

/**
 * desc: 单张图片的熊猫模板
 */
public class EmoticonRenderSingleTemplate extends AbsEmoticonRenderPandaTemplate {

    /**
     * 模板名称
     */
    private String name;
    /**
     * 左上角坐标
     */
    private int[] topLeft = new int[2];
    /**
     * 右下角坐标
     */
    private int[] bottomRight = new int[2];
    /**
     * Set only by setBitmap, and null until then.
     */
    private Bitmap bitmap;
    /**
     * 本地路径
     */
    private String localPath;

    private String text;
    /**
     * Never changes, because setScreenState ignores its argument.
     */
    private int mScreenState = 0;


    @Override
    public String getTemplateName() {
        return name;
    }

    public void setTemplateName(String templateName) {
        this.name = templateName;
    }

    public int[] getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(int[] topLeft) {
        // Stores the array itself, not a copy. It must have at least two elements, or
        // getTemplateFaceAreaStartPoint throws.
        this.topLeft = topLeft;
    }

    public int[] getBottomRight() {
        return bottomRight;
    }

    public void setBottomRight(int[] bottomRight) {
        this.bottomRight = bottomRight;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getPandaResId() {
        // The parent looks up this id only when getResBitmap returns null.
        return -1;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setLocalPath(String path) {
        // Changes only the path and does not decode again, so getResBitmap still returns the
        // bitmap from the last setBitmap call.
        this.localPath = path;
    }

    @Override
    public void setScreenState(int screenState) {

    }

    @Override
    public int getScreenState() {
        return mScreenState;
    }

    /**
     * 图片路径
     *
     * @param path 图片路径
     */
    public void setBitmap(String path) {
        this.localPath = path;
        // Decoded once here; every later render reuses this same bitmap.
        this.bitmap = EmoticonUtil.getBitmapByPath(path);
    }

    /**
     * 得到模板的背景
     *
     * @return bitmap
     */
    @Override
    public Bitmap getResBitmap() {
        return bitmap;
    }

    /**
     * 获取素材上需要替换的人脸左上角的坐标
     *
     * @return 左上角的坐标
     */
    @Override
    public Point getTemplateFaceAreaStartPoint() {
        // A new Point each call, so callers cannot alter the stored corner array through it.
        return new Point(topLeft[0], topLeft[1]);
    }

    /**
     * 获取素材上需要替换的人脸右下角的坐标
     *
     * @return 右下角的坐标
     */
    @Override
    public Point getTemplateFaceAreaEndPoint() {
        return new Point(bottomRight[0], bottomRight[1]);
    }
}
