/*
 * Combines domain providers in priority order. Each query asks every provider in list order and
 * returns the first non-null answer, or null when all answers are null or the list is empty. Every
 * method is synchronized on this chain, so lookups through it run one at a time. Each method
 * searches the list on its own, so the data center code and the env id may come from different
 * providers.
 */
package com.brirevan.domain.provider;

import java.util.Arrays;
import java.util.List;

public class ChainedDomainProvider implements DomainProvider {
    private final List<DomainProvider> providerList;

    public ChainedDomainProvider(DomainProvider... providers) {
        providerList = Arrays.asList(providers);
    }

    @Override
    public synchronized String getDataCenterCode() {
        for (DomainProvider provider : providerList) {
            String code = provider.getDataCenterCode();
            if (code != null) {
                return code;
            }
        }
        return null;
    }

    @Override
    public synchronized Integer getEnvId() {
        for (DomainProvider provider : providerList) {
            Integer envId = provider.getEnvId();
            if (envId != null) {
                return envId;
            }
        }
        return null;
    }

    @Override
    public synchronized String getEnvName() {
        for (DomainProvider provider : providerList) {
            String envName = provider.getEnvName();
            if (envName != null) {
                return envName;
            }
        }
        return null;
    }

    @Override
    public synchronized String fetch(String host) {
        // If the first provider returns null for a host and the second returns an address, the
        // second provider's address is returned and later providers are never called.
        for (DomainProvider provider : providerList) {
            String address = provider.fetch(host);
            if (address != null) {
                return address;
            }
        }
        return null;
    }
}
