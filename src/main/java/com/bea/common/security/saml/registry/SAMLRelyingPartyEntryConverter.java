package com.bea.common.security.saml.registry;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;

/** Turns the LDIFT entries of relying parties into registry entries. */
public class SAMLRelyingPartyEntryConverter extends SAMLPartnerEntryConverter {
    /**
     * All conversion is the partner converter's; only entries of object class samlPartner become
     * entries.
     */
    public SAMLRelyingPartyEntryConverter(LoggerSpi logger, LegacyEncryptorSpi encryptor) {
        super(logger, encryptor);
    }
}
