package com.brirevan.database.ormlite;

import java.util.Collection;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * @return true for null or no element
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
