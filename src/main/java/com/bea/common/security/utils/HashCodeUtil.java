package com.bea.common.security.utils;

/**
 * Builds hash codes field by field: each step multiplies the running value by 37 and adds the
 * field's hash (0 for null).
 */
public final class HashCodeUtil {
    private HashCodeUtil() {
    }

    public static int hash(int seed, int value) {
        // int arithmetic wraps on overflow, which does no harm to a hash. Example: hash(17, 5) =
        // 634.
        return seed * 37 + value;
    }

    public static int hash(int seed, Object value) {
        return hash(seed, value == null ? 0 : value.hashCode());
    }
}
