/*
 * Request body for INsfwHttp.getCensorSwitch, carrying only the bind number given at construction.
 */
package com.brirevan.camera.app.nsfw.bean;

public class CensorSwitchParam {

    String bindNumber;

    public CensorSwitchParam(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }
}
