/*
 * Mutable holder for a hint bubble's text and its display time, which a render handler returns
 * from getRenderTriggerHint.
 */
package com.brirevan.framework.video.render.bean;

/**
 * 自定义提示语实体
 */

public class PromptBean {
    /**
     * 自定义气泡框提示语信息
     * */
    private String prompt;

    /**
     * 自定义气泡框显示时长
     * */
    private int showTime;

    /**
     * Neither constructor applies this default: the no-argument constructor leaves showTime at 0,
     * and the two-argument one stores whatever it is passed.
     */
    public static final int DEFAULT_SHOW_TIME = 1500;

    public PromptBean() {
    }

    public PromptBean(String prompt, int showTime){
        this.prompt = prompt;
        this.showTime = showTime;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        return "CustomPromptBean{" +
                "prompt='" + prompt + '\'' +
                ", showTime=" + showTime +
                '}';
    }
}
