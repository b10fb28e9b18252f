package com.brirevan.ui.widget.privacy;

/**
 * 隐私提示对话框的选择结果
 */
public interface IPrivacyDialogListener {

    /**
     * The user agreed; the dialog is already closed.
     */
    void allow();

    /**
     * The user declined; the dialog is already closed.
     */
    void refuse();
}
