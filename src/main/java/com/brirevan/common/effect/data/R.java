package com.brirevan.common.effect.data;

/**
 * AUTO - GENERATED FILE .DO NOT MODIFY.
 */
public final class R {

  private R() {
  }

  /**
   * R.string
   */
  public static final class string {

    public static final int app_name = 2131492912;

    private string() {
    }
  }
}
