package com.brirevan.ui.widget.dialog.bean.noIcon;

import java.util.List;

/**
 * 说明 ：CTA 权限说明对话框的数据：权限列表、提示文字、标题（可为空）
 */
public class CtaPermissionBean {

    private List<String> authorityInfos;
    private String tip;
    private String ctaTitle;

    /**
     * The list is kept as given; a null list adds no permission lines to the dialog.
     */
    public CtaPermissionBean(List<String> authorityInfos, String tip, String ctaTitle) {
        this.authorityInfos = authorityInfos;
        this.tip = tip;
        this.ctaTitle = ctaTitle;
    }

    public List<String> getAuthorityInfos() {
        return authorityInfos;
    }

    public String getTip() {
        return tip;
    }

    public String getCtaTitle() {
        return ctaTitle;
    }
}
