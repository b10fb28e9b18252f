package com.brirevan.shareapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int bg_common_blur=0x7f070086;

    public static final int bt_background_normal=0x7f0700cf;

    public static final int bt_background_pressed=0x7f0700d0;

    public static final int bt_cancel_selector=0x7f0700d1;

    public static final int cancel_btn_bg=0x7f0700d4;

    public static final int chat_friends_ic=0x7f0700d5;

    public static final int ic_share_chat=0x7f070138;

    public static final int ic_share_circle=0x7f070139;

    public static final int ll_icon_selector=0x7f070158;
  }
  public static final class id {
    private id() {}

    public static final int bt_cancel_share=0x7f080049;

    public static final int iv_chat_scene=0x7f0800d6;

    public static final int iv_moment_scene=0x7f0800fb;

    public static final int ll_chat_scene=0x7f080140;

    public static final int ll_moment_scene=0x7f080151;

    public static final int rl_scene=0x7f0801c3;
  }
  public static final class layout {
    private layout() {}

    public static final int window_choose_scene_layout=0x7f0a00c2;
  }
  public static final class string {
    private string() {}

    public static final int app_name=0x7f0c0030;

    public static final int cancel_share=0x7f0c004d;

    public static final int chat_scene=0x7f0c0050;

    public static final int moment_scene=0x7f0c00b5;

    public static final int please_install_moment=0x7f0c00d6;

    public static final int please_install_weichat=0x7f0c00d7;
  }
}
