package com.brirevan.domain.provider;

/**
 * Every method uses null to mean no value, which lets a chain fall through to the next provider.
 */
public interface DomainProvider {
    /**
     * 获取 dcc
     *
     * @return dcc。或者 null 表示没有 dcc
     */
    String getDataCenterCode();

    /**
     * 获取环境id
     *
     * @return 环境id。或者 null 表示没有
     */
    Integer getEnvId();

    /**
     * 获取环境名称
     *
     * @return 环境名称。或者 null 表示没有环境
     */
    String getEnvName();

    /**
     * 通过 host 获取对应的地址
     *
     * @param host host
     * @return 地址。如果没有就返回 null
     */
    String fetch(String host);
}
