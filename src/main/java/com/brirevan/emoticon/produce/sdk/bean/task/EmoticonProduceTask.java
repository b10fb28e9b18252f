/*
 * Holds the state of one emoticon produce run, identified by a fixed tag and target size. Callers
 * store the chosen render template, the per-frame render templates and the frame recognition
 * results on it, and templates that are already loaded are collected by name. clearLastCache drops
 * only the per-frame templates, while clearAllCache also forgets the loaded templates and the
 * chosen template.
 */
package com.brirevan.emoticon.produce.sdk.bean.task;

import com.brirevan.emoticon.produce.data.Size;
import com.brirevan.emoticon.produce.event.common.render.AbsEmoticonRenderTemplate;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成表情流程定义
 * 任务流标识taskTag
 * 生产目标尺寸
 * 渲染模板
 * 事件类型参数
 * 任务流处理状态
 * 摄像头帧的渲染模板，添加模板数据的列表，用来持有每帧图片对应的每帧渲染模板
 * 当前需要给定ui展示数据的模板数据列表
 * 相应的事件和表情的帧数据列表
 */

public class EmoticonProduceTask {
    private final String taskTag;
    private final Size targetSize;

    private AbsEmoticonRenderTemplate mRenderTemplate;
    private int event;
    private int state;
    /**
     * Null until setRenderTemplateList is called; the list is stored by reference, so the clear
     * methods also empty the list the caller passed in.
     */
    private List<AbsEmoticonRenderTemplate> mRenderTemplateList;
    /**
     * Despite the field name this is a map keyed by template name; it is created here and never
     * reassigned.
     */
    private Map<String, TemplateBean> mLoadedTemplateList = new HashMap<>();
    private List<EmoticonFrameEventBean> mFrameEventBeans;


    /**
     * Width and height are wrapped into a Size once, and the tag and size cannot change
     * afterwards.
     */
    public EmoticonProduceTask(String taskTag, int width, int height) {
        this.taskTag = taskTag;
        this.targetSize = new Size(width, height);
    }

    public String getTaskTag() {
        return taskTag;
    }

    public Size getTargetSize() {
        return targetSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public AbsEmoticonRenderTemplate getRenderTemplate() {
        return mRenderTemplate;
    }

    public void setRenderTemplate(AbsEmoticonRenderTemplate renderTemplate) {
        mRenderTemplate = renderTemplate;
    }

    public Map<String, TemplateBean> getLoadedTemplateList() {
        return mLoadedTemplateList;
    }

    /**
     * Each TemplateBean is stored under getName(), so a later bean with the same name replaces an
     * earlier one: adding two beans both named smile leaves only the second. A null list throws in
     * the loop.
     */
    public void addLoadedTemplateMap(List<TemplateBean> list) {
        if (mLoadedTemplateList != null) {
            for (TemplateBean templateBean:list) {
                mLoadedTemplateList.put(templateBean.getName(),templateBean);
            }
        }
    }

    public List<EmoticonFrameEventBean> getFrameEventBeans() {
        return mFrameEventBeans;
    }

    public void setFrameEventBeans(List<EmoticonFrameEventBean> frameEventBeans) {
        mFrameEventBeans = frameEventBeans;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public List<AbsEmoticonRenderTemplate> getRenderTemplateList() {
        return mRenderTemplateList;
    }

    public void setRenderTemplateList(List<AbsEmoticonRenderTemplate> renderTemplateList) {
        mRenderTemplateList = renderTemplateList;
    }

    public void clearLastCache() {
        if (mRenderTemplateList != null) {
            mRenderTemplateList.clear();
        }
    }

    /**
     * Leaves the frame event beans, the event and the state as they are.
     */
    public void clearAllCache() {
        if (mRenderTemplateList != null) {
            mRenderTemplateList.clear();
        }
        if (mLoadedTemplateList != null) {
            mLoadedTemplateList.clear();
        }
        if (mRenderTemplate != null) {
            mRenderTemplate = null;
        }
    }

    @Override
    public String toString() {
        return "EmoticonProduceTask{" + "taskTag='" + taskTag + '\'' + ", targetSize=" + targetSize + ", " +
                "mRenderTemplate=" + mRenderTemplate + ", event=" + event + ", state=" + state + "," +
                " mRenderTemplateList=" + mRenderTemplateList + ", mLoadedTemplateList=" + mLoadedTemplateList +
                ", mFrameEventBeans=" + mFrameEventBeans + '}';
    }
}
