/*
 * Holds the layout numbers, the two text rows and the image path for one photo watermark, and
 * fills most of them while it is being built. The constructor sets the source directory, builds
 * the first row from the device model, then checks the locale language and lets the subclass fill
 * the numeric fields through setChina or setInternational. The second row is the same string
 * resource on both branches. Subclass constructors then set the full path from watermarkPath, so
 * they depend on this constructor having run first. Readers get the values through the plain
 * getters.
 */
package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.util.DialUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.WatchModelUtil;

import java.io.File;

/**
 * WatermarkConfig
 */
public abstract class AbsWatermarkConfig {

    private static final String TAG = "AbsWatermarkConfig";

    // 水印部分宽度
    private float width;

    /**
     * Height of the watermark part; like every layout float here it keeps exactly the number a
     * subclass passes in, with no scaling done in this class.
     */
    private float height;

    // 水印距图片左边
    private float marginLeft;

    // 水印距图片底部
    private float marginBottom;

    // 圆环内半径
    private float radius1;

    // 圆环外半径
    private float radius2;

    // 圆环距离水印顶部
    private float ringMarginTop;

    // 圆环宽度
    private float ringStrokeWidth;

    // 水印文字距离水印部分左边
    private float textMarginLeft;

    // 文字部分offset
    private float textMarginOffset = 0f ;

    // 水印名称距离水印顶部
    private float text1MarginTop;

    // 第二行文字距离水印顶部
    private float text2MarginTop;

    // 第一行文字大小
    private float rowSize1;
    // 副标题的文字大小
    private float rowSize2;

    // 第一行水印文字，手表型号
    private String row1;

    // 第二行水印文字
    private String row2;

    // 水印全路径
    private String path;

    // 水印来源目录
    protected String watermarkPath;

    /**
     * Fallback display strings that getWatchShowModel uses when the system property is unset, one
     * for each of the two special model codes.
     */
    public interface ShowModel {
        String Z2Y_SHOW_MODEL = "XTC Z2y";
        String Z3_SHOW_MODEL = "XTC Z3";
    }

    /**
     * Fills the layout fields for any locale whose language does not contain zh. It is called from
     * the base constructor, so it runs before the subclass constructor body and must not depend on
     * subclass instance fields.
     */
    public abstract void setInternational(Context context);

    /**
     * Fills the layout fields when the locale language contains zh; the same call-order rule as
     * setInternational applies.
     */
    public abstract void setChina(Context context);

    public AbsWatermarkConfig(Context context) {
        // The trailing separator lets subclasses append only a file name, giving the external
        // storage root, then /watermark/, then for example WatermarkConfig_480_480.png.
        watermarkPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "watermark" + File.separator;
        // Row 1 depends only on the device model, so it is the same for both locale branches.
        setRow1(getModelName());
        Configuration configuration = context.getResources().getConfiguration();
        // contains matches zh anywhere in the language code, not only as an exact value.
        String language = configuration.locale.getLanguage();
        String name = context.getString(R.string.xtc_watch);
        if (language.contains("zh")) {
            //非国际化款
            setChina(context);
            setRow2(name);
        } else {
            setInternational(context);
            setRow2(name);
        }
    }

    /**
     * 获取手表型号
     */
    private String getModelName() {
        // Picks the raw model string by model code, strips the prefix, adds the colour suffix and
        // puts Shot on in front. For example, a raw value made of the four-character prefix
        // followed by M1 becomes Shot on M1.
        String displayModel = "";
        // 如果是z2 或z3 手表，需要特殊处理取相关手表型号的结果，其他型号还是走之前的逻辑
        if (WatchModelUtil.isModel("I12") || WatchModelUtil.isModel("IB")) {
            // 使用 get方法获取型号
            displayModel = getWatchShowModel();
            LogUtil.d(TAG, "come into z2 or z3 watch");
        } else {
            displayModel = WatchModelUtil.getDisplayWatchModel();
            LogUtil.d(TAG, "come into other type watch");
        }
        LogUtil.i(TAG, "displayModel = " + displayModel);
        // The length must be above 4, so stripping never leaves an empty string; a value that is
        // exactly the four prefix characters is kept as it is.
        String tmpModel = displayModel;
        // 去掉 "XTC " 或 "XTC_" 前缀
        if(tmpModel != null &&
                tmpModel.length() > 4 &&
               ( tmpModel.startsWith("XTC ")
                || tmpModel.startsWith("XTC_")))
            tmpModel = tmpModel.substring(4);
        // Applied after prefix stripping, so the suffix follows the short model name, for example
        // M1 becomes M1 Frozen.
        tmpModel = dealWatchColorConfig(tmpModel);
        LogUtil.d(TAG, "getModelName: tmpModel:"+tmpModel);
        // Row 1 is this English phrase plus the model in every locale; only the layout numbers and
        // row 2 come from the locale branch.
        return "Shot on " + tmpModel;
    }

