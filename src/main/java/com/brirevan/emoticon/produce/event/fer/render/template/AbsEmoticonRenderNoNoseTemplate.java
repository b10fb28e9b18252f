package com.brirevan.emoticon.produce.event.fer.render.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brirevan.emoticon.produce.data.EmoticonConstants;
import com.brirevan.emoticon.produce.data.Size;
import com.brirevan.emoticon.produce.event.common.recognize.bean.AbsEmoticonEventBean;
import com.brirevan.emoticon.produce.event.common.render.AbsEmoticonRenderTemplate;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.EmoticonEventFerBean;
import com.brirevan.emoticon.produce.sdk.bean.cache.EmoticonImageCache;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;
import com.brirevan.emoticon.produce.util.EmoticonUtil;
import com.brirevan.emoticon.produce.util.FacialTraceUtil;
import com.brirevan.face.recognize.basic.bean.FaceBean;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * desc: 无鼻头模板渲染算法抽象类
 * 把每帧人脸的眼睛（连同眉毛）和嘴巴按原色抠出，分别放进模板上眼睛和嘴巴的区域，模板其余部分保持不变。
 * 模板上的坐标以模板原图像素为单位，按原图高度与输出高度之比换算到输出尺寸。
 */
public abstract class AbsEmoticonRenderNoNoseTemplate extends AbsEmoticonRenderTemplate {

    private static final String TAG = "AbsEmoticonRenderNoNoseTemplate";

    /**
     * 眉毛和眼睛的轮廓，各轮廓之间用抬笔分隔
     */
    private static final List<FacialTraceUtil.FacePointIndex> FACE_EYES_POINT = new ArrayList<FacialTraceUtil.FacePointIndex>() {
        {
            addAll(FacialTraceUtil.FACE_LEFT_EYEBROW_POINT);
            add(new FacialTraceUtil.FacePointIndex(-1, -1, 1.0f, FacialTraceUtil.FacePointIndex.OP_MIDDLE));
            addAll(FacialTraceUtil.FACE_RIGHT_EYEBROW_POINT);
            add(new FacialTraceUtil.FacePointIndex(-1, -1, 1.0f, FacialTraceUtil.FacePointIndex.OP_MIDDLE));
            addAll(FacialTraceUtil.FACE_LEFT_EYE_ONE_POINT);
            add(new FacialTraceUtil.FacePointIndex(-1, -1, 1.0f, FacialTraceUtil.FacePointIndex.OP_MIDDLE));
            addAll(FacialTraceUtil.FACE_RIGHT_EYE_ONE_POINT);
        }
    };

    /**
     * Created once and reused across frames. Its xfermode is cleared after each use so the next
     * path draws plain white.
     */
    private Paint mFeaturePaint;

    @Override
    public List<Bitmap> render(Context context, Size templateSize, List<EmoticonImageCache> imageFiles,
                               List<EmoticonFrameEventBean> frameEventBeans, String text) {
        // The template is fetched once for all frames. A missing template gives an empty list, not
        // one entry per image.
        Bitmap templateBitmap = getTemplateSourceBitmap(context);
        if (templateBitmap == null) {
            LogUtil.w(TAG, "render: template bitmap is null!");
            return new ArrayList<>();
        }
        List<Bitmap> result = new ArrayList<>();
        for (EmoticonImageCache file : imageFiles) {
            // One output per image, in imageFiles order, also for frames without a face.
            result.add(renderFrame(context, templateSize, templateBitmap, file, frameEventBeans, text));
        }
        return result;
    }

    @Override
    public Bitmap render(Context context, Size templateSize, EmoticonImageCache imageFile,
                         List<EmoticonFrameEventBean> frameEventBeans, String text) {
        Bitmap templateBitmap = getTemplateSourceBitmap(context);
        if (templateBitmap == null) {
            LogUtil.w(TAG, "render: template bitmap is null!");
            return null;
        }
        return renderFrame(context, templateSize, templateBitmap, imageFile, frameEventBeans, text);
    }

