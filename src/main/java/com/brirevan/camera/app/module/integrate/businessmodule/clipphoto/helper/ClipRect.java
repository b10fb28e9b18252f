package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.helper;

/**
 * 裁剪矩形
 */
public class ClipRect {
    /**
     * Coordinates are in the view's pixel space; the move methods keep padding <= left, left +
     * minW <= right <= viewW - padding, and the same on the vertical axis.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;
    /**
     * ClipRect与View边缘之间保留的距离
     */
    private float padding = 0;
    /**
     * ClipRect的最小宽度
     */
    private float minW = 100;
    /**
     * ClipRect的最小高度
     */
    private float minH = 100;
    /**
     * View的宽度
     */
    private float viewW;
    /**
     * View的高度
     */
    private float viewH;

    /**
     * Bounds are taken as given with no clamping; the move methods only keep the limits if the
     * starting rect already satisfies them.
     */
    public ClipRect(float left, float top, float right, float bottom, float viewW, float viewH) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.viewW = viewW;
        this.viewH = viewH;
    }

    private void setPadding(float padding) {
        this.padding = padding;
    }

    private void setMinClipRectSize(float minW, float minH) {
        this.minW = minW;
        this.minH = minH;
    }

    /**
     * Move the left-top corner
     *
     * @param disX distance in the x-axis direction
     * @param disY distance in the y-axis direction
     */
    public void moveLeftTop(float disX, float disY) {
        moveLeft(disX);
        moveTop(disY);
    }

    /**
     * 右上角Move the right-top corner
     *
     * @param disX distance in the x-axis direction
     * @param disY distance in the y-axis direction
     */
    public void moveRightTop(float disX, float disY) {
        moveRight(disX);
        moveTop(disY);
    }

    /**
     * Move the lower-left corner
     *
     * @param disX distance in the x-axis direction
     * @param disY distance in the y-axis direction
     */
    public void moveLeftBottom(float disX, float disY) {
        moveLeft(disX);
        moveBottom(disY);
    }

    /**
     * Move the lower-right corner
     *
     * @param disX distance in the x-axis direction
     * @param disY distance in the y-axis direction
     */
    public void moveRightBottom(float disX, float disY) {
        moveRight(disX);
        moveBottom(disY);
    }

    /**
     * Move the whole box
     *
     * @param disX distance in the x-axis direction
     * @param disY distance in the y-axis direction
     */
    public void move(float disX, float disY) {
        // The leading edge moves first and the trailing edge follows only if it moved, so a box
        // pinned at the view edge does not shrink. The trailing edge moves by the distance the
        // leading edge actually moved, so a box clamped at the limit keeps its size.
        if (disX > 0) {
            float oldRight = right;
            if (moveRight(disX)) {
                moveLeft(right - oldRight);
            }
        } else {
            float oldLeft = left;
            if (moveLeft(disX)) {
                moveRight(left - oldLeft);
            }
        }

        if (disY > 0) {
            float oldBottom = bottom;
            if (moveBottom(disY)) {
                moveTop(bottom - oldBottom);
            }
        } else {
            float oldTop = top;
            if (moveTop(disY)) {
                moveBottom(top - oldTop);
            }
        }
    }

    /**
     * Shift the left side
     *
     * @param disX distance
     */
    private boolean moveLeft(float disX) {
        // Positive disX shrinks the box from the left, stopping at minW; with padding 0 and minW
        // 100, left 50, right 200, disX 80 gives left 100.
        if (disX > 0) {
            if (left < right - minW) {
                if (left + disX > right - minW) {
                    left = right - minW;
                } else {
                    left += disX;
                }
                return true;
            }
        } else {
            // Negative disX grows the box leftwards but never past padding. Returns false when the
            // edge is already at its limit, which move() uses to hold the opposite edge still.
            if (left > padding) {
                if (left + disX < padding) {
                    left = padding;
                } else {
                    left += disX;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Shift up
     *
     * @param disY distance
     */
    private boolean moveTop(float disY) {
        // Same rules as moveLeft on the vertical axis, using minH and padding.
        if (disY > 0) {
            if (top < bottom - minH) {
                if (top + disY > bottom - minH) {
                    top = bottom - minH;
                } else {
                    top += disY;
                }
                return true;
            }
        } else {
            if (top > padding) {
                if (top + disY < padding) {
                    top = padding;
                } else {
                    top += disY;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Shift the right side
     *
     * @param disX distance
     */
    private boolean moveRight(float disX) {
        // Positive disX grows toward viewW - padding; if viewW is still 0 (rect made before
        // layout) the edge cannot grow.
        if (disX > 0) {
            if (right < viewW - padding) {
                if (right + disX > viewW - padding) {
                    right = viewW - padding;
                } else {
                    right += disX;
                }
                return true;
            }
        } else {
            // Negative disX shrinks toward left + minW.
            if (right > left + minW) {
                if (right + disX < left + minW) {
                    right = left + minW;
                } else {
                    right += disX;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Shifted down
     *
     * @param disY distance
     */
    private boolean moveBottom(float disY) {
        // Same rules as moveRight on the vertical axis, using viewH and minH.
        if (disY > 0) {
            if (bottom < viewH - padding) {
                if (bottom + disY > viewH - padding) {
                    bottom = viewH - padding;
                } else {
                    bottom += disY;
                }
                return true;
            }
        } else {
            if (bottom > top + minH) {
                if (bottom + disY < top + minH) {
                    bottom = top + minH;
                } else {
                    bottom += disY;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces every bound at once without checking the limits, in the same way as the
     * constructor.
     */
    public void setClipRect(float left, float top, float right, float bottom, float viewW, float viewH) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.viewW = viewW;
        this.viewH = viewH;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getCenterX() {
        return (left + right) / 2;
    }

    public float getCenterY() {
        return (top + bottom) / 2;
    }

    public float getViewW() {
        return viewW;
    }

    public void setViewW(float viewW) {
        this.viewW = viewW;
    }

    public float getViewH() {
        return viewH;
    }

    public void setViewH(float viewH) {
        this.viewH = viewH;
    }

    /**
     * Order is left, top, right, bottom.
     */
    public float[] toArray() {
        return new float[] {left, top, right, bottom};
    }

    @Override
    public String toString() {
        return "ClipBox{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", viewW=" + viewW +
                ", viewH=" + viewH +
                '}';
    }
}
