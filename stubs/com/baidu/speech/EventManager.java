/*
 * Stand-in for Baidu speech's EventManager, which no registry serves. Voice recognition is a
 * device service: this plain stand-in keeps the registered listeners and takes the commands
 * ("wp.start", "wp.stop") without recognising anything, so the wake-up code runs.
 */
package com.baidu.speech;

public interface EventManager {

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