    private Bitmap renderFrame(Context context, Size templateSize, Bitmap templateBitmap, EmoticonImageCache imageFile,
                               List<EmoticonFrameEventBean> frameEventBeans, String text) {
        if (mFeaturePaint == null) {
            mFeaturePaint = new Paint();
            mFeaturePaint.setAntiAlias(true);
            mFeaturePaint.setColor(Color.WHITE);
            mFeaturePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        // A new bitmap per frame; the template is stretched to templateSize when the aspect ratios
        // differ.
        Bitmap targetBitmap = Bitmap.createBitmap(templateSize.getWidth(), templateSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        // White shows through the transparent parts of the template.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(Bitmap.createScaledBitmap(templateBitmap, templateSize.getWidth(), templateSize.getHeight(), true),
                0, 0, null);

        FaceBean face = getFrameFace(imageFile.getTimeStamp(), frameEventBeans);
        if (face != null && face.getKeyPoints() != null) {
            Bitmap faceBitmap = imageFile.getBitmap();
            // 模板原图到输出尺寸的缩放值
            float sourceScale = templateBitmap.getHeight() * 1.0f / templateSize.getHeight();
            // Eyes are drawn before the mouth, so the mouth covers them where the areas overlap.
            renderFeature(canvas, faceBitmap, face.getKeyPoints(), FACE_EYES_POINT, EmoticonConstants.EYE_SCALE,
                    getTemplateEyeStartPoint(), getTemplateEyeEndPoint(), sourceScale);
            renderFeature(canvas, faceBitmap, face.getKeyPoints(), FacialTraceUtil.FACE_MOUTH_POINT, EmoticonConstants.MOUTH_SCALE,
                    getTemplateMouthStartPoint(), getTemplateMouthEndPoint(), sourceScale);
        }
        if (!TextUtils.isEmpty(text)) {
            // Text is drawn last and covers the features.
            EmoticonUtil.renderText(context, canvas, targetBitmap.getHeight(), targetBitmap.getWidth(), text, Color.BLACK, 18);
        }
        return targetBitmap;
    }

    /**
     * 把人脸上 indices 围出的部位放进模板的 [start, end] 区域。部位的外接框先按 scale 放大，
     * 再居中等比缩放进模板区域。
     */
    private void renderFeature(Canvas canvas, Bitmap face, Point[] keyPoints, List<FacialTraceUtil.FacePointIndex> indices,
                               float scale, Point templateStart, Point templateEnd, float sourceScale) {
        // getSenseCornerPoint takes a list, so the single face's points are wrapped.
        List<Point[]> marks = Collections.singletonList(keyPoints);
        Point start = FacialTraceUtil.getSenseCornerPoint(marks, true, indices);
        Point end = FacialTraceUtil.getSenseCornerPoint(marks, false, indices);
        RectF src = new RectF(start.x, start.y, end.x, end.y);
        // An empty box, such as one where all points coincide, is skipped because the rect-to-rect
        // mapping needs a non-empty source.
        if (src.width() <= 0 || src.height() <= 0) {
            LogUtil.w(TAG, "renderFeature: feature area is empty: " + src);
            return;
        }
        // A negative inset grows the box around its center: 40x20 with scale 1.5 grows by 10 and 5
        // on each side, giving 60x30.
        src.inset(-src.width() * (scale - 1) / 2, -src.height() * (scale - 1) / 2);
        // Template coordinates are turned into output pixels.
        RectF dst = new RectF(templateStart.x / sourceScale, templateStart.y / sourceScale,
                templateEnd.x / sourceScale, templateEnd.y / sourceScale);
        Matrix matrix = new Matrix();
        // CENTER keeps the feature's aspect ratio and centers it in the template area.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        // A separate layer makes SRC_IN keep face pixels only where this path was drawn, not over
        // the template underneath.
        int layer = canvas.saveLayer(null, null);
        canvas.concat(matrix);
        // The path is in face-bitmap coordinates, mapped by the same matrix as the bitmap, so the
        // two line up.
        canvas.drawPath(FacialTraceUtil.createSensePath(keyPoints, indices), mFeaturePaint);
        // 只保留轮廓内的人脸像素
        mFeaturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(face, 0, 0, mFeaturePaint);
        mFeaturePaint.setXfermode(null);
        // Restoring composites the cut-out feature onto the template.
        canvas.restoreToCount(layer);
    }

    /**
     * 取与图片时间戳相同的帧里识别到的第一张人脸，没有则返回 null
     */
    private FaceBean getFrameFace(long timestamp, List<EmoticonFrameEventBean> frameEventBeans) {
        for (EmoticonFrameEventBean frameEventBean : frameEventBeans) {
            // Only the first frame with a matching timestamp is used. An empty event list there
            // returns null without checking later frames.
            if (frameEventBean.getTimeStamp() != timestamp) continue;
            List<AbsEmoticonEventBean> eventBeans = frameEventBean.getEmoticonEventMaps().get(1);
            if (eventBeans == null || eventBeans.isEmpty()) return null;
            // Events under this key are cast to EmoticonEventFerBean; any other type throws
            // ClassCastException.
            return ((EmoticonEventFerBean) eventBeans.get(0)).getFace();
        }
        return null;
    }

    /**
     * 模板给出的 Bitmap 优先，否则取资源
     */
    private Bitmap getTemplateSourceBitmap(Context context) {
        Bitmap bitmap = getResBitmap();
        if (bitmap != null) {
            return bitmap;
        }
        // Used only when getResBitmap gives null. A drawable that is not a BitmapDrawable leaves
        // the frame unrendered.
        Drawable drawable = context.getResources().getDrawable(getNoNoseResId());
        if (!(drawable instanceof BitmapDrawable)) {
            LogUtil.w(TAG, "getTemplateSourceBitmap: drawable is not BitmapDrawable!");
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * 模板背景的资源ID
     */
    public abstract int getNoNoseResId();

    /**
     * 模板背景的Bitmap
     */
    public abstract Bitmap getResBitmap();

    /**
     * 模板上放眼睛区域的左上角
     */
    public abstract Point getTemplateEyeStartPoint();

    /**
     * 模板上放眼睛区域的右下角
     */
    public abstract Point getTemplateEyeEndPoint();

    /**
     * 模板上放嘴巴区域的左上角
     */
    public abstract Point getTemplateMouthStartPoint();

    /**
     * 模板上放嘴巴区域的右下角
     */
    public abstract Point getTemplateMouthEndPoint();
}
