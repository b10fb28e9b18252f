package com.brirevan.camera.app.module.takephoto.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤醒结果：唤醒引擎回调的 JSON 参数
 */
public class WakeUpResult {

    private String origalJson;

    private String word;

    private int errorCode;

    private String errorDesc;

    public static WakeUpResult parseJson(String params) {
        WakeUpResult result = new WakeUpResult();
        result.origalJson = params;
        // A null params leaves errorCode 0, so hasError is false and the result reports success
        // with a null word.
        if (params == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(params);
            // Missing keys give "" for strings and 0 for errorCode, so JSON without errorCode
            // counts as success.
            result.word = json.optString("word");
            result.errorCode = json.optInt("errorCode");
            result.errorDesc = json.optString("errorDesc");
        } catch (JSONException e) {
            // -1 marks params that are not valid JSON; the parser message becomes the description.
            result.errorCode = -1;
            result.errorDesc = e.getMessage();
        }
        return result;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public String getOrigalJson() {
        return origalJson;
    }

    public String getWord() {
        return word;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
