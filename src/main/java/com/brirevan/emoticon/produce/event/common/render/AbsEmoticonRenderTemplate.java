/*
 * Base class for emoticon render templates that keeps two static lists shared by every template
 * instance: the candidate texts and the template beans. Subclasses supply the per-instance text,
 * local path, screen state and template name, plus the five-argument render methods. The
 * four-argument render methods here forward to those with a null text. getRandomText picks from
 * the shared text list, and each instance keeps its own current event value.
 */
package com.brirevan.emoticon.produce.event.common.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.emoticon.produce.data.Size;
import com.brirevan.emoticon.produce.event.common.render.interfaces.IEmoticonRenderTemplate;
import com.brirevan.emoticon.produce.sdk.bean.cache.EmoticonImageCache;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonTemplateBean;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 渲染接口基类，用于指定表情渲染模版
 */
public abstract class AbsEmoticonRenderTemplate implements IEmoticonRenderTemplate {

    /**
     * 模版使用的文字列表
     */
    private static List<String> mSupportTexts;

    /**
     * 表情渲染模版
     */
    private static List<EmoticonTemplateBean> mEmoticonTemplateBeans = new ArrayList<>();

    public abstract void setText(String text);

    public abstract void setLocalPath(String path);

    public abstract void setScreenState(int screenState);

    public abstract int getScreenState();

    public abstract String getText();

    public abstract String getLocalPath();
    /**
     * 模版名字
     * @return 模版名字
     */
    public abstract String getTemplateName();

    /**
     * Per-instance event value, 0 until setCurrentEvent is called; unlike the text and template
     * lists it is not shared between templates.
     */
    private int currentEvent = 0;

    private static void initText() {
        mSupportTexts = new ArrayList<>();
    }

    /**
     * 设置模板渲染所需文字列表
     * @param supportTexts 模板渲染所需文字列表
     */
    public static void setSupportTexts(List<String> supportTexts) {
        // Each call replaces the shared list with a new empty one, so earlier texts are dropped
        // rather than merged, and an empty input leaves the list empty.
        initText();
        if (!CollectionUtil.isEmpty(supportTexts)) {
            mSupportTexts.addAll(supportTexts);
        }
    }

    public static void setEmoticonTemplateBeans(List<EmoticonTemplateBean> beans) {
        // Stores the caller's list itself, not a copy, so later changes the caller makes to that
        // list are seen through getEmoticonTemplateBeans.
        mEmoticonTemplateBeans = beans;
    }

    public static List<EmoticonTemplateBean> getEmoticonTemplateBeans() {
        return mEmoticonTemplateBeans;
    }

    public static String getRandomText() {
        // Returns an empty string both before any setSupportTexts call and after one with an empty
        // list.
        if (mSupportTexts == null || mSupportTexts.size() == 0) {
            return "";
        }
        Random random = new Random();
        // nextInt(size) yields an index from 0 to size minus 1, so with three texts the index is
        // 0, 1 or 2, each equally likely.
        int index = random.nextInt(mSupportTexts.size());
        return mSupportTexts.get(index);
    }

    @Override
    public List<Bitmap> render(Context context, Size size, List<EmoticonImageCache> content, List<EmoticonFrameEventBean> frameEventBeans) {
        // Delegates to the five-argument overload with a null text, leaving the subclass to decide
        // what a missing text means.
        return render(context, size, content, frameEventBeans, null);
    }

    @Override
    public Bitmap render(Context context, Size size, EmoticonImageCache content, List<EmoticonFrameEventBean> frameEventBeans) {
        return render(context, size, content, frameEventBeans, null);
    }

    public int getCurrentEvent() {
        return currentEvent;
    }

    public void setCurrentEvent(int currentEvent) {
        this.currentEvent = currentEvent;
    }

    @Override
    public String toString() {
        return "AbsEmoticonRenderTemplate{" +
                "mSupportTexts=" + mSupportTexts +
                '}';
    }
}
