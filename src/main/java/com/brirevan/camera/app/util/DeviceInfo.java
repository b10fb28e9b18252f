/*
 * Lazily builds one process-wide record of RAM and storage sizes from system properties. generate
 * reads the inner-model property; if it is absent, both sizes become "unknown", which parses to 0
 * bytes. Otherwise the model is matched against a built-in table whose strings are passed as
 * fallbacks when reading the RAM and storage properties. The raw strings are kept as read, and
 * each is parsed into bytes once in the constructor.
 */
package com.brirevan.camera.app.util;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Locale;

public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    private static final String UNKNOWN_INFO = "unknown";

    private static final String PROP_RAM = "ro.ram_size";
    private static final String PROP_ROM = "ro.emmc_size";

    private static final long UNIT_MB = 1024L * 1024L;
    private static final long UNIT_GB = 1024L * 1024L * 1024L;

    private static final String BYTE_UNIT_MB = "MB";
    private static final String BYTE_UNIT_GB = "GB";

    private static DeviceInfo instance;

    private final String ramString;
    private final String romString;

    private final long ram;
    private final long rom;

    /**
     * Synchronized so that concurrent first calls create one instance. The result is cached even
     * when it holds "unknown" values and is never rebuilt.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = generate();
        }
        return instance;
    }

    private static DeviceInfo generate() {
        String innerModel = SystemProperties.get("ro.product.innermodel", null);
        // Returning here skips the RAM and storage property reads entirely, so their values are
        // ignored when the model is absent.
        if (innerModel == null) {
            LogUtil.w(TAG, "innerModel == null");
            return new DeviceInfo(UNKNOWN_INFO, UNKNOWN_INFO);
        }
        BuildinMapping mapping = null;
        // Matching is on the enum name, ignoring case, so "i20" selects I20; no match falls back
        // to UNKNOWN.
        for (BuildinMapping m : BuildinMapping.values()) {
            if (m.name().equalsIgnoreCase(innerModel)) {
                mapping = m;
                break;
            }
        }
        if (mapping == null) {
            mapping = BuildinMapping.UNKNOWN;
        }
        // The mapping's strings are only the fallback argument; the property values are used when
        // present.
        String ramStr = SystemProperties.get(PROP_RAM, mapping.ram);
        String romStr = SystemProperties.get(PROP_ROM, mapping.rom);
        LogUtil.i(TAG, String.format(Locale.ROOT, "Prop info: %s - %s", ramStr, romStr));

        return new DeviceInfo(ramStr, romStr);
    }

    private DeviceInfo(String ramStr, String romStr) {
        this.ramString = ramStr;
        this.romString = romStr;
        this.ram = parseByteValue(ramStr);
        this.rom = parseByteValue(romStr);
    }

    public long getRamSize() {
        return ram;
    }

    public long getRomSize() {
        return rom;
    }

    public String getRamString() {
        return ramString;
    }

    public String getRomString() {
        return romString;
    }

    /**
     * 字符串转字节数
     *
     * @param byteStr 存储大小
     * @return 字节数 默认0
     */
    private static long parseByteValue(String byteStr) {
        // Only MB and GB suffixes are accepted, after uppercasing. For example, "512mb" gives 512
        // × 1048576 = 536870912 and "1GB" gives 1073741824. Input such as "unknown", "4096KB",
        // "1.5GB" or "4 GB" (number part "4 " fails to parse) gives 0.
        if (TextUtils.isEmpty(byteStr)) {
            return 0;
        }

        long base;
        String substr;

        byteStr = byteStr.toUpperCase(Locale.ROOT);
        if (byteStr.endsWith(BYTE_UNIT_MB)) {
            base = UNIT_MB;
            substr = byteStr.substring(0, byteStr.lastIndexOf(BYTE_UNIT_MB));
        } else if (byteStr.endsWith(BYTE_UNIT_GB)) {
            base = UNIT_GB;
            substr = byteStr.substring(0, byteStr.lastIndexOf(BYTE_UNIT_GB));
        } else {
            return 0;
        }

        long result;

        try {
            result = Long.parseLong(substr);
        } catch (NumberFormatException nfe) {
            return 0;
        }

        return result * base;
    }

    /**
     * 内建设备标识
     */
    private enum BuildinMapping {

        /**
         * Per-model fallback sizes, written in the same MB/GB form parseByteValue accepts.
         */
        I20("1GB","8GB"),
        PHI17("256MB","512MB"),
        I17D("256MB","512MB"),
        IDI18("512MB","4GB"),
        THI18("512MB","4GB"),
        HKI18("512MB","4GB"),
        THI13("512MB","4GB"),
        THI17("256MB","512MB"),
        I19("512MB","4GB"),
        DI02("256MB","512MB"),
        IDI13("512MB","4GB"),
        I13D("512MB","4GB"),
        I13C("512MB","4GB"),
        I17("256MB","512MB"),
        I18("512MB","8GB"),
        DI01("256MB","512MB"),
        HKI13("512MB","4GB"),
        HKI17("256MB","512MB"),
        GLI17("256MB","512MB"),
        I16("256MB","512MB"),
        I13("512MB","4GB"),
        I12("512MB","4GB"),
        I11("512MB","4GB"),
        IB("512MB","4GB"),
        F4("512MB","4GB"),
        F3("512MB","4GB"),
        UNKNOWN(UNKNOWN_INFO, UNKNOWN_INFO);



        private final String ram;
        private final String rom;

        BuildinMapping(String ram, String rom) {
            this.ram = ram;
            this.rom = rom;
        }
    }
}
