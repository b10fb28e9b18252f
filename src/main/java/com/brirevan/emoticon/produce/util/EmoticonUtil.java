/*
 * Static helpers for the emoticon pipeline: converting source frames to bitmaps, drawing captions
 * onto images, choosing a render template for a detected event, and reading, writing and encoding
 * bitmaps. Caption drawing goes through renderStrokeText or renderText; both use isNeedToWrap to
 * pick a vertical position and then call wrapText, which lays the text out 256 px wide and centres
 * it on the canvas. Template choice goes from matchRenderTemplate (random event) to
 * matchRenderTemplateByEvent (random template). That template comes from duplicateRemovalTemplate,
 * which merges an optional default template with server templates from AbsEmoticonRenderTemplate's
 * static list.
 */
package com.brirevan.emoticon.produce.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.brirevan.camera.common.widget.MultiStyleFontTextView;
import com.brirevan.emoticon.produce.bean.FeatureBean;
import com.brirevan.emoticon.produce.data.EmoticonConstants;
import com.brirevan.emoticon.produce.event.common.recognize.bean.AbsEmoticonEventBean;
import com.brirevan.emoticon.produce.event.common.render.AbsEmoticonRenderTemplate;
import com.brirevan.emoticon.produce.event.common.render.EmoticonRenderCommonTemplate;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;
import com.brirevan.emoticon.produce.event.fer.render.template.EmoticonRenderNoNoseTemplate;
import com.brirevan.emoticon.produce.event.fer.render.template.EmoticonRenderSingleTemplate;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonSourceBitmapBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonSourceImageBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonTemplateBean;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Emoticon SDK 的工具类
 *
 */
public class EmoticonUtil {

    private static final String TAG = "EmoticonUtil";

    /**
     * 将 {@link EmoticonSourceImageBean} 转换为 {@link EmoticonSourceBitmapBean}
     * 主要是将 ImageData 中的数据存储为 Bitmap
     * 目前仅支持 Bitmap 格式（2），格式 1 得到空的 Bitmap
     *
     * @param source 原始数据：{@link EmoticonSourceImageBean}
     *
     * @return Bitmap Source：{@link EmoticonSourceBitmapBean}
     */
    public static EmoticonSourceBitmapBean convertToBitmapBean(EmoticonSourceImageBean source) {
        // Task tag and timestamp are carried over unchanged, so the result stays tied to the same
        // produce task and frame.
        EmoticonSourceBitmapBean bitmapBean = new EmoticonSourceBitmapBean(source.getTaskTag(), source.getTimeStamp());
        Bitmap bitmap = null;

        switch (source.getImageFormat()) {
            case 2: {
                // Format 2 means getImageData() already holds a Bitmap, which is passed through
                // without copying.
                bitmap = (Bitmap) source.getImageData();
                break;
            }
            case 1: {
                // Format 1 leaves bitmap null, so the returned bean carries no image and callers
                // must handle a null bitmap.
                break;
            }
            default: {
                // Any other format code stops conversion with an unchecked exception instead of
                // returning a bean.
                throw new RuntimeException("The image format is not support: " + source.getImageFormat());
            }
        }

        bitmapBean.setBitmap(bitmap);
        return bitmapBean;
    }

    public static Bitmap renderStrokeText(Context context, Bitmap bitmap, String text, int size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Drawing goes onto a mutable ARGB_8888 copy, so the caller's bitmap is left untouched and
        // the copy is returned.
        Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copyBitmap);

        TextPaint paint = new TextPaint();
        // Text size is in dp-like units scaled by screen density, e.g. size 20 at density 2.0
        // gives 40 px text.
        setPaint(paint, Color.BLACK, Paint.Style.FILL, size * dm.density);

        TextPaint strokePaint = new TextPaint();
        setPaint(strokePaint, Color.WHITE, Paint.Style.STROKE, size * dm.density);

        // 获取字体的描述信息，其中 top 为字体绘制时 baseline 上方的问题距离，而 bottom 为 baseline 下方的文字距离
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;


        float imageHeight = copyBitmap.getHeight();
        // Text starts at 72% of the image height, or 68.3% when it will wrap, leaving room for a
        // second line below.
        float positionY = imageHeight * 0.72F;
        if (isNeedToWrap(paint, text)) {
            positionY = imageHeight * 0.683F;
        }

