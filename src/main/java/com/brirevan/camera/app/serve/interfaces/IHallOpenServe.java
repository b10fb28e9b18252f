/*
 * Contract with a single method, dealOpenFun, which takes a Context.
 */
package com.brirevan.camera.app.serve.interfaces;

import android.content.Context;

public interface IHallOpenServe {
    void dealOpenFun(Context context);
}
