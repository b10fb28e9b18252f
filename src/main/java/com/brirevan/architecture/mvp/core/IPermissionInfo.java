/*
 * Supplies the text for a permission prompt and its CTA title, plus a flag that marks a permission
 * reminder check as needed.
 */
package com.brirevan.architecture.mvp.core;

public interface IPermissionInfo {

    /**
     * @return          获取权限提示信息
     */
    String getTip();

    /**
     * @return          获取cta 标题
     */
    String getCtaTitle();

    /**
     * 设置需要检查权限
     */
    void setCheckPermissionReminder();

    boolean needCheckPermissionReminder();

}
