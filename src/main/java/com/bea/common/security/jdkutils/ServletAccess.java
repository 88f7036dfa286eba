package com.bea.common.security.jdkutils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the security servlet filters find their ServletInfoSpi: the host registers one per key (a
 * realm name, or the filter's ServletFilterInfoKey init parameter) before the filters start.
 */
public final class ServletAccess {
    private static final ServletAccess INSTANCE = new ServletAccess();
    /**
     * Lookup and registration may run on different threads; a null key or info is refused by the
     * map with a NullPointerException.
     */
    private final Map<String, ServletInfoSpi> infos = new ConcurrentHashMap<String, ServletInfoSpi>();

    private ServletAccess() {
    }

    public static ServletAccess getInstance() {
        return INSTANCE;
    }

    public void registerServletInfo(String key, ServletInfoSpi info) {
        // A key registered again keeps only the newer info.
        infos.put(key, info);
    }

    /** The info registered under the key, or null. */
    public ServletInfoSpi getServletInfo(String key) {
        // The map throws on a null key, hence the check.
        return key == null ? null : infos.get(key);
    }
}
