/*
 * Holds an issuer DN string and a serial number together as the key for finding the end
 * certificate; both are required, so neither getter can return null.
 */
package weblogic.security.pk;

import java.math.BigInteger;

/**
 * Selects the end certificate by its issuer DN (RFC 2253 form) and serial number.
 */
public final class IssuerDNSerialNumberSelector extends CertPathSelector {
    private final String issuerDN;
    private final BigInteger serialNumber;

    public IssuerDNSerialNumberSelector(String issuerDN, BigInteger serialNumber) {
        // Either value being null fails the whole construction; the DN text is otherwise stored as
        // given.
        if (issuerDN == null || serialNumber == null) {
            throw new IllegalArgumentException("IssuerDNSerialNumberSelector: null issuer DN or serial number");
        }
        this.issuerDN = issuerDN;
        this.serialNumber = serialNumber;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }
}
