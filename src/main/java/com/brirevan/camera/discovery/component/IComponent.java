/*
 * Lets a component add and remove its services when registered by name.
 */
package com.brirevan.camera.discovery.component;

public interface IComponent {

    void registerService();

    void unregisterService();
}
