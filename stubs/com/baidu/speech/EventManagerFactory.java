/*
 * Stand-in for Baidu speech's EventManagerFactory, which no registry serves: makes a plain
 * EventManager that keeps its listeners and the last command sent (no recogniser on this host).
 */
package com.baidu.speech;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new EventManager() {
            private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

            @Override
            public void registerListener(EventListener listener) {
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }

            @Override
            public void unregisterListener(EventListener listener) {
                listeners.remove(listener);
            }

            @Override
            public void send(String cmd, String params, byte[] data, int offset, int length) {
                // This only logs: listeners never hear back, unlike Baidu's manager, which reports
                // events to them.
                android.util.Log.d("EventManager", name + " " + cmd + " " + params);
            }
        };
    }
}
