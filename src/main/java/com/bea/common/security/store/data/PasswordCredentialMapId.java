/*
 * Object id class of PasswordCredentialMap, holding the record's three key fields as public fields
 * of the same names. It can be built from the parts, copied from a record, or parsed from the
 * String that toString joins. equals and hashCode compare and hash all three fields.
 */
package com.bea.common.security.store.data;

/**
 * The id of a PasswordCredentialMap: domain, realm and cn.
 */
public class PasswordCredentialMapId extends TopId {
    public String domainName;
    public String realmName;
    public String cn;

    public PasswordCredentialMapId() {
    }

    public PasswordCredentialMapId(String domainName, String realmName, String cn) {
        this.domainName = domainName;
        this.realmName = realmName;
        this.cn = cn;
    }

    public PasswordCredentialMapId(PasswordCredentialMap o) {
        this(o.getDomainName(), o.getRealmName(), o.getCn());
    }

    /** The inverse of toString. */
    public PasswordCredentialMapId(String s) {
        // Reads the parts in the order toString joins them (domain, realm, cn), so the two must
        // change together.
        String[] p = split(s, 3);
        this.domainName = p[0];
        this.realmName = p[1];
        this.cn = p[2];
    }

    public String getDomainName() {
        return domainName;
    }

    public String getRealmName() {
        return realmName;
    }

    public String getCn() {
        return cn;
    }

    /**
     * Names the record class this id stands for.
     */
    protected Class getObjectClass() {
        return PasswordCredentialMap.class;
    }

    public String toString() {
        return join(domainName, realmName, cn);
    }

    public boolean equals(Object other) {
        if (!(other instanceof PasswordCredentialMapId)) return false;
        PasswordCredentialMapId o = (PasswordCredentialMapId) other;
        return eq(domainName, o.domainName) && eq(realmName, o.realmName) && eq(cn, o.cn);
    }

    /**
     * Must cover the same three fields as equals, so ids that are equal also hash alike.
     */
    public int hashCode() {
        return hash(domainName, realmName, cn);
    }
}
