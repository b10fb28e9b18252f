/*
 * Holds constants shared across the client: a default PID of zero and two key templates, each
 * filled by one %s argument when formatted.
 */
package com.brirevan.model.manager.client.data;

public interface ModelClientConstant {

    interface Common {
        /** PID默认值(0) */
        int DEFAULT_PID = 0;
    }

    interface HighVersion {
        /** [SP+高端版+AI模型使用版本号] */
        String SP_AI_MODEL_USE_VERSION = "XTC_AI_MODEL_%s_use_version";
    }

    interface LowVersion {
        /** [SP+低版本+用户PID] */
        String SP_AI_MODEL_USER_PID = "XTC_AI_MODEL_user_pid_%s";
    }
}
