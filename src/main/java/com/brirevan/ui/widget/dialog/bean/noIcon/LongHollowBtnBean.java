package com.brirevan.ui.widget.dialog.bean.noIcon;

/**
 * 说明 ：单个长按钮对话框的数据，按钮文字为字符串资源id
 */
public class LongHollowBtnBean {

    private CharSequence titleString;
    private int btnStringId;

    /**
     * btnStringId is a string resource id; the title is given as text.
     */
    public LongHollowBtnBean(CharSequence titleString, int btnStringId) {
        this.titleString = titleString;
        this.btnStringId = btnStringId;
    }

    public CharSequence getTitleString() {
        return titleString;
    }

    public int getBtnStringId() {
        return btnStringId;
    }
}
