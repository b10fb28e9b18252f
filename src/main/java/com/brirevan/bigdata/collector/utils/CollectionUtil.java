package com.brirevan.bigdata.collector.utils;

import java.util.Collection;

public class CollectionUtil {

    /**
     * Delegates to the shared utils class of the same name; the full name avoids the clash.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return com.brirevan.utils.common.CollectionUtil.isEmpty(collection);
    }
}
