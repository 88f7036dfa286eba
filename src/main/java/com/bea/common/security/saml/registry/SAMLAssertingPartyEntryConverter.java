package com.bea.common.security.saml.registry;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;

/** Turns the LDIFT entries of asserting parties into registry entries. */
public class SAMLAssertingPartyEntryConverter extends SAMLPartnerEntryConverter {
    /**
     * All conversion is the base class's; this type only names the asserting party side.
     */
    public SAMLAssertingPartyEntryConverter(LoggerSpi logger, LegacyEncryptorSpi encryptor) {
        super(logger, encryptor);
    }
}
