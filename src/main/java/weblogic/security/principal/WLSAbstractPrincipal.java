package weblogic.security.principal;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user or group principal: equal to another of the same class, name and identity domain.
 */
public abstract class WLSAbstractPrincipal implements WLSPrincipal, Serializable {
    private final String name;
    private final String identityDomain;

    private String guid;
    private String dn;
    private byte[] signature;

    protected WLSAbstractPrincipal(String name, String identityDomain) {
        this.name = name;
        this.identityDomain = identityDomain;
    }

    /** A principal that also carries the store's unique id (GUID) and distinguished name of its entry. */
    protected WLSAbstractPrincipal(String name, String identityDomain, String guid, String dn) {
        this(name, identityDomain);
        this.guid = guid;
        this.dn = dn;
    }

    public String getGuid() {
        return guid;
    }

    public String getDn() {
        return dn;
    }

    public String getName() {
        return name;
    }

    public String getIdentityDomain() {
        return identityDomain;
    }

    /** The signature a provider's principal validator gave this principal, or null. */
    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && name.equals(((WLSAbstractPrincipal) o).name)
                && Objects.equals(identityDomain, ((WLSAbstractPrincipal) o).identityDomain);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return identityDomain == null ? name : identityDomain + "/" + name;
    }
}
