/*
 * Stand-in for Baidu speech's EventListener, which no registry serves: the callback through which
 * the voice wake-up service reports its events (name, JSON params, optional data).
 */
package com.baidu.speech;

public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
