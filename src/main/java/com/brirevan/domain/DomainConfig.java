package com.brirevan.domain;

import com.brirevan.domain.provider.DomainProvider;
import com.brirevan.log.LogUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Where the servers are: the data center, the environment and an address for each host.
 * <p>
 * The app reads the current config. Until one is set with {@link #setCurrent}, every host goes
 * to the base url in the system property {@link #PROPERTY_BASE_URL}, or to {@link #DEFAULT_BASE_URL}
 * on this device when that is not set either; runs and tests point the property (or a config) at
 * their local server.
 */
public class DomainConfig implements DomainProvider {
    private static final String TAG = "DomainConfig";

    public static final String HOST_GATEWAY = "gateway";
    public static final String HOST_DEFAULT = "default";
    public static final String PROPERTY_BASE_URL = "brirevan.domain.baseUrl";
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    /**
     * Volatile, so a config set on one thread is seen by readers on others.
     */
    private static volatile DomainConfig sCurrent;

    @SerializedName("dataCenterCode")
    private final String dataCenterCode;
    @SerializedName("envId")
    private final Integer envId;
    @SerializedName("envName")
    private final String envName;
    @SerializedName("domains")
    private final Map<String, String> domains;

    public DomainConfig(String dataCenterCode, Integer envId, String envName, Map<String, String> domains) {
        this.dataCenterCode = dataCenterCode;
        this.envId = envId;
        this.envName = envName;
        this.domains = domains;
    }

    /**
     * A config sending every host to one base url.
     */
    public static DomainConfig forBaseUrl(String baseUrl) {
        Map<String, String> domains = new HashMap<>();
        domains.put(HOST_GATEWAY, baseUrl);
        domains.put(HOST_DEFAULT, baseUrl);
        // Data center and environment stay null in such a config.
        return new DomainConfig(null, null, null, domains);
    }

    public static DomainConfig getCurrent() {
        DomainConfig config = sCurrent;
        if (config != null) {
            return config;
        }
        // Built again on each call, so a change to the property takes effect at once.
        return forBaseUrl(System.getProperty(PROPERTY_BASE_URL, DEFAULT_BASE_URL));
    }

    /**
     * @param config the config the app uses from now on, null to go back to the property
     */
    public static void setCurrent(DomainConfig config) {
        // Logs the whole config, domain map included.
        LogUtil.i(TAG, "setCurrent: " + config);
        sCurrent = config;
    }

    public static boolean write(File file, DomainConfig config) {
        File parent = file.getParentFile();
        // A bare file name has no parent and skips this check.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.w(TAG, "write: can not create " + parent);
            return false;
        }
        // Overwrites the file as UTF-8 whatever the platform charset; try-with-resources closes it
        // on every path.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            // Gson leaves out null fields by default, so a forBaseUrl config is written with
            // domains only.
            new Gson().toJson(config, writer);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "write: " + file, e);
            return false;
        }
    }

    @Override
    public String getDataCenterCode() {
        return dataCenterCode;
    }

    @Override
    public Integer getEnvId() {
        return envId;
    }

    @Override
    public String getEnvName() {
        return envName;
    }

    @Override
    public String fetch(String host) {
        // An unknown host gives null; there is no fallback to HOST_DEFAULT here.
        return domains == null ? null : domains.get(host);
    }

    @Override
    public String toString() {
        return "DomainConfig{dataCenterCode='" + dataCenterCode + "', envId=" + envId
                + ", envName='" + envName + "', domains=" + domains + '}';
    }
}
