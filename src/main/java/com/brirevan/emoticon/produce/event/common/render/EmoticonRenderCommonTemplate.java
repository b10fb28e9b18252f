/*
 * Default render template that writes the given text onto each source bitmap with
 * EmoticonUtil.renderStrokeText, or returns the bitmap unchanged when the text is empty. The list
 * form renders each cache entry in turn through the same private helper as the single form. The
 * size and frame event arguments are accepted but not read. Text, local path and screen state are
 * plain per-instance fields that only their own getters and setters use.
 */
package com.brirevan.emoticon.produce.event.common.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.emoticon.produce.data.Size;
import com.brirevan.emoticon.produce.sdk.bean.cache.EmoticonImageCache;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;
import com.brirevan.emoticon.produce.util.EmoticonUtil;
import com.brirevan.log.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EmoticonRenderCommonTemplate extends AbsEmoticonRenderTemplate {

    private String localPath;
    /**
     * Screen state starts at 0 and only setScreenState changes it; rendering does not read it.
     */
    private int mScreenState = 0;
    private String text;

    @Override
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public void setScreenState(int screenState) {
        this.mScreenState = screenState;
    }

    @Override
    public int getScreenState() {
        return mScreenState;
    }

    @Override
    public void setText(String text) {
        this.text = text;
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
    public String getTemplateName() {
        return "default_template";
    }

    @Override
    public List<Bitmap> render(Context context,
                               Size size,
                               List<EmoticonImageCache> content,
                               List<EmoticonFrameEventBean> frameEventBeans,
                               String text) {
        // The output keeps the input order and has one bitmap per cache entry, so an empty content
        // list gives an empty result.
        List<Bitmap> bitmaps = new ArrayList<>();
        for (EmoticonImageCache cache : content) {
            Bitmap bitmap = render(context, cache.getBitmap(), text);
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    @Override
    public Bitmap render(Context context,
                         Size size,
                         EmoticonImageCache content,
                         List<EmoticonFrameEventBean> frameEventBeans,
                         String text) {
        // Only the cached bitmap is used; size and frame events play no part in the output.
        Bitmap sourceBitmap = content.getBitmap();
        return render(context, sourceBitmap, text);
    }

    private Bitmap render(Context context, Bitmap bitmap, String text) {
        // With empty text no drawing happens, and the very bitmap object taken from the cache is
        // returned rather than a new one.
        if (TextUtils.isEmpty(text)) {
            return bitmap;
        }
        // The stroke text is drawn with the fixed value 18 passed to renderStrokeText, whatever
        // the target size.
        return EmoticonUtil.renderStrokeText(context, bitmap, text, 18);
    }
}
