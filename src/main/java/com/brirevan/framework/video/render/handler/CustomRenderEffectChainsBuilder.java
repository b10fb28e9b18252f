/*
 * Builds a singly linked chain of render handlers: each setNextHandler call links the new handler
 * after the current tail through addNext, and build returns the first handler added, or null if
 * none was.
 */
package com.brirevan.framework.video.render.handler;

import com.brirevan.framework.video.render.abstracts.AbstractEffectCustomRenderHandler;

/**
 * 渲染特效拦截链
 *
 */
public class CustomRenderEffectChainsBuilder {
    // 渲染机构拦截链
    private AbstractEffectCustomRenderHandler headCustomRenderEffectHandler;
    private AbstractEffectCustomRenderHandler tailCustomRenderEffectHandler;

    public CustomRenderEffectChainsBuilder() {

    }

    /**
     * 构建渲染节点
     *
     * @param effectHandler 渲染特效子节点
     */
    public CustomRenderEffectChainsBuilder setNextHandler(AbstractEffectCustomRenderHandler effectHandler) {
        // The first call makes the handler both head and tail; later calls never change the head.
        if (tailCustomRenderEffectHandler == null) {
            headCustomRenderEffectHandler = effectHandler;
            tailCustomRenderEffectHandler = effectHandler;
            return this;
        }

        // Returns the builder itself, so calls can be chained.
        tailCustomRenderEffectHandler.addNext(effectHandler);
        tailCustomRenderEffectHandler = effectHandler;
        return this;
    }

    /**
     * 构建
     *
     * @return 渲染机构头节点
     */
    public AbstractEffectCustomRenderHandler build() {
        return headCustomRenderEffectHandler;
    }
}
