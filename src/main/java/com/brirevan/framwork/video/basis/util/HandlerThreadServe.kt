package com.brirevan.framwork.video.basis.util

import android.os.Handler
import android.os.HandlerThread

class HandlerThreadServe {
    companion object{
        val TAG = "HandlerThreadServe"
    }
    private var handlerThread:HandlerThread? = null
    private var handler:Handler? = null
   init {
       // The thread starts on construction and runs until quit; stopHandle only drops pending
       // work.
       handlerThread=HandlerThread(TAG)
       handlerThread!!.start()
       handler = Handler(handlerThread!!.looper)
   }
    fun handle(runnable: Runnable) {
        handler!!.post(runnable)
    }
    fun stopHandle() {
        // A null token removes every pending runnable and message; a runnable already running
        // still finishes.
        handler!!.removeCallbacksAndMessages(null)
    }
    fun quit() {
        handlerThread!!.quit()
    }
}
