package com.brirevan.ui.widget.dialog.bean.noIcon;

/**
 * 说明 ：两个按钮对话框的数据，按钮文字为字符串资源id
 */
public class DoubleFlatBtnBean {

    private CharSequence titleString;
    private int leftStringId;
    private int rightStringId;

    /**
     * The button arguments are string resource ids, not text; DialogUtil passes R.string.disagree
     * and R.string.agree.
     */
    public DoubleFlatBtnBean(CharSequence titleString, int leftStringId, int rightStringId) {
        this.titleString = titleString;
        this.leftStringId = leftStringId;
        this.rightStringId = rightStringId;
    }

    public CharSequence getTitleString() {
        return titleString;
    }

    public int getLeftStringId() {
        return leftStringId;
    }

    public int getRightStringId() {
        return rightStringId;
    }
}
