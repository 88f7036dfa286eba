package weblogic.security.principal;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user or group principal: equal to another of the same class, name and identity domain.
 */
public abstract class WLSAbstractPrincipal implements WLSPrincipal, Serializable {
    private final String name;
    private final String identityDomain;

    protected WLSAbstractPrincipal(String name, String identityDomain) {
        this.name = name;
        this.identityDomain = identityDomain;
    }

    public String getName() {
        return name;
    }

    public String getIdentityDomain() {
        return identityDomain;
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
