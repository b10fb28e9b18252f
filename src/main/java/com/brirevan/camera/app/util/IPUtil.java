package com.brirevan.camera.app.util;

/**
 * IP 地址工具类
 */
public class IPUtil {

    /**
     * 点分十进制 IPv4 地址转成 int，与 WifiInfo.getIpAddress() 相同的字节序（第一段在最低字节）
     */
    public static int ip2Int(String ip) {
        String[] parts = ip.split("\\.");
        int result = 0;
        for (int i = 0; i < 4; i++) {
            result |= (Integer.parseInt(parts[i]) & 0xff) << (8 * i);
        }
        return result;
    }
}
