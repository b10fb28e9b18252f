/*
 * Immutable route request body that Gson serializes using the SerializedName keys on its fields.
 */
package com.brirevan.domain.config.http;

import com.google.gson.annotations.SerializedName;

public class RouteReq {
    @SerializedName("model")
    private final String model;
    @SerializedName("accountInfo")
    private final String accountInfo;
    /**
     * The JSON key is exactly "firemware". Changing this string changes what the server receives.
     */
    @SerializedName("firemware")
    private final String firemware;
    /**
     * Boxed, so it can be null, and Gson leaves null fields out of the JSON by default.
     */
    @SerializedName("accountType")
    private final Integer accountType;

    public RouteReq(String model, String accountInfo, String firemware, Integer accountType) {
        this.model = model;
        this.accountInfo = accountInfo;
        this.firemware = firemware;
        this.accountType = accountType;
    }

    public String getModel() {
        return model;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public String getFiremware() {
        return firemware;
    }

    public Integer getAccountType() {
        return accountType;
    }
}
