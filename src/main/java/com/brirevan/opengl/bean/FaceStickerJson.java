/*
 * Holds one sticker's settings as public mutable fields with no constructor or checks: type,
 * centre point, NDC width, index range, offsets, scale, image name and size, frames, duration,
 * looping and max count; toString puts every field into one string.
 */
package com.brirevan.opengl.bean;

import java.util.Arrays;

/**
 * 贴图 json
 *
 * */
public class FaceStickerJson {

    // 贴图类型
    //1:质心挂点   “normal”: 普通多张贴图,（贴图会在人脸向量不发生变化的情况下根据返回的顺声情况一张张的发生变化） 根据静默检测/非静默检测来旋转换图
    //2:鼻子中心挂点  “nCenter”：一个人脸关键点萌化挂点
    //3:两眼中心挂点  “eyeCenter”：两个关键点萌化挂点
    //4:脸外轮廓挂点  “enclosure”：普通多张贴图，取脸轮廓做挂点
    //5：行为触发类  递脸 flipping
    public int stickerType;

    // 零号、一号关键点作为中心坐标
    public float centerX;
    public float centerY;

    // 脸的宽度与ndc坐标系下的相对值（比如人脸宽度为600，ndc宽度为2，则 ndc人脸宽度的相对值为300）
    public float ndcStickerWidth;

    // 双形象：贴图中心点的index
    public Integer[] centerIndexList;

    /**
     * Numeric fields never assigned stay 0, and stickerLooping stays false, so a missing setting
     * looks the same as a real zero.
     */
    public int startIndex;
    public int endIndex;
    public float offsetX;
    public float offsetY;
    public float baseScale;

    // 形象
    // 贴图名称
    public String stickerName;
    public int width;
    public int height;
    public int frames;
    public int duration;

    //选项1，2使用
    public boolean stickerLooping;
    public int maxCount;

    @Override
    public String toString() {
        // Arrays.toString prints the array's values, or "null" when the array is unset; a null
        // stickerName also prints as null.
        return "FaceStickerJson{" +
                "stickerType=" + stickerType +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", ndcStickerWidth=" + ndcStickerWidth +
                ", centerIndexList=" + Arrays.toString(centerIndexList) +
                ", startIndex=" + startIndex +
                ", endIndex=" + endIndex +
                ", offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", baseScale=" + baseScale +
                ", stickerName='" + stickerName + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", frames=" + frames +
                ", duration=" + duration +
                ", stickerLooping=" + stickerLooping +
                ", maxCount=" + maxCount +
                '}';
    }
}
