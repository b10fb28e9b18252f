package com.brirevan.camera.app.net.bean.result;

/**
 * 活动名称，分中文、英文和其他语言
 */
public class ActivityNameResultBean {
    /**
     * Field names must match the response keys; no setter exists, so only deserialization fills
     * them.
     */
    private String code;
    private String desc;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ActivityNameResultBean{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {
        /**
         * Any of the three names is null when the response omits it.
         */
        private String activityName;
        private String activityNameCh;
        private String activityNameEn;

        public String getActivityName() {
            return activityName;
        }

        public String getActivityNameCh() {
            return activityNameCh;
        }

        public String getActivityNameEn() {
            return activityNameEn;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "activityName='" + activityName + '\'' +
                    ", activityNameCh='" + activityNameCh + '\'' +
                    ", activityNameEn='" + activityNameEn + '\'' +
                    '}';
        }
    }
}
