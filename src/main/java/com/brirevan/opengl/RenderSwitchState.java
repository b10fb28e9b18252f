/*
 * Two switch states: 0 means off and 1 means on.
 */
package com.brirevan.opengl;

public interface RenderSwitchState {
    int RENDER_SWITCH_STATE_OFF = 0;

    int RENDER_SWITCH_STATE_ON = 1;
}
