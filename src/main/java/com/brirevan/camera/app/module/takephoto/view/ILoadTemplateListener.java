/*
 * Callback receiving the carousel position each time the template carousel stops scrolling.
 */
package com.brirevan.camera.app.module.takephoto.view;

/**
 * 表情模板加载监听器
 */
public interface ILoadTemplateListener {
    void loadTemplate(int nextPos);
}
