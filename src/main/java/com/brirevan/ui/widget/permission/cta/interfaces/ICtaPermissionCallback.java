package com.brirevan.ui.widget.permission.cta.interfaces;

/**
 * CTA 权限说明对话框的选择结果
 */
public interface ICtaPermissionCallback {

    /**
     * The user agreed; the dialog is already closed.
     */
    void allow();

    /**
     * The user declined; the dialog is already closed.
     */
    void refuse();
}
