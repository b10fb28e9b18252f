/*
 * Holds the reply to a video upload token request: a result code and description plus a nested
 * DataBean with a key, token and deadline for the video source and a second such set prefixed
 * icon. IOverseasActivityHttp.getUploadVideoToken returns this type directly, with no
 * NetBaseResult wrapper, so the code and desc fields here are what a caller checks for the
 * outcome. Fields are filled through the setters or by whatever deserializes the reply; none of
 * them is validated.
 */
package com.brirevan.camera.app.net.bean.result;

public class VideoTokenResultBean {

    private String code;
    private String desc;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The output includes both upload tokens through DataBean.toString, so logging this object
     * writes them to the log.
     */
    @Override
    public String toString() {
        return "VideoTokenResultBean{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Payload of the reply. All six fields are strings, the two deadlines included, so comparing a
     * deadline with a clock needs parsing first; AppealUnlockResult, by contrast, keeps its
     * deadline as a long.
     */
    public static class DataBean {

        private String sourceKey;
        private String uploadToken;
        private String uploadTokenDeadLine;
        private String iconSourceKey;
        private String iconUploadToken;
        private String iconUploadTokenDeadLine;

        public String getSourceKey() {
            return sourceKey;
        }

        public void setSourceKey(String sourceKey) {
            this.sourceKey = sourceKey;
        }

        public String getUploadToken() {
            return uploadToken;
        }

        public void setUploadToken(String uploadToken) {
            this.uploadToken = uploadToken;
        }

        public String getUploadTokenDeadLine() {
            return uploadTokenDeadLine;
        }

        public void setUploadTokenDeadLine(String uploadTokenDeadLine) {
            this.uploadTokenDeadLine = uploadTokenDeadLine;
        }

        public String getIconSourceKey() {
            return iconSourceKey;
        }

        public void setIconSourceKey(String iconSourceKey) {
            this.iconSourceKey = iconSourceKey;
        }

        public String getIconUploadToken() {
            return iconUploadToken;
        }

        public void setIconUploadToken(String iconUploadToken) {
            this.iconUploadToken = iconUploadToken;
        }

        public String getIconUploadTokenDeadLine() {
            return iconUploadTokenDeadLine;
        }

        public void setIconUploadTokenDeadLine(String iconUploadTokenDeadLine) {
            this.iconUploadTokenDeadLine = iconUploadTokenDeadLine;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "sourceKey='" + sourceKey + '\'' +
                    ", uploadToken='" + uploadToken + '\'' +
                    ", uploadTokenDeadLine='" + uploadTokenDeadLine + '\'' +
                    ", iconSourceKey='" + iconSourceKey + '\'' +
                    ", iconUploadToken='" + iconUploadToken + '\'' +
                    ", iconUploadTokenDeadLine='" + iconUploadTokenDeadLine + '\'' +
                    '}';
        }
    }
}