    /**
     * 处理冷萌配置文件
     */
    private String dealWatchColorConfig(String displayModel) {
        // Both conditions must hold; any other model code or dial number returns the input
        // unchanged.
        if (WatchModelUtil.isModel("I25") && DialUtil.getDefaultDialNum() == 4) {
            return displayModel + " Frozen";
        }
        return displayModel;
    }

    /**
     * 获取手表显示的型号
     */
    private String getWatchShowModel() {
        String defaultValue = "";
        if (WatchModelUtil.isModel("IB")) {
            defaultValue = ShowModel.Z3_SHOW_MODEL;
        } else if (WatchModelUtil.isModel("I12")) {
            defaultValue = ShowModel.Z2Y_SHOW_MODEL;
        }
        // Reads ro.product.showmodel and falls back to the per-model default. For any model code
        // other than IB or I12 the default stays empty, but getModelName only calls this method
        // for those two codes.
        String model = SystemProperties.get("ro.product.showmodel", defaultValue);
        LogUtil.d(TAG, "getWatchShowModel === "+ model);
        return model;
    }

    @Override
    public String toString() {
        // Lists every layout field, both rows and the path on one line. WatermarkConfigUtils logs
        // this text after it chooses a config.
        return "width:" + width + " height:" + height + " marginLeft:" + marginLeft + " marginRight:" + marginBottom + " radius1:" + radius1 + " radius2:" + radius2 + " ringMarginTop:" + ringMarginTop + " ringStrokeWidth:" + ringStrokeWidth + " textMarginLeft:" + textMarginLeft + " textMarginOffset:" + textMarginOffset + " text1MarginTop:" + text1MarginTop + " text2MarginTop:" + text2MarginTop + " rowSize1:" + rowSize1 + " rowSize2:" + rowSize2 + " row1:" + row1 + " row2:" + row2 + " path:" + path;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public float getRadius1() {
        return radius1;
    }

    public void setRadius1(float radius1) {
        this.radius1 = radius1;
    }

    public float getRadius2() {
        return radius2;
    }

    public void setRadius2(float radius2) {
        this.radius2 = radius2;
    }

    public float getRingMarginTop() {
        return ringMarginTop;
    }

    public void setRingMarginTop(float ringMarginTop) {
        this.ringMarginTop = ringMarginTop;
    }

    public float getRingStrokeWidth() {
        return ringStrokeWidth;
    }

    public void setRingStrokeWidth(float ringStrokeWidth) {
        this.ringStrokeWidth = ringStrokeWidth;
    }

    public float getTextMarginLeft() {
        return textMarginLeft;
    }

    public void setTextMarginLeft(float textMarginLeft) {
        this.textMarginLeft = textMarginLeft;
    }

    public float getText1MarginTop() {
        return text1MarginTop;
    }

    public void setText1MarginTop(float text1MarginTop) {
        this.text1MarginTop = text1MarginTop;
    }

    public float getText2MarginTop() {
        return text2MarginTop;
    }

    public void setText2MarginTop(float text2MarginTop) {
        this.text2MarginTop = text2MarginTop;
    }

    public float getTextMarginOffset() {
        return textMarginOffset;
    }

    public void setTextMarginOffset(float textMarginOffset) {
        this.textMarginOffset = textMarginOffset;
    }

    public float getRowSize1() {
        return rowSize1;
    }

    public void setRowSize1(float rowSize1) {
        this.rowSize1 = rowSize1;
    }

    public float getRowSize2() {
        return rowSize2;
    }

    public void setRowSize2(float rowSize2) {
        this.rowSize2 = rowSize2;
    }

    public String getRow1() {
        return row1;
    }

    public void setRow1(String row1) {
        this.row1 = row1;
    }

    public String getRow2() {
        return row2;
    }

    public void setRow2(String row2) {
        this.row2 = row2;
    }

    public String getPath() {
        return path;
    }

    /**
     * Each subclass constructor calls this after super returns; until then path is null.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }

    /**
     * Changing the directory after construction does not rebuild path, which was already made from
     * the old value.
     */
    public void setWatermarkPath(String watermarkPath) {
        this.watermarkPath = watermarkPath;
    }
}
