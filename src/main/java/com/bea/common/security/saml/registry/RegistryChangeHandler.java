package com.bea.common.security.saml.registry;

/** Told by a SAML partner registry when its partners or certificates change. */
public interface RegistryChangeHandler {
    /**
     * No arguments: which partner or certificate changed is not passed.
     */
    void handleRegistryChange();
}
