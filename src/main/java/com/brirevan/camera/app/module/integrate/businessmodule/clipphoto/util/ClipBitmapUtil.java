/*
 * Sizes a detected crop rectangle for display and draws the crop overlay onto a bitmap.
 * adapterShowView rejects a rectangle with a side under 50. It then grows sides under 100 to 100
 * and widens the short side until short/long reaches 0.5625. adapterArea does both expansions on
 * the coordinate array [left, top, right, bottom]. drawOther takes such coordinates, dims
 * everything outside the rectangle and draws white corner brackets on the same bitmap.
 */
package com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.brirevan.camera.app.module.integrate.businessmodule.clipphoto.bean.ClipPhotoShowBean;
import com.brirevan.log.LogUtil;

/**
 * 裁剪图bitmap
 */
public class ClipBitmapUtil {

    private static final String TAG = "ClipBitmapUtil";
    /**
     * Sides below this but not below minTolerateUnit are grown to exactly this length; a side
     * below minTolerateUnit makes adapterShowView return null.
     */
    private static int minShowUnit = 100;
    private static int minTolerateUnit = 50;
    //阈值
    private static double ASPECT_RATIO_THRESHOLD = 0.5625;
    //描边粗细
    private static int strokeOrder = 6;
    //间距
    private static int minMargin = 20;
    //点的大小
    private static int circleUnit = 10;
    //线长度
    private static int lineUnit = 13;

    /**
     * Returns the same bean with its coordinates possibly expanded, or null when either side is
     * under 50 after truncation to int. Length expansion runs before the ratio check. So a 60x300
     * box first becomes 100x300 (ratio 0.33), then is widened by 300 * 0.5625 - 100 = 68.75 to
     * 168.75.
     */
    public static ClipPhotoShowBean adapterShowView(ClipPhotoShowBean bean){

        float[] coor = bean.getCoordinate();
        LogUtil.d(TAG, "原始坐标区域坐标: [" + coor[0] + ", " + coor[1] + ", " + coor[2] + ", " + coor[3] + "]");

        int widthTemp = (int)(coor[2] - coor[0]);
        int heightTemp = (int)(coor[3]-coor[1]);
        LogUtil.d(TAG, "原始坐标区域宽: " + widthTemp + ",高: "+heightTemp);
        if (widthTemp < minTolerateUnit || heightTemp < minTolerateUnit) {
            LogUtil.d(TAG, "原始坐标区域宽或高小于50，识别失败");
            return null;
        }
        if (widthTemp < minShowUnit || heightTemp < minShowUnit) {
            LogUtil.d(TAG, "存在宽高小于100，大于50，进行扩边操作");
            adapterArea(bean, AdapterType.LENGTH);
        }
        // Re-read because adapterArea may have moved the coordinates, and the ratio test must use
        // the expanded size.
        widthTemp = (int)(coor[2] - coor[0]);
        heightTemp = (int)(coor[3]-coor[1]);
        LogUtil.d(TAG, "扩边坐标区域宽: " + widthTemp + ",高: " + heightTemp);

        // Short side over long side, so the ratio lies in (0, 1] whatever the orientation.
        double ratio;
        if(widthTemp > heightTemp){
            ratio = ((double)heightTemp)/((double)widthTemp);
        } else {
            ratio = ((double)widthTemp)/((double)heightTemp);
        }
        if (ratio < ASPECT_RATIO_THRESHOLD) {
            LogUtil.d(TAG, "原始尺寸宽高比例为：" + ratio + ", 不满足最小宽高比要求, 进行适配宽高比操作");
            adapterArea(bean, AdapterType.RATIO);
        }
        return bean;
    }

