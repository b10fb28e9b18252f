/*
 * Callback that receives a new DomainConfig whenever a provider delivers one.
 */
package com.brirevan.domain.config;

import com.brirevan.domain.DomainConfig;

public interface DomainConfigCache {
    void onConfigUpdate(DomainConfig config);
}
