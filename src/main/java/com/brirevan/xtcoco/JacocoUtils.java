package com.brirevan.xtcoco;

import android.content.Context;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 代码覆盖率：从 jacoco agent（插桩构建时才在类路径上）取执行数据写成 .ec 文件
 */
public class JacocoUtils {
    private static final String TAG = "JacocoUtils";

    private static final JacocoUtils sInstance = new JacocoUtils();

    private String mProjectId;
    private String mCommitId;

    public static JacocoUtils getInstance() {
        return sInstance;
    }

    /**
     * @param projectId 工程号
     * @param commitId  构建对应的提交
     */
    public void init(String projectId, String commitId) {
        mProjectId = projectId;
        mCommitId = commitId;
    }

    /**
     * 写到应用外部文件目录下 coverage/{工程号}_{提交}_{时间}.ec
     *
     * @return 写成的文件，未插桩或失败时为 null
     */
    public File generateEcFile(Context context) {
        byte[] data;
        try {
            // Looked up by name, so builds without the agent still load this class. The
            // ClassNotFoundException is a ReflectiveOperationException and ends in null below.
            Class<?> rt = Class.forName("org.jacoco.agent.rt.RT");
            Object agent = rt.getMethod("getAgent").invoke(null);
            // false asks the agent not to reset its counters, so each file holds everything
            // collected since start.
            data = (byte[]) agent.getClass().getMethod("getExecutionData", boolean.class).invoke(agent, false);
        } catch (ReflectiveOperationException e) {
            LogUtil.w(TAG, "generateEcFile: no jacoco agent, " + e);
            return null;
        }
        File dir = new File(context.getExternalFilesDir(null), "coverage");
        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtil.w(TAG, "generateEcFile: can not create " + dir);
            return null;
        }
        // Without init the name starts with null_null_. Example: project p1, commit abc gives
        // p1_abc_{millis}.ec.
        File file = new File(dir, mProjectId + "_" + mCommitId + "_" + System.currentTimeMillis() + ".ec");
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(data);
        } catch (IOException e) {
            LogUtil.e(TAG, "generateEcFile: ", e);
            return null;
        }
        return file;
    }
}
