/*
 * Builds a SAMLPartnerEntry from a store bootstrap entry, filling each writable bean property from
 * the attribute of the same name. Entries of other object classes give null, and any parse or
 * invoke failure becomes an IllegalArgumentException.
 */
package com.bea.common.security.saml.registry;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.List;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.store.bootstrap.Entry;
import com.bea.common.store.bootstrap.EntryConverter;

/**
 * Turns an LDIFT entry of a SAML partner (objectclass samlPartner; one attribute per partner
 * property, arrays as several values) into a SAMLPartnerEntry.
 */
abstract class SAMLPartnerEntryConverter implements EntryConverter {
    private final LoggerSpi logger;

    SAMLPartnerEntryConverter(LoggerSpi logger, LegacyEncryptorSpi encryptor) {
        this.logger = logger;
    }

    public Object convert(Entry entry) {
        // A null result marks an entry of another kind.
        if (!entry.getValues("objectclass").contains("samlPartner")) {
            return null;
        }
        SAMLPartnerEntry p = new SAMLPartnerEntry();
        try {
            for (PropertyDescriptor d : Introspector.getBeanInfo(SAMLPartnerEntry.class, Object.class).getPropertyDescriptors()) {
                List<String> v = entry.getValues(d.getName());
                // Missing attributes keep the field's default; the id has no public setter, so a
                // converted entry has a null id, as addPartner requires.
                if (v.isEmpty() || d.getWriteMethod() == null) {
                    continue;
                }
                Class<?> t = d.getPropertyType();
                // Boolean and int properties use the first value only; arrays take every value in
                // order.
                d.getWriteMethod().invoke(p, t == boolean.class ? Boolean.valueOf(v.get(0))
                        : t == int.class ? Integer.valueOf(v.get(0))
                        : t == String[].class ? (Object) v.toArray(new String[0]) : v.get(0));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a SAML partner entry: " + e.getMessage(), e);
        }
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug("SAMLPartnerEntryConverter: converted partner " + p.getDescription());
        }
        return p;
    }
}
