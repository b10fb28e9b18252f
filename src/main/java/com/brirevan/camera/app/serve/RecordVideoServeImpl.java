/*
 * Holds one process-wide service that gets video recording parameters from the server through an
 * HTTP proxy; getInstance creates it lazily and without locks.
 */
package com.brirevan.camera.app.serve;

import android.content.Context;

import com.brirevan.camera.app.net.RecordVideoHttpProxy;
import com.brirevan.camera.app.net.bean.NetVideoRecordParam;
import com.brirevan.camera.app.serve.interfaces.IRecordVideoServe;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

public class RecordVideoServeImpl implements IRecordVideoServe {

  private static final String TAG = "RecordVideoServeImpl";

  /**
   * Holds the single shared instance; empty until the first getInstance call succeeds.
   */
  private static final AtomicReference<IRecordVideoServe> INSTANCE = new AtomicReference<>();

  /**
   * Loops until it returns a stored instance: when two threads race, compareAndSet keeps only the
   * first one built and the loser reads it on the next pass, so the Context of the winning caller
   * is the one kept.
   */
  public static IRecordVideoServe getInstance(Context context) {
    while (true) {
      IRecordVideoServe instance = INSTANCE.get();
      if (instance != null) {
        return instance;
      }
      instance = new RecordVideoServeImpl(context);
      if (INSTANCE.compareAndSet(null, instance)) {
        return instance;
      }
    }
  }


  private RecordVideoHttpProxy recordVideoHttpProxy;

  public RecordVideoServeImpl(Context context) {
    recordVideoHttpProxy = new RecordVideoHttpProxy(context);
  }

  @Override
  public Observable<NetVideoRecordParam> getRecordParam() {
    return recordVideoHttpProxy.getRecordParam();
  }
}
