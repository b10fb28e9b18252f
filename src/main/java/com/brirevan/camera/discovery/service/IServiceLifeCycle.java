/*
 * Start and stop hooks that ServiceRouter calls on each added service, in sorted order.
 */
package com.brirevan.camera.discovery.service;

public interface IServiceLifeCycle {

    void onCreate();

    void onDestroy();
}
