/*
 * A touch point is sorted into one of four corner zones of a ClipRect, the center zone, or no
 * zone, for ClipRectView's DOWN handling. Each corner zone is an open square 64 wide centered on
 * that corner. The center zone is the box shrunk by 32 on every side, so a band along each edge
 * away from the corners belongs to no zone. The checks run in a fixed order: top-left, top-right,
 * bottom-left, bottom-right, then center, so where corner squares overlap on a small box the
 * earlier zone wins. A null box gives LOCATE_IN_OTHER.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.helper;

import com.brirevan.log.LogUtil;

/**
 * 裁剪工具类
 */
public class ClipUtils {
    private static final String TAG = "ClipUtils";

    //左上角, 右上角，左下角，右下角，中部，其他地方
    public static final int LOCATE_IN_LEFT_TOP = 0;
    public static final int LOCATE_IN_RIGHT_TOP = 1;
    public static final int LOCATE_IN_LEFT_BOTTOM = 2;
    public static final int LOCATE_IN_RIGHT_BOTTOM = 3;
    public static final int LOCATE_IN_CENTER = 4;
    public static final int LOCATE_IN_OTHER = -1;

    /**
     * This value is both half the side of each corner square and the inset of the center zone from
     * each edge.
     */
    private static final float CORNER_EFFECTIVE_AREA = 32.0f;//边角有效区域
    /**
     * In the ARGB color int, alpha 0x80 over black RGB gives a half-transparent dark mask.
     */
    public static final int MASK_COLOR = 0x80000000;//蒙层的颜色


    /**
     * 点击坐标位于裁剪区域的哪个位置（边角、中部或其他地方）
     *
     * @param downX x
     * @param downY y
     * @param clipRect 裁剪框
     *
     * @return 位置常量 LOCATE_IN_*
     */
    public static int isLocateInEffectiveArea(float downX, float downY, ClipRect clipRect) {
        // The order matters when corner zones overlap. For a box 40 wide with left=100 and
        // right=140, x=120 lies within 32 of both edges, so near the top it resolves to the
        // top-left corner.
        if (isLocateInLeftTopCorner(downX, downY, clipRect)) {
            return LOCATE_IN_LEFT_TOP;
        } else if (isLocateInRightTopCorner(downX, downY, clipRect)) {
            return LOCATE_IN_RIGHT_TOP;
        } else if (isLocateInLeftBottomCorner(downX, downY, clipRect)) {
            return LOCATE_IN_LEFT_BOTTOM;
        } else if (isLocateInRightBottomCorner(downX, downY, clipRect)) {
            return LOCATE_IN_RIGHT_BOTTOM;
        } else if (isLocateInCenter(downX, downY, clipRect)) {
            return LOCATE_IN_CENTER;
        } else {
            return LOCATE_IN_OTHER;
        }
    }

    /**
     * Left top corner
     *
     * @param downX x
     * @param downY y
     */
    private static boolean isLocateInLeftTopCorner(float downX, float downY, ClipRect clipRect) {
        if (clipRect == null) {
            return false;
        }
        float left = clipRect.getLeft();
        float top = clipRect.getTop();
        // The comparisons are strict. With left=100, x must lie in the open range (68,132), so a
        // point exactly 32 from the corner on either axis falls outside.
        if (downX > left - CORNER_EFFECTIVE_AREA && downX < left + CORNER_EFFECTIVE_AREA && downY > top - CORNER_EFFECTIVE_AREA && downY < top + CORNER_EFFECTIVE_AREA) {
            LogUtil.d(TAG, "isLocateInLeftTopCorner: ");
            return true;
        }
        return false;
    }

    /**
     * 右上角Upper right corner
     *
     * @param downX x
     * @param downY y
     */
    private static boolean isLocateInRightTopCorner(float downX, float downY, ClipRect clipRect) {
        if (clipRect == null) {
            return false;
        }
        float right = clipRect.getRight();
        float top = clipRect.getTop();
        // This is the same open square test as for the top-left corner, centered on (right, top).
        if (downX > right - CORNER_EFFECTIVE_AREA && downX < right + CORNER_EFFECTIVE_AREA && downY > top - CORNER_EFFECTIVE_AREA && downY < top + CORNER_EFFECTIVE_AREA) {
            LogUtil.d(TAG, "isLocateInRightTopCorner: ");
            return true;
        }
        return false;
    }

    /**
     * Bottom left corner
     *
     * @param downX x
     * @param downY y
     */
    private static boolean isLocateInLeftBottomCorner(float downX, float downY, ClipRect clipRect) {
        if (clipRect == null) {
            return false;
        }
        float left = clipRect.getLeft();
        float bottom = clipRect.getBottom();
        // The square is centered on (left, bottom).
        if (downX > left - CORNER_EFFECTIVE_AREA && downX < left + CORNER_EFFECTIVE_AREA && downY > bottom - CORNER_EFFECTIVE_AREA && downY < bottom + CORNER_EFFECTIVE_AREA) {
            LogUtil.d(TAG, "isLocateInLeftBottomCorner: ");
            return true;
        }
        return false;
    }

    /**
     * 右下角bottom right corner
     *
     * @param downX x
     * @param downY y
     */
    private static boolean isLocateInRightBottomCorner(float downX, float downY, ClipRect clipRect) {
        if (clipRect == null) {
            return false;
        }
        float right = clipRect.getRight();
        float bottom = clipRect.getBottom();
        // The square is centered on (right, bottom). This is the last corner checked, so it loses
        // any overlap with the other three.
        if (downX > right - CORNER_EFFECTIVE_AREA && downX < right + CORNER_EFFECTIVE_AREA && downY > bottom - CORNER_EFFECTIVE_AREA && downY < bottom + CORNER_EFFECTIVE_AREA) {
            LogUtil.d(TAG, "isLocateInRightBottomCorner: ");
            return true;
        }
        return false;
    }

    /**
     * center
     *
     * @param downX x
     * @param downY y
     */
    private static boolean isLocateInCenter(float downX, float downY, ClipRect clipRect) {
        if (clipRect == null) {
            return false;
        }
        float left = clipRect.getLeft();
        float top = clipRect.getTop();
        float right = clipRect.getRight();
        float bottom = clipRect.getBottom();
        // With left=100 and right=300, x must lie in (132,268). A box 64 or less across on either
        // axis has no center zone at all.
        if (downX > left + CORNER_EFFECTIVE_AREA && downX < right - CORNER_EFFECTIVE_AREA && downY > top + CORNER_EFFECTIVE_AREA && downY < bottom - CORNER_EFFECTIVE_AREA) {
            LogUtil.d(TAG, "isLocateInCenter: ");
            return true;
        }
        return false;
    }

}
