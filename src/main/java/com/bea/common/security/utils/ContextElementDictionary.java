package com.bea.common.security.utils;

/**
 * Marks the classes that read the security framework's context elements by their names (e.g.
 * "com.bea.contextelement.security.CertificateGroup").
 */
public interface ContextElementDictionary {
}