    /**
     * Grows each flagged axis by the missing length, split evenly between both sides when each
     * side has room for half. Otherwise the edge without room is pinned to the image border and
     * the rest goes to the opposite side. For RATIO, a 200x400 box gets minusL = 400 * 0.5625 -
     * 200 = 25, giving width 225. Any adapterType other than the two constants leaves both flags
     * false and changes nothing.
     */
    private static void adapterArea(ClipPhotoShowBean bean,int adapterType){
        float[] coor = bean.getCoordinate();
        int width = (int)(coor[2] - coor[0]);
        int height = (int)(coor[3]-coor[1]);

        //宽度扩展量
        float minusL = 0;
        //高度扩展量
        float minusR = 0;
        boolean isAdapterWidth = false;
        boolean isAdapterHeight = false;
        switch (adapterType) {
            case AdapterType.LENGTH://扩边宽高小于100
                if (width < minShowUnit){
                    isAdapterWidth = true;
                    minusL = minShowUnit - width;
                    LogUtil.d(TAG, "宽度不够，需要扩展宽度 " + minusL);
                }
                if (height < minShowUnit){
                    isAdapterHeight = true;
                    minusR = minShowUnit - height;
                    LogUtil.d(TAG, "高度不够，需要扩展高度: " + minusR);
                }
                break;
            case AdapterType.RATIO://宽高比例适配
                if (width <= height) {//高度大，扩宽度
                    isAdapterWidth = true;
                    minusL = (float) (height * ASPECT_RATIO_THRESHOLD - width);
                    LogUtil.d(TAG, "高度大于宽度，需要扩展宽度: " + minusL);
                } else {//宽度大，扩高度
                    isAdapterHeight = true;
                    minusR = (float) (width * ASPECT_RATIO_THRESHOLD - height);
                    LogUtil.d(TAG, "宽度大于高度，需要扩展高度: " + minusR);
                }
                break;
        }
        //适配时，满足上下/左右边等距离，最终保证优先扩展，在判定
        int locationImgH = bean.getBitmap().getHeight();//图片高度
        int locationImgW = bean.getBitmap().getWidth();//图片宽度

        // The free space between the rectangle and each image border decides whether an even split
        // fits.
        int t = (int)(coor[1]);//距离上边距离
        int l = (int)(coor[0]);//距离左边距离
        int r = (int)(locationImgW - coor[2]);//原始裁剪区域坐标点距离右边距离
        int b = (int)(locationImgH - coor[3]);//原始裁剪区域坐标点距离下边距离

        if (isAdapterHeight) {
            // The top gap is too small for half, so the top goes to 0 and the bottom takes the
            // remainder; total growth is still minusR. For example, t = 10 and minusR = 40 moves
            // the bottom down 30.
            if ((float) t < minusR / 2) {//上边不满足扩边
                LogUtil.d(TAG, "上边不满足等距离扩边需求");
                coor[1] = 0;
                coor[3] += minusR - t;
            } else if ((float) b < minusR / 2) {//下边不满足扩边
                LogUtil.d(TAG, "下边不满足等距离扩边需求");
                coor[1] -= minusR - b;
                coor[3] += b;
            } else {
                LogUtil.d(TAG, "上下都满足扩边要求，进行上下等距离扩边");
                coor[1] -= minusR / 2;
                coor[3] += minusR / 2;
            }
        }
        // Mirrors the vertical case, using l, r and minusL.
        if (isAdapterWidth) {
            if ((float) l < minusL / 2) {//左边不满足扩边
                LogUtil.d(TAG, "左边不满足等距离扩边需求");
                coor[0] = 0;
                coor[2] += minusL - l;
            } else if ((float) r < minusL / 2) {//右边不满足扩边
                LogUtil.d(TAG, "右边不满足等距离扩边需求");
                coor[0] -= minusL - r;
                coor[2] += r;
            } else {
                LogUtil.d(TAG, "左右都满足扩边要求，进行左右等距离扩边");
                coor[0] -= minusL / 2;
                coor[2] += minusL / 2;
            }
        }
        LogUtil.d(TAG, "扩边之后坐标: [" + coor[0] + ", " + coor[1] + ", " + coor[2] + ", " + coor[3] + "]");
    }

