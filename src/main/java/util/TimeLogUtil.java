/*
 * Logs elapsed wall-clock times for named tasks through LogUtil. A caller starts a task with
 * startRecord, marks points with recordStage, and ends it with finishRecord. Each call looks up
 * the task's Trace by tag in one static map. Each Trace holds the task's start time and the time
 * of its last mark. The string constants give callers fixed task and stage names.
 */
package util;

import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class TimeLogUtil {

    private static final boolean DEBUG = true;

    private static final String TAG = "TimeLogUtil";

    /**
     * Holds the timers of tasks that have started but not finished, keyed by tag. An entry is
     * added by startRecord and removed by finishRecord.
     */
    private static final Map<String, Trace> sTraceMap = new HashMap<>();

    public static void startRecord(String tag) {
        // DEBUG is a compile-time true here. If it were false, every public method would return at
        // once and nothing would be logged.
        if (!DEBUG) return;
        // Starting a tag that is already running drops its old Trace, so timing restarts from now.
        if (sTraceMap.get(tag) != null) {
            sTraceMap.remove(tag);
        }
        long curTime = System.currentTimeMillis();
        Trace trace = new Trace();
        trace.setStartTime(curTime);
        trace.setTmpTime(curTime);
        sTraceMap.put(tag, trace);
        LogUtil.i(TAG, "----------- START ----------- TAG: " + tag);
    }

    public static void recordStage(String tag, String stage) {
        if (!DEBUG) return;
        Trace trace = sTraceMap.get(tag);
        // A tag that was never started, or has already finished, is ignored without logging.
        if (trace == null) {
            return;
        }
        long curTime = System.currentTimeMillis();
        // Logs the time since the previous mark or since the start. For example, a start at 1000
        // ms and a stage at 1300 ms logs 300.
        LogUtil.i(TAG, tag + " - " + stage + ": spend time: " + (System.currentTimeMillis() - trace.getTmpTime()));
        trace.setTmpTime(curTime);
    }

    public static void finishRecord(String tag) {
        if (!DEBUG) return;
        Trace trace = sTraceMap.get(tag);
        if (trace == null) {
            return;
        }
        // Logs the last interval as a FINISH stage, then the total since start. Continuing the
        // example, a finish at 1500 ms logs FINISH 200 and a total of 500. Removing the tag
        // afterwards lets it be started again.
        TimeLogUtil.recordStage(tag, "FINISH");
        LogUtil.i(TAG, "------------ END ------------ TaskName: " + tag
                + ", TOTAL SPEND TIME: " + (System.currentTimeMillis() - trace.getStartTime()));
        sTraceMap.remove(tag);
    }

    /**
     * Holds the two timestamps of one running task. Only the static methods above read or write
     * it.
     */
    private static class Trace {
        private long sStartTime;
        private long sTmpTime;
        public long getStartTime() {
            return sStartTime;
        }

        public void setStartTime(long startTime) {
            this.sStartTime = startTime;
        }

        public long getTmpTime() {
            return sTmpTime;
        }

        public void setTmpTime(long tmpTime) {
            this.sTmpTime = tmpTime;
        }
    }

    public static String TASK_NAME_EMOTICON_MAKER_BUSINESS = "BUSINESS_EMOTICON_MAKER";
    public static String TASK_NAME_EMOTICON_MAKER_SDK = "SDK_EMOTICON_MAKER";
    public static String TASK_NAME_DEAL_FRAME_CALL_BACK = "DEAL_FRAME_CALL_BACK";

    public static String TAG_START_MAKER_GIF = "START_MAKER_GIF";
    public static String TAG_RECYCLER_DATA = "RECYCLER_DATA";
    public static String TAG_SEND_FRAME = "SEND_FRAME";
    public static String TAG_START_MAKER_PICTURE = "START_MAKER_PICTURE";
    public static String TAG_MAKER_FINISH = "MAKER_FINISH";
    public static String TAG_CLICK_START_MAKER = "CLICK_START_MAKER";
    public static String TAG_PRODUCE_IMAGE_STREAM = "PRODUCE_IMAGE_STREAM";
    public static String TAG_GIF_MAKER_FINISH = "GIF_MAKER_FINISH";
    public static String TAG_START_RECOGNIZE_FRAME = "START_RECOGNIZE_FRAME";
    public static String TAG_RECOGNIZE_FRAME_FINISH = "RECOGNIZE_FRAME_FINISH";
    public static String TAG_CONVERT_DATA = "CONVERT_DATA";
    public static String TAG_COLLECT_FRAME_FINISH = "COLLECT_FRAME_FINISH";
    public static String TAG_RENDER_DATA = "RENDER_DATA";
    public static String TAG_RECOGNIZE_DATA = "RECOGNIZE_DATA";
    public static String TAG_SCALE_DATA = "SCALE_DATA";
    public static String TAG_RENDER_GIF_FINISH = "RENDER_GIF_FINISH";

}
