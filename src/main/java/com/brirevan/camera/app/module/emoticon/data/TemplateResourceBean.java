package com.brirevan.camera.app.module.emoticon.data;

/**
 * description: 服务器返回的一个表情包模板资源（EmoticonNetBean.resources的元素）
 */
public class TemplateResourceBean {

    /**
     * This class has getters only, so every value comes from the parsed server response.
     */
    private int emoticonId;
    private String name;
    private int type;
    private String zipName;
    private String imgUrl;
    private int version;
    private String zipUrl;
    /**
     * 模板图片宽高比
     */
    private String ratio;
    private int status;
    /**
     * 文字区域左上角、右下角坐标
     */
    private String topLeft;
    private String bottomRight;
    private String textStyle;

    public int getEmoticonId() {
        return emoticonId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getZipName() {
        return zipName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getVersion() {
        return version;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    /**
     * ratio, topLeft and bottomRight stay raw strings, and each caller parses them itself.
     */
    public String getRatio() {
        return ratio;
    }

    public int getStatus() {
        return status;
    }

    public String getTopLeft() {
        return topLeft;
    }

    public String getBottomRight() {
        return bottomRight;
    }

    public String getTextStyle() {
        return textStyle;
    }
}
