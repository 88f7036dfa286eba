/*
 * Object id class of PKIResourceMap. Its public fields have the same names as the record's four
 * key fields, so JDO can fill them, and one constructor copies them from a record. A String form
 * is built with join, and the String constructor reads it back with split. equals and hashCode
 * cover all four fields, and getObjectClass names the record class the id stands for.
 */
package com.bea.common.security.store.data;

/**
 * The id of a PKIResourceMap: domain, realm, type and cn.
 */
public class PKIResourceMapId extends TopId {
    public String domainName;
    public String realmName;
    public String typeName;
    public String cn;

    public PKIResourceMapId() {
    }

    public PKIResourceMapId(String domainName, String realmName, String typeName, String cn) {
        this.domainName = domainName;
        this.realmName = realmName;
        this.typeName = typeName;
        this.cn = cn;
    }

    public PKIResourceMapId(PKIResourceMap o) {
        this(o.getDomainName(), o.getRealmName(), o.getTypeName(), o.getCn());
    }

    /** The inverse of toString. */
    public PKIResourceMapId(String s) {
        // Reads the parts in the order toString joins them (domain, realm, type, cn), so the two
        // must change together or the round trip breaks.
        String[] p = split(s, 4);
        this.domainName = p[0];
        this.realmName = p[1];
        this.typeName = p[2];
        this.cn = p[3];
    }

    public String getDomainName() {
        return domainName;
    }

    public String getRealmName() {
        return realmName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCn() {
        return cn;
    }

    protected Class getObjectClass() {
        return PKIResourceMap.class;
    }

    public String toString() {
        return join(domainName, realmName, typeName, cn);
    }

    public boolean equals(Object other) {
        if (!(other instanceof PKIResourceMapId)) return false;
        PKIResourceMapId o = (PKIResourceMapId) other;
        return eq(domainName, o.domainName) && eq(realmName, o.realmName) && eq(typeName, o.typeName) && eq(cn, o.cn);
    }

    /**
     * Must cover the same four fields as equals, so ids that are equal also hash alike.
     */
    public int hashCode() {
        return hash(domainName, realmName, typeName, cn);
    }
}
