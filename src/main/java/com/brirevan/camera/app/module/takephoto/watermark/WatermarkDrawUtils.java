/*
 * Renders a white ring-and-dot watermark with two text rows into a PNG for the front camera and
 * then the back camera, each from a config supplied by WatermarkConfigManager. Each PNG is first
 * written to its config's own path, then copied to a shared watermark directory. That directory is
 * on external storage when WatchModelUtil.isGaotong() is true and under the data directory
 * otherwise, and in the second case the copy is opened to all users. Separate helpers overlay one
 * bitmap on another, decode an image file, and resolve a shareable GIF path through a listener,
 * either at once or after asynchronous generation.
 */
package com.brirevan.camera.app.module.takephoto.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.camera.app.cameragl.utils.FileUtil;
import com.brirevan.camera.app.serve.GifPanoramaImpl;
import com.brirevan.camera.app.serve.interfaces.IGifPanoramaServe;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.WatchModelUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class WatermarkDrawUtils {
    private static final String BACK_WATERMARK = "back_watermark.png";
    private static final String FRONT_WATERMARK = "front_watermark.png";
    private static final String TAG = "WatermarkDrawUtils";
    /**
     * Target directory for the copied watermark files when isGaotong() is false; getWatermarkPath
     * appends the file name.
     */
    private static final String WATERMARK_SPRD_PATH = Environment.getDataDirectory().getPath() + File.separator + "watermark" + File.separator;
    /**
     * Target directory when isGaotong() is true.
     */
    private static final String WATERMARK_QUA_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "watermark" + File.separator;

    /**
     * Runs front then back, and for each one renders the PNG, deletes any earlier copy, copies the
     * new file in and sets permissions. It returns true whenever it finishes without throwing, so
     * a failed copy is not reported through the result.
     */
    public static boolean dealDrawWatermark(Context context) {
        long start = System.currentTimeMillis();
        //前置处理
        AbsWatermarkConfig absWatermarkConfigFront = WatermarkConfigManager.getInstance().getFrontConfig(context);
        LogUtil.d(TAG, "dealDrawWatermark: frontConfig:" + absWatermarkConfigFront.toString());
        drawWatermark(absWatermarkConfigFront);
        String frontWatermarkPath = getWatermarkPath(FRONT_WATERMARK);
        FileUtils.deleteFile(frontWatermarkPath);
        FileUtils.copyFile(absWatermarkConfigFront.getPath(), frontWatermarkPath);
        addPermission(frontWatermarkPath);

        //后置处理
        AbsWatermarkConfig absWatermarkConfigBack = WatermarkConfigManager.getInstance().getBackConfig(context);
        LogUtil.d(TAG, "dealDrawWatermark: backConfig:" + absWatermarkConfigBack.toString());
        drawWatermark(absWatermarkConfigBack);
        String backWatermarkPath = getWatermarkPath(BACK_WATERMARK);
        FileUtils.deleteFile(backWatermarkPath);
        FileUtils.copyFile(absWatermarkConfigBack.getPath(), backWatermarkPath);
        addPermission(backWatermarkPath);

        LogUtil.d(TAG, "dealDrawWatermark: 耗时：" + (System.currentTimeMillis() - start));
        return true;
    }

    /**
     * For example, FRONT_WATERMARK on an isGaotong device resolves to external storage +
     * "/watermark/front_watermark.png".
     */
    private static String getWatermarkPath(String watermark) {
        String path;
        if (WatchModelUtil.isGaotong()) {
            path = WATERMARK_QUA_PATH + watermark;
        } else {
            path = WATERMARK_SPRD_PATH + watermark;
        }
        return path;
    }

    /**
     * 添加权限
     *
     * @param path
     */
    private static void addPermission(String path) {
        // On isGaotong devices the copy keeps whatever permissions it was created with.
        if (WatchModelUtil.isGaotong()) {
            return;
        }
        File file = new File(path);
        // Passing false as ownerOnly widens each permission to every user; the three results are
        // only logged, and a false result does not stop anything.
        boolean readable = file.setReadable(true, false);
        boolean writable = file.setWritable(true, false);
        boolean executable = file.setExecutable(true, false);
        LogUtil.d(TAG, "addPermission: path:" + path + " setReadable:" + readable + " setWritable:" + writable + " setExecutable:" + executable);
    }

    /**
     * The bitmap size comes from the layout values, not from the config width. Width is marginLeft
     * + textMarginLeft + the wider text row + 6, and height is height + marginBottom. With the 960
     * config and a widest row of 200 px, that is 49 + 63 + 200 + 6 = 318 wide by 106 + 43 = 149
     * high.
     */
    private static void drawWatermark(AbsWatermarkConfig absWatermarkConfig) {
        LogUtil.d(TAG, "drawWatermark: " + absWatermarkConfig.toString());

        final float width = absWatermarkConfig.getWidth();//总宽度
        final float height = absWatermarkConfig.getHeight();//总高度
        final float marginLeft = absWatermarkConfig.getMarginLeft();//左边左边距
        final float marginBottom = absWatermarkConfig.getMarginBottom();//下边距
        final float radius1 = absWatermarkConfig.getRadius1();//大圆半径（非描边）
        final float radius2 = absWatermarkConfig.getRadius2();//小圆半径（非描边）
        final float ringMarginTop = absWatermarkConfig.getRingMarginTop();//大圆（非描边）上边距
        final float ringSTrokeWidth = absWatermarkConfig.getRingStrokeWidth();//大圆（描边）描边宽度
        final float textMarginLeft = absWatermarkConfig.getTextMarginLeft();//文字左边距
        final float text1MarginTop = absWatermarkConfig.getText1MarginTop();//第一行文字的上边距
        final float text2MarginTop = absWatermarkConfig.getText2MarginTop();//第二行文字的上边距
        final float textMarginOffset = absWatermarkConfig.getTextMarginOffset();//文字偏移量
        final float rowSize1 = absWatermarkConfig.getRowSize1();//第一行的字体大小
        final float rowSize2 = absWatermarkConfig.getRowSize2();//第二行的字体大小
        final String row1 = absWatermarkConfig.getRow1();//第一行文字
        final String row2 = absWatermarkConfig.getRow2();//第二行文字
        final String path = absWatermarkConfig.getPath();//保存路径

        //圆圈画笔
        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(ringSTrokeWidth);
        paint1.setColor(Color.WHITE);
        paint1.setShadowLayer(4, 0, 4, Color.parseColor("#4d000000"));

        //点画笔
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.WHITE);
        paint2.setShadowLayer(4, 0, 4, Color.parseColor("#4d000000"));

        //文字画笔1
        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(Color.WHITE);
        paint3.setTypeface(Typeface.DEFAULT_BOLD);
        paint3.setTextSize(rowSize1);
        paint3.setShadowLayer(4, 0, 4, Color.parseColor("#4d000000"));
        Rect bounds1 = new Rect();
        // Bounds are measured on the upper-cased row, but the row is drawn as given; row1 and row2
        // must be non-null here.
        paint3.getTextBounds(row1.toUpperCase(), 0, row1.length(), bounds1);
        //文字画笔2
        Paint paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(Color.WHITE);
        paint4.setTypeface(Typeface.DEFAULT_BOLD);
        paint4.setTextSize(rowSize2);
        paint4.setShadowLayer(4, 0, 4, Color.parseColor("#4d000000"));
        Rect bounds2 = new Rect();
        paint4.getTextBounds(row2.toUpperCase(), 0, row2.length(), bounds2);

        // Whichever row is wider decides how much room the text gets.
        int maxWidth = bounds1.width() > bounds2.width() ? bounds1.width() : bounds2.width();//两行中最长的宽
        Bitmap bitmap = Bitmap.createBitmap((int) (marginLeft + textMarginLeft + maxWidth + 6), (int) (height + marginBottom), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        //画大圆
        canvas.drawCircle(marginLeft + radius1, ringMarginTop + radius1, radius1 - ringSTrokeWidth / 2, paint1);
        //画小圆
        canvas.drawCircle(marginLeft + radius1 * 2, ringMarginTop, radius2, paint2);
        //画文字1
        canvas.drawText(row1, marginLeft + textMarginLeft, text1MarginTop + bounds1.height(), paint3);
        //画文字2
        canvas.drawText(row2, marginLeft + textMarginLeft, text2MarginTop + bounds2.height() - textMarginOffset, paint4);

        // The file is made to exist before the write; PNG is lossless, so the quality argument of
        // 100 has no effect on the output.
        FileUtils.createOrExistsFile(path);
        FileUtils.writeBitmap(bitmap, Bitmap.CompressFormat.PNG, 100, path);
    }

    /**
     * 创建有水印的位图
     *
     * @param OrginalBitmap 原始位图
     * @param WaterMarkBit  水印位图
     * @param paddingLeft   添加图片的左边布局
     * @param paddingTop    添加图片的上边布局
     */
    public static Bitmap createWaterMaskBitmap(Bitmap OrginalBitmap, Bitmap WaterMarkBit, int paddingLeft, int paddingTop) {

        // Only the base bitmap is checked; WaterMarkBit must be non-null.
        if (OrginalBitmap == null) {
            return null;
        }

        int width = OrginalBitmap.getWidth();
        int height = OrginalBitmap.getHeight();

        // 生成背景图
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(OrginalBitmap, 0, 0, null);

        // 在源位图上描绘经过构造的位图
        canvas.drawBitmap(WaterMarkBit, paddingLeft, paddingTop, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmp;
    }

    /**
     * "打开"一个图片
     *
     * @param path 要打开的图片的路径
     * @return 打开的图片
     */
    public static Bitmap openImage(String path) {
        // Returns null if the file cannot be opened or decoded; the exception is logged, not
        // thrown.
        Bitmap bmp = null;
        try {
            // 获得图片
            BufferedInputStream bin = new BufferedInputStream(new FileInputStream(path));
            bmp = BitmapFactory.decodeStream(bin);
            bin.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "openImage: ", e);
        }
        return bmp;
    }

    /**
     * 获取带水印的gif图片地址
     *
     * @param picPath
     */
    public static void getShareGifPath(final String picPath, final CreateGifLister lister) {
        // With no listener the call does nothing at all.
        if (lister == null) {
            return;
        }

        Context context = ContextUtils.getContext();
        // Without an application context the original picture path is handed back in place of a
        // GIF.
        if (context == null) {
            lister.callBackPath(picPath);
            return;
        }

        String gifPath = FileUtil.getPanoramaSharePath(picPath);
        LogUtil.d(TAG, "sharePhotoEnter: " + gifPath);
        // If this check succeeds the existing GIF path is returned at once and no loading
        // indicator is shown.
        if (FileUtil.isExistsFileOrCreate(gifPath)) {
            lister.callBackPath(gifPath);
            return;
        }

        // showLoading(true) here is matched by showLoading(false) in both the success and the
        // error callback.
        lister.showLoading(true);
        GifPanoramaImpl.getInstance(context).generateGif(picPath, gifPath, new IGifPanoramaServe.OnGifPanoramaListener() {
            @Override
            public void onComplete(String path) {
                LogUtil.d(TAG, "onComplete:path= " + path);
                lister.showLoading(false);
                lister.callBackPath(path);
            }

            @Override
            public void onError() {
                // On failure the caller falls back to the original picture path, as in the
                // no-context case.
                LogUtil.d(TAG, "onError: 生成Git图失败");
                lister.showLoading(false);
                lister.callBackPath(picPath);
            }
        });
    }

    /**
     * Receives the final path to share, plus on/off signals around GIF generation.
     */
    public interface CreateGifLister {
        void callBackPath(String path);

        void showLoading(boolean isShow);
    }
}
