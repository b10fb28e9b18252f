/*
 * Pastes a detected face into the face area of a template image, one output bitmap per captured
 * image. Both render overloads load the template bitmap and pick one face id from the key-1 events
 * of all frames. From that face's landmark extent over every frame they derive a single center,
 * translation and scale. Each image is then drawn as a white background, the template stretched to
 * output size, the face layer clipped to its landmark outline and color-filtered, and optional
 * text. The same transform is used for every frame, so the face keeps its place across the
 * animation. Both paints are created lazily on the first render and reused.
 */
package com.brirevan.emoticon.produce.event.fer.render.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brirevan.emoticon.produce.data.Size;
import com.brirevan.emoticon.produce.event.common.recognize.bean.AbsEmoticonEventBean;
import com.brirevan.emoticon.produce.event.common.render.AbsEmoticonRenderTemplate;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.EmoticonEventFerBean;
import com.brirevan.emoticon.produce.sdk.bean.cache.EmoticonImageCache;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;
import com.brirevan.emoticon.produce.util.EmoticonUtil;
import com.brirevan.emoticon.produce.util.FacialTraceUtil;
import com.brirevan.emoticon.produce.util.StyleMatrixUtil;
import com.brirevan.face.recognize.basic.bean.FaceBean;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * desc: 熊猫模板1渲染算法抽象类
 */
public abstract class AbsEmoticonRenderPandaTemplate extends AbsEmoticonRenderTemplate {

    private static final String TAG = "EmoticonRenderPanda1Template";
    /**
     * 没有人脸的标志值
     */
    private static final int FACE_ID_NO_BODY = -1;

    /**
     * Shared by every frame: it fills the face outline paths with rounded corners and then draws
     * the face image through the color matrix, so its xfermode must be back to null after each
     * face draw.
     */
    private Paint mFacePaint;
    private Paint mFullEffectPaint;

    @Override
    public List<Bitmap> render(Context context, Size templateSize, List<EmoticonImageCache> imageFiles, List<EmoticonFrameEventBean> frameEventBeans, String text) {
        // When neither getResBitmap nor the drawable resource yields a bitmap, this overload
        // returns an empty list rather than null.
        Bitmap pandaBitmap = getPandaSourceBitmap(context);
        if (pandaBitmap == null) {
            LogUtil.w(TAG, "render: panda bitmap is null!");
            return new ArrayList<>();
        }

        initRender();

        // With no key-1 events in any frame this is -1, and pointsList below stays empty.
        int targetFaceId = initFaceId(frameEventBeans);
        List<Point[]> pointsList = getFacePointByFaceId(targetFaceId, frameEventBeans);
        // The start and end corners are treated below as opposite corners of the box around the
        // target face's features, taken across all frames.
        Point startPoint = FacialTraceUtil.getSenseCornerPoint(pointsList, true, FacialTraceUtil.FACE_POINT_FEATURES);
        Point endPoint = FacialTraceUtil.getSenseCornerPoint(pointsList, false, FacialTraceUtil.FACE_POINT_FEATURES);
        Point faceCenterPoint = calculateSourceCenterPoint(startPoint, endPoint);
        LogUtil.i(TAG, "render: startPoint: " + startPoint + ", endPoint: " + endPoint + ", faceCenterPoint: " + faceCenterPoint);
        // Translation and scale are measured against the unscaled template bitmap and mapped to
        // output pixels through its height ratio.
        Point translateDistance = calculateTranslateDistance(faceCenterPoint, pandaBitmap, templateSize);
        LogUtil.i(TAG, "render: translateDistance: " + translateDistance);
        float faceScale = 1.0f * calculateFaceScale(startPoint, endPoint, pandaBitmap, templateSize);
        LogUtil.i(TAG, "render: faceScale: " + faceScale);

        // Stretched to exactly the output width and height, whatever the template's own aspect
        // ratio.
        Bitmap pandaScaleBitmap = getPandaScaleBitmap(pandaBitmap, templateSize);
        List<Bitmap> result = new ArrayList<>();
        LogUtil.i(TAG, "render: imageFiles.size: " + imageFiles.size() + ", frameEventBeans.size: " + frameEventBeans.size());
        for (EmoticonImageCache file : imageFiles) {
            // An image with no exactly matching frame gets an empty list, so only the background,
            // template and text are drawn for it.
            List<EmoticonEventFerBean> frameEventBean = getFrameEventBean(file.getTimeStamp(), targetFaceId, frameEventBeans);
            // Every image gets its own fresh ARGB_8888 bitmap, so the returned frames share no
            // pixels.
            Bitmap targetBitmap = createTargetBitmap(templateSize);
            renderFrame(context, targetBitmap, file.getBitmap(), pandaScaleBitmap, frameEventBean, text, faceCenterPoint, translateDistance, faceScale);
            result.add(targetBitmap);
        }

        return result;
    }

