package com.brirevan.domain.config;

/**
 * Source of domain config, tried in order by a chain.
 */
public interface DomainConfigProvider {
    /**
     * 通过外部的回调来更新config
     *
     * @param cache 配置更新回调
     */
    boolean fetchConfig(DomainConfigCache cache);
}