        // FontMetrics.top is negative, so this shifts the position by half the font's height band,
        // e.g. height 400, top -30, bottom 8: 288 + 15 - 4 = 299.
        positionY = positionY - top / 2 - bottom / 2;

        // paint 参数是用于设置在 StaticLayout 上绘制时拿到的一些字符的 spacing, 字体，size, color 等属性
        wrapText(text, strokePaint, canvas, copyBitmap.getWidth(), (int) positionY);
        // The white stroke is drawn first and the black fill on top of it, which gives black text
        // with a white outline; reversing the order would cover the fill with the stroke.
        wrapText(text, paint, canvas, copyBitmap.getWidth(), (int) positionY);
        return copyBitmap;
    }

    private static void setPaint(TextPaint paint, int color, Paint.Style style, float textSize) {
        paint.setColor(color);
        paint.setStyle(style);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(textSize);
        // Stroke width 8 is set on both paints but only affects the STROKE-style one; it sets the
        // outline thickness in pixels.
        paint.setStrokeWidth(8);
        // Centre alignment is what lets wrapText centre each line on the translated origin.
        paint.setTextAlign(Paint.Align.CENTER);
    }


    /**
     * 在图像上合成文字。文字自动换行，算法见 {@link #isNeedToWrap(TextPaint, String)}
     * 文字合成的效果是：横向居中，纵向位于底部偏上位置
     *
     * @param context 上下文
     * @param canvas 绘制文字的画架
     * @param canvasHeight 画架高度，决定了文字绘制的高度
     * @param canvasWidth 画架宽度，决定文字绘制的宽度
     * @param text 要绘制文字
     * @param textColor 绘制文字的颜色
     * @param textSize 文字大小， sp
     */
    public static void renderText(Context context, Canvas canvas, int canvasHeight, int canvasWidth, String text,
            int textColor, int textSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // TextPaint 可以去除锯齿
        TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // Unlike renderStrokeText, this draws straight onto the caller's canvas and uses a white
        // shadow instead of an outline.
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        float paintTextSize = textSize * dm.density;
        textPaint.setTextSize(paintTextSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Shadow radius 2, offset 1 right and 2 down, in white, to lift dark text off busy
        // backgrounds.
        textPaint.setShadowLayer(2, 1, 2, Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 获取字体的描述信息，其中 top 为字体绘制时 baseline 上方的问题距离，而 bottom 为 baseline 下方的文字距离
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        float positionY = canvasHeight * 0.72F;
        if (isNeedToWrap(textPaint, text)) {
            positionY = canvasHeight * 0.683F;
        }

        // Same baseline correction as renderStrokeText, applied to canvasHeight instead of a
        // bitmap's height.
        positionY = positionY - top / 2 - bottom / 2;

        // paint 参数是用于设置在 StaticLayout 上绘制时拿到的一些字符的 spacing, 字体，size, color 等属性
        wrapText(text, textPaint, canvas, canvasWidth, (int) positionY);
    }

    /**
     * 匹配一个能够渲染的 EmoticonRenderTemplate
     *
     * @param eventsList          检测到的事件类型
     *
     * @return EmoticonRenderTemplate 能够合成表情包的模板，如果没有匹配到，则返回null
     */
    public static AbsEmoticonRenderTemplate matchRenderTemplate(List<Integer> eventsList, int screenState, boolean defaultShow) {
        int targetEvent;
        // A null or empty list logs a warning and returns null without touching the template
        // source.
        if (eventsList != null && !eventsList.isEmpty()) {
            // Each event in the list has an equal chance of being picked; a list holding
            // duplicates weights those events more heavily.
            int index = new Random().nextInt(eventsList.size());
            targetEvent = eventsList.get(index);
        } else {
            LogUtil.w(TAG, "matchRenderTemplate: events is error! " + eventsList);
            return null;
        }

        AbsEmoticonRenderTemplate template = matchRenderTemplateByEvent(targetEvent, screenState, defaultShow);
        LogUtil.i(TAG, "matchRenderTemplate: targetEvent: " + targetEvent);
        return template;
    }

    /**
     * 通过 event 匹配渲染模板{@link AbsEmoticonRenderTemplate} ,若匹配不到则返回null
     */
    public static AbsEmoticonRenderTemplate matchRenderTemplateByEvent(int event, int screenState, boolean defultShow) {
        // The candidate list is rebuilt on every call, so each returned template is a new
        // instance.
        List<AbsEmoticonRenderTemplate> list = duplicateRemovalTemplate(event, screenState, defultShow);
        if (list.size() == 0) {
            return null;
        }
        int index = new Random().nextInt(list.size());
        AbsEmoticonRenderTemplate template = list.get(index);
        // The chosen instance records which event it was matched for, so later rendering can read
        // it back.
        template.setCurrentEvent(event);
        return template;
    }

    /**
     * 从List<EmoticonFrameEventBean> 中筛选出event
     * 后返回eventList
     */
    public static List<Integer> mergeNormalEvent(List<EmoticonFrameEventBean> emoticonBeans) {
        // 用 Set 去除重复项目
        Set<Integer> events = new HashSet<>();
        // A null list or a frame with a null map throws NullPointerException in the for-each loop.
        for (EmoticonFrameEventBean frameEventBean : emoticonBeans) {
            Map<Integer, List<AbsEmoticonEventBean>> eventBeans = frameEventBean.getEmoticonEventMaps();
            for (Map.Entry<Integer, List<AbsEmoticonEventBean>> absEmoticonEventBean : eventBeans.entrySet()) {
                for (AbsEmoticonEventBean eventBean : absEmoticonEventBean.getValue()) {
                    events.add(eventBean.getEvent());
                }
            }
        }
        // Order comes from the HashSet, not from frame order; callers that pick randomly are not
        // affected.
        return new ArrayList<>(events);
    }

    /**
     *获取服务端配置的模板，event 为 0 时返回空列表
     */
    private static List<AbsEmoticonRenderTemplate> getMatchServeTemplate(int event) {
        List<AbsEmoticonRenderTemplate> templateList = new ArrayList<>();
        // Reads the shared static template list; if nothing has been loaded there, no server
        // templates are offered.
        if (CollectionUtil.isEmpty(AbsEmoticonRenderTemplate.getEmoticonTemplateBeans())) {
            return templateList;
        }

        for (EmoticonTemplateBean emoticonTemplateBean : AbsEmoticonRenderTemplate.getEmoticonTemplateBeans()) {
            // With event 0 the loop still runs but adds nothing, so the result is empty.
            if (event != 0) {
                // 类型 103 为无鼻头模板
                if (emoticonTemplateBean.getType() != 103) {
                    // Every type other than 103 becomes a single-image template; 103 becomes a
                    // no-nose template.
                    addTemplateTwoType(templateList, emoticonTemplateBean);
                } else if (emoticonTemplateBean.getType() == 103) {
                    addTemplateOneType(templateList, emoticonTemplateBean);
                }
            }
        }
        LogUtil.d(TAG, "getMatchServeTemplate !!");
        return templateList;
    }

    /**
     *新增无鼻头模板
     */
    private static void addTemplateOneType(List<AbsEmoticonRenderTemplate> templateList, EmoticonTemplateBean emoticonTemplateBean) {
        // pointMsg is a JSON array of FeatureBean; only the first element is used.
        List<FeatureBean> featureBeanList = (List<FeatureBean>) JSONUtil
                .toCollection(emoticonTemplateBean.getPointMsg(), List.class, FeatureBean.class);
        // An empty list or a null first element adds nothing, so that server template is skipped.
        if (CollectionUtil.isEmpty(featureBeanList) || featureBeanList.get(0) == null) {
            return;
        }
        FeatureBean featureBean = featureBeanList.get(0);
        EmoticonRenderNoNoseTemplate template = new EmoticonRenderNoNoseTemplate();
        template.setTemplateName(emoticonTemplateBean.getName());
        template.setText(AbsEmoticonRenderTemplate.getRandomText());
        // Path is the download root plus the folder name UnzipUtils derives from the zip name plus
        // the feature's template file name; it assumes the zip was already unpacked there.
        String path = EmoticonConstants.emoticonDownloadPath + UnzipUtils.getZipName(emoticonTemplateBean.getZipName())
                + File.separator + featureBean.getTemplateName();
        template.setLocalPath(path);
        // Eye and mouth start and end points are copied so the renderer knows where to place face
        // parts in the template image.
        template.setEyeStartPoint(featureBean.getEyeStartPoint());
        template.setEyeEndPoint(featureBean.getEyeEndPoint());
        template.setMouthStartPoint(featureBean.getMouthStartPoint());
        template.setMouthEndPoint(featureBean.getMouthEndPoint());
        templateList.add(template);
    }

    /**
     *新增模板类型
     */
    private static void addTemplateTwoType(List<AbsEmoticonRenderTemplate> templateList, EmoticonTemplateBean emoticonTemplateBean) {
        EmoticonRenderSingleTemplate emoticonRenderSingleTemplate = new EmoticonRenderSingleTemplate();
        emoticonRenderSingleTemplate.setTemplateName(emoticonTemplateBean.getName());
        emoticonRenderSingleTemplate.setText(AbsEmoticonRenderTemplate.getRandomText());
        // The image is given as a path string, not a decoded Bitmap.
        emoticonRenderSingleTemplate.setBitmap(emoticonTemplateBean.getImgPath());
        // Corner coordinates are stored as JSON int arrays and parsed here into the template's
        // bounding box.
        emoticonRenderSingleTemplate.setBottomRight((int[]) JSONUtil
                .fromJSON(emoticonTemplateBean.getBottomRight(), int[].class));
        emoticonRenderSingleTemplate.setTopLeft((int[]) JSONUtil
                .fromJSON(emoticonTemplateBean.getTopLeft(), int[].class));
        templateList.add(emoticonRenderSingleTemplate);
    }

    /**
     *去除重复的模板
     */
    public static List<AbsEmoticonRenderTemplate> duplicateRemovalTemplate(int event, int screenState, boolean defultShow) {
        List<AbsEmoticonRenderTemplate> templateList = new ArrayList<>();
        // 加入默认模板
        if (defultShow) {
            AbsEmoticonRenderTemplate template = new EmoticonRenderCommonTemplate();
            // The default template uses a fixed on-device file path and gets the screen state,
            // which the server templates here do not.
            template.setLocalPath("/mnt/sdcard/xtc/ibwatch/camera/EmoticonRes/default_template.png");
            template.setText(AbsEmoticonRenderTemplate.getRandomText());
            template.setScreenState(screenState);
            templateList.add(template);
        }

        // Server templates are added after the default one, so the default comes first when names
        // are compared.
        templateList.addAll(getMatchServeTemplate(event));

        Map<String, AbsEmoticonRenderTemplate> templateMap = new HashMap<>();
        for (AbsEmoticonRenderTemplate template : templateList) {
            // The first template seen for each name is kept and later ones with the same name are
            // dropped; the default therefore wins a name clash.
            if (!templateMap.containsKey(template.getTemplateName())) {
                templateMap.put(template.getTemplateName(), template);
            }
        }
        LogUtil.d(TAG, "duplicateRemovalTemplate!");
        // Values come back in HashMap order, not insertion order, so callers should not rely on
        // the default being first.
        return new ArrayList<>(templateMap.values());
    }

    public static TemplateBean getTemplateBean(String filePath, AbsEmoticonRenderTemplate template) {
        // An empty template text is replaced with a new random text, so the bean always carries a
        // caption.
        String text = com.brirevan.log.util.TextUtils.isEmpty(template.getText()) ? AbsEmoticonRenderTemplate.getRandomText() : template.getText();
        TemplateBean templateBean = new TemplateBean();
        templateBean.setText(text);
        templateBean.setPath(filePath);
        templateBean.setName(template.getTemplateName());
        return templateBean;
    }

    /**
     * 通过图片路径获取Bitmap
     *
     * @param path 图片路径
     * @return Bitmap
     */
    public static Bitmap getBitmapByPath(String path) {

        Bitmap bitmap = null;

        FileInputStream fis = null;
        try {
            /* 通过FileInputStream这个工具类来创建文件输入流对象*/
            fis = new FileInputStream(path);
            // Returns null when the file is missing or cannot be decoded; errors are logged at
            // debug level and not thrown.
            bitmap = BitmapFactory.decodeStream(fis);

        } catch (Exception e) {
            LogUtil.d(TAG, "getBitmapByPath error:" + e);
        } finally {
            if (fis != null) {
                try {
                    // Closing in finally releases the file handle even when decoding fails.
                    fis.close();
                } catch (IOException e) {
                    LogUtil.d(TAG, "getBitmapByPath error:" + e);
                }
            }
        }
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bit, String path) {
        FileOutputStream fos = null;
        File photoFile = null;

        try {
            photoFile = new File(path);
            // Missing parent directories and the file itself are created first, so a new path
            // under a new folder works.
            if (!photoFile.exists()) {
                photoFile.getParentFile().mkdirs();
                photoFile.createNewFile();
            }
            /* 通过FileOutputStream这个工具类来创建文件输出流对象*/
            fos = new FileOutputStream(photoFile);
            // 然后调用这个Bitmap对象的compress()方法来将内存中的Bitmap存放到指定路径的File中
            bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            LogUtil.e(TAG, "saveBitmap: " + e);
            // Any IOException while creating or writing the file is reported as false rather than
            // thrown.
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }

        LogUtil.i(TAG, "saveBitmap success: " + photoFile.getAbsolutePath());
        return true;
    }

    /**
     * bitmap 转化为byte数组
     */
    public static byte[] bitmapToByte(Bitmap bitmap, int quality) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Returns an empty array instead of null when compression fails, so callers can check
        // length.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, o)) {
            return new byte[0];
        }

        return o.toByteArray();
    }

    /**
     * 生成 0 到 sourceNum - 1 的随机排列
     */
    public static int[] shuffle(int sourceNum) {
        // A negative sourceNum throws NegativeArraySizeException; 0 or 1 returns the identity
        // array unchanged.
        int[] indexArray = new int[sourceNum];
        for (int i = 0; i < indexArray.length; i++) {
            indexArray[i] = i;
        }
        Random r;
        // 随机打乱
        if (indexArray.length > 1) {
            for (int i = 0; i < indexArray.length; i++) {
                r = new Random();
                // Forward Fisher-Yates: position i swaps with a random j in [i, length-1], e.g.
                // for 3 items i=0 picks j from 0 to 2 and i=1 from 1 to 2, so every permutation is
                // equally likely.
                int j = r.nextInt(indexArray.length - i) + i;
                int temp;
                temp = indexArray[i];
                indexArray[i] = indexArray[j];
                indexArray[j] = temp;
            }
        }

        return indexArray;
    }

    /**
     * 自适应top的位置
     */
    public static void adapterHorizontalShow(MultiStyleFontTextView textView, String path, String templateName, int screenState) {
        // 为了适配主页面的逻辑的横屏
        if (screenState == 1 && TextUtils.equals(templateName, "default_template")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            // Moves the view 12 px up by shrinking the top margin and growing the bottom one; the
            // params are changed in place, so each call moves it again.
            params.setMargins(params.leftMargin, params.topMargin - 12, params.rightMargin, params.bottomMargin + 12);
        }
    }

    /**
     * 文字宽度超过 256 时需要换行
     */
    public static boolean isNeedToWrap(TextPaint textPaint, String text) {
        // Width is in pixels and uses the same 256 limit as wrapText's layout width, so this
        // predicts whether a second line will be needed.
        return textPaint.measureText(text) > 256.0;
    }

    private static void wrapText(String text, TextPaint paint, Canvas canvas, int canvasWidth, int positionY) {
        // 最大宽度为 256，最多两行，居中
        StaticLayout myStaticLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, text is limited to two lines with an ellipsis at the end, breaking
            // words simply.
            myStaticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), paint,
                    256)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setMaxLines(2)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE).build();
        } else {
            // Below API 23 the older constructor sets no line limit or ellipsis, so long text can
            // take more than two lines.
            myStaticLayout = new StaticLayout(text, paint, 256,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
                    false);
        }
        // Save and restore keep the translation from leaking into later draws on the same canvas,
        // such as the second pass in renderStrokeText.
        canvas.save();
        // With the centre-aligned paint, lines are drawn centred on this x, so text is centred on
        // the canvas whatever its width.
        float offsetX = canvasWidth * 0.5F;
        canvas.translate(offsetX, positionY);
        // 使用StaticLayout.draw（canvas）将文字画入bitmap
        myStaticLayout.draw(canvas);
        canvas.restore();
    }
}
