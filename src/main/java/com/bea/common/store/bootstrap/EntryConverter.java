package com.bea.common.store.bootstrap;

/**
 * Turns an LDIFT entry into the store object it describes (null when the entry is not one of the
 * converter's kinds).
 */
public interface EntryConverter {
    /**
     * On null the bootstrap service skips the entry.
     */
    Object convert(Entry entry);
}
