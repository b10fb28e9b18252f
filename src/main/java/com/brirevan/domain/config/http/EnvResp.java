package com.brirevan.domain.config.http;

import com.google.gson.annotations.SerializedName;

/**
 * One environment of a route lookup.
 */
public class EnvResp {
    /**
     * Boxed, so a missing id reads as null rather than 0.
     */
    @SerializedName("envId")
    private final Integer envId;
    @SerializedName("envName")
    private final String envName;

    public EnvResp(Integer envId, String envName) {
        this.envId = envId;
        this.envName = envName;
    }

    public Integer getEnvId() {
        return envId;
    }

    public String getEnvName() {
        return envName;
    }
}
