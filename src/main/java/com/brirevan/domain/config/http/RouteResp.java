/*
 * Route lookup response that Gson fills using the SerializedName keys: a data center code plus a
 * list of environment entries.
 */
package com.brirevan.domain.config.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouteResp {
    /**
     * The JSON key must read exactly "dateCenterCode" to be mapped onto this field.
     */
    @SerializedName("dateCenterCode")
    private final String dateCenterCode;
    @SerializedName("envs")
    private final List<EnvResp> envs;

    public RouteResp(String dateCenterCode, List<EnvResp> envs) {
        this.dateCenterCode = dateCenterCode;
        this.envs = envs;
    }

    public String getDateCenterCode() {
        return dateCenterCode;
    }

    public List<EnvResp> getEnvs() {
        return envs;
    }
}
