/*
 * Asks a list of config providers, in the given order, to fetch config and stops at the first one
 * that reports success. Each provider gets its own callback wrapper. When that provider pushes an
 * update, the wrapper passes it to the outer cache and also to the providers listed before it that
 * are themselves caches. Providers listed after it are not told.
 */
package com.brirevan.domain.config;

import com.brirevan.domain.DomainConfig;

import java.util.Arrays;
import java.util.List;

public class ChainedDomainConfigProvider implements DomainConfigProvider {
    private final List<DomainConfigProvider> providerList;

    public ChainedDomainConfigProvider(DomainConfigProvider... providers) {
        // The order of the arguments sets both the fetch priority and the set of earlier caches.
        // With no arguments the list is empty and fetchConfig returns false.
        providerList = Arrays.asList(providers);
    }

    @Override
    public boolean fetchConfig(DomainConfigCache cache) {
        for (DomainConfigProvider provider : providerList) {
            // The wrapper records this provider as the end of the chain. If providers A and B are
            // both caches and C delivers config, the outer cache, A and B all receive it.
            if (provider.fetchConfig(new BreakChainDomainConfigCache(cache, provider))) {
                return true;
            }
        }
        return false;
    }

    // 当update的时候，更新之前的chained cache
    private class BreakChainDomainConfigCache implements DomainConfigCache {
        private final DomainConfigCache delegate;
        private final DomainConfigProvider end;

        public BreakChainDomainConfigCache(DomainConfigCache delegate, DomainConfigProvider end) {
            this.delegate = delegate;
            this.end = end;
        }

        @Override
        public void onConfigUpdate(DomainConfig config) {
            delegate.onConfigUpdate(config);
            for (DomainConfigProvider provider : providerList) {
                // Stopping at the provider that delivered the update keeps it from being told
                // about its own config, and leaves later providers untouched.
                if (provider == end) {
                    break;
                }
                if (!(provider instanceof DomainConfigCache)) {
                    continue;
                }
                ((DomainConfigCache) provider).onConfigUpdate(config);
            }
        }
    }
}