    @Override
    public Bitmap render(Context context, Size emoticonSize, EmoticonImageCache imageFile, List<EmoticonFrameEventBean> frameEventBeans, String text) {
        Bitmap pandaBitmap = getPandaSourceBitmap(context);
        if (pandaBitmap == null) {
            LogUtil.w(TAG, "render: panda bitmap is null!");
            return null;
        }

        initRender();

        int targetFaceId = initFaceId(frameEventBeans);
        List<Point[]> pointsList = getFacePointByFaceId(targetFaceId, frameEventBeans);
        Point startPoint = FacialTraceUtil.getSenseCornerPoint(pointsList, true, FacialTraceUtil.FACE_POINT_FEATURES);
        Point endPoint = FacialTraceUtil.getSenseCornerPoint(pointsList, false, FacialTraceUtil.FACE_POINT_FEATURES);
        Point faceCenterPoint = calculateSourceCenterPoint(startPoint, endPoint);
        LogUtil.i(TAG, "render: startPoint: " + startPoint + ", endPoint: " + endPoint + ", faceCenterPoint: " + faceCenterPoint);
        Point translateDistance = calculateTranslateDistance(faceCenterPoint, pandaBitmap, emoticonSize);
        LogUtil.i(TAG, "render: translateDistance: " + translateDistance);
        float faceScale = 1.0f * calculateFaceScale(startPoint, endPoint, pandaBitmap, emoticonSize);
        LogUtil.i(TAG, "render: faceScale: " + faceScale);

        Bitmap pandaScaleBitmap = getPandaScaleBitmap(pandaBitmap, emoticonSize);
        LogUtil.i(TAG, "pandaScaleBitmap: " + faceScale);
        List<EmoticonEventFerBean> frameEventBean = getFrameEventBean(imageFile.getTimeStamp(), targetFaceId, frameEventBeans);
        Bitmap targetBitmap = createTargetBitmap(emoticonSize);
        LogUtil.i(TAG, "renderBitmap: " + faceScale);
        renderFrame(context, targetBitmap, imageFile.getBitmap(), pandaScaleBitmap, frameEventBean, text, faceCenterPoint, translateDistance, faceScale);

        return targetBitmap;
    }

    /**
     * Runs its body only on the first call; later calls reuse both paints, so the color matrix is
     * computed once per instance.
     */
    private void initRender() {
        if (mFacePaint == null) {
            mFacePaint = new Paint();
            mFacePaint.setAntiAlias(true);
            mFacePaint.setColor(Color.WHITE);
            mFacePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            float[] matrix = calculateMatrix();
            mFacePaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
            // Rounds the corners of the landmark polygon with an 8-pixel radius, giving the face
            // mask a softer outline.
            CornerPathEffect cornerPathEffect = new CornerPathEffect(8);
            mFacePaint.setPathEffect(cornerPathEffect);
        }
        if (mFullEffectPaint == null) {
            mFullEffectPaint = new Paint();
            mFullEffectPaint.setAntiAlias(true);
        }
    }

