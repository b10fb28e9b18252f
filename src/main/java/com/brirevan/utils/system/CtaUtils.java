/*
 * Reads device system properties to tell which build variant the firmware reports and to track
 * whether the CTA permission dialog was accepted. The acceptance flag is cached in a static field
 * and also written to a persistent property.
 */
package com.brirevan.utils.system;

/**
 *  <code>CtaUtils</code>CTA相关方法，判断当前机型版本，以及CTA权限弹框是否已经点击同意
 *
 */
public class CtaUtils {

  private static final String VERSION_AUT = SystemPropertyUtil.getString("ro.build.version.auth", "");
  private static boolean cta_permission = SystemPropertyUtil.getBoolean("persist.sys.cta.permission", false);
  private static final int SYSTEM_SUPPORT_CTA = 1;

  public static boolean isCurrentVersionCta() {
    return "cta".equals(VERSION_AUT);
  }
  public static boolean isCurrentVersionCmcc() {
    return "cmcc".equals(VERSION_AUT);
  }
   public static boolean isCurrentVersionCu() {
    return "cu".equals(VERSION_AUT);
  }
   public static boolean isCurrentVersionCt() {
    return "ct".equals(VERSION_AUT);
  }

  /**
   * 获取CTA权限弹框是否同意状态
   * @return true为同意，false为不同意
   */
  public static boolean getCtaPermission(){
    // Only a false cache is refreshed from the property; once true, it stays true until
    // setCtaPermission changes it.
    if(!cta_permission){
      cta_permission = SystemPropertyUtil.getBoolean("persist.sys.cta.permission",false);
    }
    return cta_permission;
  }

  /**
   * 设置CTA权限弹框是否同意状态
   * @param permission true为同意，false为不同意
   */
  public static void setCtaPermission(boolean permission){
    cta_permission = permission;
    SystemPropertyUtil.setBoolean("persist.sys.cta.permission",permission);
  }

  public static boolean isSystemSupportCta(){
    // A missing property falls back to 0, which counts as unsupported.
    return SystemPropertyUtil.getInt("ro.xtc.ctaversion",0) == SYSTEM_SUPPORT_CTA;
  }

}
