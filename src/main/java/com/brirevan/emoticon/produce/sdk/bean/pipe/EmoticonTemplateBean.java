/*
 * Plain data holder for one emoticon template: its name and type, location text, the name and
 * local path of the template archive, the local path of the generated emoticon, and the two
 * corners bounding the largest movement area.
 */
package com.brirevan.emoticon.produce.sdk.bean.pipe;

public class EmoticonTemplateBean {
    private String name;   //模板名
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves every String field null and type at 0, for callers that fill the bean through the
     * setters.
     */
    public EmoticonTemplateBean() { }

    /**
     * After type, all six arguments are Strings, so passing two of them in swapped order still
     * compiles; they are stored in the order pointMsg, zipName, imgPath, zipPath, topLeft,
     * bottomRight.
     */
    public EmoticonTemplateBean(String name, int type, String pointMsg, String zipName, String imgPath, String zipPath, String topLeft, String bottomRight){
        this.name = name;
        this.type = type;
        this.pointMsg = pointMsg;
        this.zipName = zipName;
        this.imgPath = imgPath;
        this.zipPath = zipPath;
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public String getPointMsg() {
        return pointMsg;
    }

    public void setPointMsg(String pointMsg) {
        this.pointMsg = pointMsg;
    }

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(String topLeft) {
        this.topLeft = topLeft;
    }

    public String getBottomRight() {
        return bottomRight;
    }

    public void setBottomRight(String bottomRight) {
        this.bottomRight = bottomRight;
    }

    private String pointMsg; //定位信息

    private String zipName; //模板压缩包名字
    private String imgPath; //生成表情的本地路径
    private String zipPath; //模板压缩包的本地路径
    /**
     * Both corners are kept as raw strings, and nothing here parses or checks their format.
     */
    private String topLeft; //最大活动范围左上角坐标
    private String bottomRight; //最大活动范围右下角坐标

    @Override
    public String toString() {
        return "EmoticonTemplateBean{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", zipName='" + zipName + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", pointMsg='" + pointMsg +'\'' +
                ", zipPath='" + zipPath + '\'' +
                ", topLeft='" + topLeft + '\'' +
                ", bottomRight='" + bottomRight + '\'' +
                '}';
    }
}