    /**
     * A bitmap from getResBitmap wins; only when it is null is the drawable at getPandaResId
     * loaded, and null is returned if that drawable is not a BitmapDrawable.
     */
    private Bitmap getPandaSourceBitmap(Context context) {
        if (getResBitmap() != null) {
            return getResBitmap();
        }

        Drawable drawable = context.getResources().getDrawable(getPandaResId());
        LogUtil.d(TAG, "getPandaResId():" + getPandaResId());
        if (!(drawable instanceof BitmapDrawable)) {
            LogUtil.w(TAG, "getPandaBitmap: full effect drawable is not BitmapDrawable!");
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private Bitmap getPandaScaleBitmap(Bitmap bitmap, Size templateSize) {
        return Bitmap.createScaledBitmap(bitmap, templateSize.getWidth(), templateSize.getHeight(), true);
    }

    /**
     * The cast assumes key-1 lists hold only EmoticonEventFerBean. The chosen id is the first in
     * HashSet iteration order, not the first face seen in time.
     */
    private int initFaceId(List<EmoticonFrameEventBean> frameEventBeans) {
        Set<Integer> faceIds = new HashSet<>();
        for (EmoticonFrameEventBean frameEventBean : frameEventBeans) {
            List<AbsEmoticonEventBean> eventBeans = frameEventBean.getEmoticonEventMaps().get(1);
            if (eventBeans == null) continue;
            for (int i = 0; i < eventBeans.size(); i++) {
                EmoticonEventFerBean eventBean = (EmoticonEventFerBean) eventBeans.get(i);
                faceIds.add(eventBean.getFace().getFaceId());
            }
        }
        if (faceIds.size() == 0) return FACE_ID_NO_BODY;
        List<Integer> targetFaceIds = new ArrayList<>(faceIds);
        LogUtil.i(TAG, "initFaceId: " + faceIds + ", targetId: " + targetFaceIds.get(0));
        return targetFaceIds.get(0);
    }

    /**
     * Gathers the target face's key points from every frame, so the corner points span the face's
     * movement over the whole clip.
     */
    private List<Point[]> getFacePointByFaceId(int targetFaceId, List<EmoticonFrameEventBean> frameEventBeans) {
        List<Point[]> pointsList = new ArrayList<>();
        for (EmoticonFrameEventBean frameEventBean : frameEventBeans) {
            List<AbsEmoticonEventBean> eventBeans = frameEventBean.getEmoticonEventMaps().get(1);
            if (eventBeans == null) continue;
            for (int i = 0; i < eventBeans.size(); i++) {
                EmoticonEventFerBean eventBean = (EmoticonEventFerBean) eventBeans.get(i);
                if (eventBean.getFace().getFaceId() == targetFaceId) {
                    pointsList.add(eventBean.getFace().getKeyPoints());
                }
            }
        }
        return pointsList;
    }

    /**
     * 计算素材坐标中心
     */
    private Point calculateSourceCenterPoint(Point startPoint, Point endPoint) {
        // Midpoint with integer division: start (100, 40) and end (201, 141) give (150, 90).
        return new Point(startPoint.x + (endPoint.x - startPoint.x) / 2, startPoint.y + (endPoint.y - startPoint.y) / 2);
    }

    /**
     * 计算平移的距离。
     * 用模板的中心点，减去人脸的中心点。
     * 因为是按照比例计算的模板中心点。所以要把原图那边的缩放加进去。
     */
    private Point calculateTranslateDistance(Point faceCenterPoint, Bitmap sourceBitmap, Size templateSize) {
        // The template face center is in template-bitmap pixels and is divided by sourceScale to
        // reach output pixels. For a 480-high bitmap and 240-high output, sourceScale is 2, center
        // (200, 160) becomes (100, 80), and face center (150, 90) gives translation (-50, -10).
        // The height ratio is used for both axes.
        Point templateFaceCenterPoint = new Point(getTemplateFaceAreaStartPoint().x + (getTemplateFaceAreaEndPoint().x - getTemplateFaceAreaStartPoint().x) / 2,
                getTemplateFaceAreaStartPoint().y + (getTemplateFaceAreaEndPoint().y - getTemplateFaceAreaStartPoint().y) / 2);
        // 原图缩放值
        float sourceScale = sourceBitmap.getHeight() * 1.0f / (float) templateSize.getHeight();
        templateFaceCenterPoint.set((int) (templateFaceCenterPoint.x / sourceScale), (int) (templateFaceCenterPoint.y / sourceScale));
        return new Point(templateFaceCenterPoint.x - faceCenterPoint.x, templateFaceCenterPoint.y - faceCenterPoint.y);
    }

    /**
     * 计算脸部缩放大小
     */
    private float calculateFaceScale(Point startPoint, Point endPoint, Bitmap sourceBitmap, Size templateSize) {
        // 人脸的宽高
        int faceWidth = endPoint.x - startPoint.x;
        // With the corners above the face box is 101 by 101; a zero width or height makes its term
        // Infinity or NaN.
        int faceHeight = endPoint.y - startPoint.y;
        // 原图缩放值
        float sourceScale = sourceBitmap.getHeight() * 1.0f / (float) templateSize.getHeight();
        // 缩放的坐标
        int scaleXEnd = (int) ((getTemplateFaceAreaEndPoint().x - getTemplateFaceAreaStartPoint().x) / sourceScale);
        // Template area of 160 by 200 bitmap pixels at sourceScale 2 gives 80 by 100. The smaller
        // ratio, min(80/101, 100/101) ≈ 0.79, is kept so the whole face fits inside the area.
        int scaleYEnd = (int) ((getTemplateFaceAreaEndPoint().y - getTemplateFaceAreaStartPoint().y) / sourceScale);
        // 最小的值作为人脸的缩放值
        return Math.min((float) scaleXEnd / (float) faceWidth, (float) scaleYEnd / (float) faceHeight);
    }

    private Bitmap createTargetBitmap(Size templateSize) {
        return Bitmap.createBitmap(templateSize.getWidth(), templateSize.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Draw order matters: the template covers the white background, the face layer goes over the
     * template, and the text is drawn last on top.
     */
    private void renderFrame(Context context, Bitmap targetBitmap, Bitmap face, Bitmap pandaBitmap,
            List<EmoticonEventFerBean> frameEventBean, String text, Point faceCenterPoint, Point translateDistance, float faceScale) {
        Canvas canvas = new Canvas(targetBitmap);
        // 绘制背景
        renderBackground(canvas);
        // 绘制背景特效
        renderFullEffect(canvas, pandaBitmap);
        // 绘制人脸
        renderFace(canvas, face, frameEventBean, faceCenterPoint, translateDistance, faceScale);
        if (!TextUtils.isEmpty(text)) {
            // 绘制文字
            renderText(context, text, targetBitmap.getHeight(), targetBitmap.getWidth(), canvas);
        }
    }

    private void renderText(Context context, String text, int templateHeight, int templateWidth, Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Black text, with 18 passed as the size argument to EmoticonUtil.renderText.
        EmoticonUtil.renderText(context, canvas, templateHeight, templateWidth, text, Color.BLACK, 18);
    }

    private void renderBackground(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
    }

    private void renderFullEffect(Canvas canvas, Bitmap fullEffectBitmap) {
        // Drawn unscaled at the origin, because the template has already been stretched to the
        // target size.
        canvas.drawBitmap(fullEffectBitmap, 0, 0, mFullEffectPaint);
    }

    private void renderFace(Canvas canvas, Bitmap face, List<EmoticonEventFerBean> frameEventBeans, Point faceCenterPoint, Point translateDistance, float faceScale) {
        // With no events for this image no face is drawn and the frame keeps only the template.
        if (frameEventBeans == null || frameEventBeans.isEmpty()) {
            LogUtil.i(TAG, "cropFace: emoticon event fer beans error.");
            return;
        }
        List<Path> paths = calculateFacePath(frameEventBeans);
        if (paths.isEmpty()) {
            LogUtil.w(TAG, "renderFace: face is null!");
            return;
        }
        // 人脸区域图层
        int mirrorLayer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        // 人脸变换矩阵
        Matrix matrix = new Matrix();
        // 人脸坐标和偏移
        matrix.postScale(faceScale, faceScale, faceCenterPoint.x, faceCenterPoint.y);
        // Post-order: the face is first scaled about its own center, so that point stays fixed,
        // then shifted. With the numbers above, (150, 90) lands on (100, 80).
        matrix.postTranslate(translateDistance.x, translateDistance.y);
        // Both the paths and the face bitmap are in captured-image coordinates, so this one matrix
        // moves them together.
        canvas.concat(matrix);
        for (Path path : paths) {
            // These fills form the mask; SRC_IN keeps the face bitmap only where they left
            // coverage.
            canvas.drawPath(path, mFacePaint);
        }
        mFacePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source and destination rects are equal, so the image is drawn 1:1 before the canvas
        // matrix applies.
        canvas.drawBitmap(face, new Rect(0, 0, face.getWidth(), face.getHeight()), new Rect(0, 0, face.getWidth(), face.getHeight()), mFacePaint);
        // Reset because the paint is shared: left on SRC_IN, the next frame's path fill into an
        // empty layer would draw nothing.
        mFacePaint.setXfermode(null);
        // Composites the face layer onto the template and also drops the concatenated matrix.
        canvas.restoreToCount(mirrorLayer);
    }

    /**
     * 计算人脸轮廓，就是每个点，连成的人脸
     */
    private List<Path> calculateFacePath(List<EmoticonEventFerBean> frameEventBeans) {
        // One path per event; events with a null face are skipped, so the list may be shorter than
        // the input.
        List<Path> paths = new ArrayList<>();
        for (EmoticonEventFerBean bean : frameEventBeans) {
            FaceBean face = bean.getFace();
            if (face == null) {
                LogUtil.w(TAG, "renderFaceEffect: face points is null!");
                continue;
            }
            paths.add(FacialTraceUtil.createSensePath(face.getKeyPoints(), FacialTraceUtil.FACE_POINT_FEATURES));
        }
        return paths;
    }

    /**
     * Takes only the first frame whose timestamp equals the image's exactly; no nearest-match. No
     * match, or no key-1 events of the target face, means no face is drawn for that image. Other
     * faces are left out, since the shared transform fits only the target face.
     */
    private List<EmoticonEventFerBean> getFrameEventBean(long timestamp, int targetFaceId, List<EmoticonFrameEventBean> frameEventBeans) {
        List<EmoticonEventFerBean> result = new ArrayList<>();
        for (EmoticonFrameEventBean frameEventBean : frameEventBeans) {
            if (frameEventBean.getTimeStamp() != timestamp) continue;
            List<AbsEmoticonEventBean> eventBeanList = frameEventBean.getEmoticonEventMaps().get(1);
            // Breaks instead of continuing, so a later frame with the same timestamp is never
            // examined.
            if (eventBeanList == null) break;
            for (AbsEmoticonEventBean eventBean : eventBeanList) {
                EmoticonEventFerBean ferBean = (EmoticonEventFerBean) eventBean;
                if (ferBean.getFace().getFaceId() == targetFaceId) {
                    result.add(ferBean);
                }
            }
            break;
        }
        return result;
    }

    private float[] calculateMatrix() {
        // The black-and-white matrix is then dimmed and lifted by applyBrightnessAndContrast
        // before being set on mFacePaint.
        return applyBrightnessAndContrast(StyleMatrixUtil.blackAndWhite());
    }

    /**
     * Changes the given array in place and returns it. It works on a 4x5 row-major color matrix.
     */
    private static float[] applyBrightnessAndContrast(float[] matrix) {
        // RGB 系数缩放值
        final float scale = 0.6f;
        // RGB 偏移值
        final float offset = 121f;

        // Row r starts at index 5r: for R, G and B this scales the indices 5r to 5r+2 by 0.6 and
        // adds 121 to the offset at 5r+4. The alpha row is untouched. For a row whose coefficients
        // sum to 1, input 0 maps to 121 and input 255 to 274, clamped to 255.
        for (int matrixRowIndex = 0; matrixRowIndex < 3; ++matrixRowIndex) {
            int matrixIndex = matrixRowIndex * 5;
            for (int matrixColumnIndex = matrixIndex; matrixColumnIndex < matrixIndex + 3; ++matrixColumnIndex) {
                matrix[matrixColumnIndex] *= scale;
            }

            // 偏移值
            matrix[matrixIndex + 4] += offset;
        }
        return matrix;
    }

    /**
     * 得到熊猫模板的图标
     *
     * @return 熊猫模板的资源ID
     */
    public abstract int getPandaResId();

    /**
     * 获取模板的Bitmap
     *
     * @return Bitmap
     */
    public abstract Bitmap getResBitmap();

    /**
     * 获取素材上需要替换的人脸左上角的坐标
     *
     * @return 左上角的坐标
     */
    public abstract Point getTemplateFaceAreaStartPoint();

    /**
     * 获取素材上需要替换的人脸右下角的坐标
     *
     * @return 右下角的坐标
     */
    public abstract Point getTemplateFaceAreaEndPoint();

}