    /**
     * Draws on showBitmap itself, which must therefore be mutable for the Canvas, and returns that
     * same bitmap. coor is copied first so the insets below leave the caller's coordinates
     * unchanged.
     */
    public static Bitmap drawOther(Bitmap showBitmap, float[] coor){
        LogUtil.d(TAG, "drawOther start draw show bitmap");

        float[] coorPlaceHolder = new float[4];
        System.arraycopy(coor, 0, coorPlaceHolder, 0, coor.length);
        Canvas canvas = new Canvas(showBitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setFilterBitmap(true);
        paint.setColor(Color.parseColor("#AA1C1C1C"));
        Path path = new Path();
        //裁剪区域太边上
        if(coorPlaceHolder[0] <= minMargin){
            LogUtil.d(TAG, "左边太近");
            // An edge within minMargin of the bitmap border is pulled 20 pixels inward so its
            // corner marks stay visible; for example, left 5 becomes 25.
            coorPlaceHolder[0] += minMargin;
        }
        if (coorPlaceHolder[1] <= minMargin) {
            LogUtil.d(TAG, "上边太近");
            coorPlaceHolder[1] += minMargin;
        }
        if (showBitmap.getWidth() - coorPlaceHolder[2] <= minMargin) {
            LogUtil.d(TAG, "右边太近");
            coorPlaceHolder[2] -= minMargin;
        }
        if (showBitmap.getHeight() - coorPlaceHolder[3] <= minMargin) {
            LogUtil.d(TAG, "下边太近");
            coorPlaceHolder[3] -= minMargin;
        }


        // The full bitmap is added clockwise and the crop rectangle counter-clockwise, so under
        // the path's default winding fill they cancel. Only the area outside the crop is filled
        // with the translucent dark colour.
        path.addRect(new RectF(0, 0, showBitmap.getWidth(), showBitmap.getHeight()), Path.Direction.CW);
        path.addRect(new RectF(coorPlaceHolder[0], coorPlaceHolder[1], coorPlaceHolder[2], coorPlaceHolder[3]), Path.Direction.CCW);
        canvas.drawPath(path, paint);
        // The same Paint is switched to a 6-pixel white anti-aliased stroke for the corner
        // brackets.
        paint.setStrokeWidth(strokeOrder);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        // Each corner is a 90-degree arc of radius circleUnit (10) inside a 20x20 box at that
        // corner; start angles 180, 270, 0 and 90 give top-left, top-right, bottom-right and
        // bottom-left.
        canvas.drawArc(new RectF(coorPlaceHolder[0], coorPlaceHolder[1], coorPlaceHolder[0] + circleUnit * 2, coorPlaceHolder[1] + circleUnit * 2), 180, 90, false, paint);// 小弧形  
        canvas.drawArc(new RectF(coorPlaceHolder[2] - circleUnit * 2, coorPlaceHolder[1], coorPlaceHolder[2], coorPlaceHolder[1] + circleUnit * 2), 270, 90, false, paint);// 小弧形  
        canvas.drawArc(new RectF(coorPlaceHolder[2] - circleUnit * 2, coorPlaceHolder[3] - circleUnit * 2, coorPlaceHolder[2], coorPlaceHolder[3]), 0, 90, false, paint);// 小弧形  
        canvas.drawArc(new RectF(coorPlaceHolder[0], coorPlaceHolder[3] - circleUnit * 2, coorPlaceHolder[0] + circleUnit * 2, coorPlaceHolder[3]), 90, 90, false, paint);// 小弧形  
        // Each line extends an arc along its edge, running from 10 to 23 pixels (circleUnit to
        // circleUnit + lineUnit) from the corner. These four are horizontal and the next four
        // vertical.
        canvas.drawLine(coorPlaceHolder[0] + circleUnit, coorPlaceHolder[1], coorPlaceHolder[0] + lineUnit + circleUnit, coorPlaceHolder[1], paint);
        canvas.drawLine(coorPlaceHolder[2] - lineUnit - circleUnit, coorPlaceHolder[1], coorPlaceHolder[2] - circleUnit, coorPlaceHolder[1], paint);
        canvas.drawLine(coorPlaceHolder[0] + circleUnit, coorPlaceHolder[3], coorPlaceHolder[0] + lineUnit + circleUnit, coorPlaceHolder[3], paint);
        canvas.drawLine(coorPlaceHolder[2] - lineUnit - circleUnit, coorPlaceHolder[3], coorPlaceHolder[2] - circleUnit, coorPlaceHolder[3], paint);
        canvas.drawLine(coorPlaceHolder[0], coorPlaceHolder[1] + circleUnit, coorPlaceHolder[0], coorPlaceHolder[1] + lineUnit + circleUnit, paint);
        canvas.drawLine(coorPlaceHolder[2], coorPlaceHolder[1] + circleUnit, coorPlaceHolder[2], coorPlaceHolder[1] + lineUnit + circleUnit, paint);
        canvas.drawLine(coorPlaceHolder[0], coorPlaceHolder[3] - lineUnit - circleUnit, coorPlaceHolder[0], coorPlaceHolder[3] - circleUnit, paint);
        canvas.drawLine(coorPlaceHolder[2], coorPlaceHolder[3] - lineUnit - circleUnit, coorPlaceHolder[2], coorPlaceHolder[3] - circleUnit, paint);
        return showBitmap;
    }

    /**
     * Plain int constants used as the switch labels in adapterArea.
     */
    interface AdapterType{
        int RATIO = 1;
        int LENGTH = 2;
    }
}
