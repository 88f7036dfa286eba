/*
 * Names one stored resource map by its domain, realm and cn. toString joins the three through
 * TopId.join, escaping ';' and backslashes, and the String constructor splits that text back, so
 * the two forms round-trip. TopId.getObject uses the same text to look up a ResourceMap, and
 * equals and hashCode compare all three fields with nulls allowed.
 */
package com.bea.common.security.store.data;

/**
 * The id of a ResourceMap: domain, realm and cn.
 */
public class ResourceMapId extends TopId {
    public String domainName;
    public String realmName;
    public String cn;

    public ResourceMapId() {
    }

    public ResourceMapId(String domainName, String realmName, String cn) {
        this.domainName = domainName;
        this.realmName = realmName;
        this.cn = cn;
    }

    public ResourceMapId(ResourceMap o) {
        this(o.getDomainName(), o.getRealmName(), o.getCn());
    }

    /** The inverse of toString. */
    public ResourceMapId(String s) {
        // With a count of 3, any ';' after the second separator stays in cn, so "d;r;x\;y" gives
        // cn "x;y". If the text has fewer separators, the missing trailing parts stay null.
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

    protected Class getObjectClass() {
        return ResourceMap.class;
    }

    public String toString() {
        return join(domainName, realmName, cn);
    }

    public boolean equals(Object other) {
        if (!(other instanceof ResourceMapId)) return false;
        ResourceMapId o = (ResourceMapId) other;
        return eq(domainName, o.domainName) && eq(realmName, o.realmName) && eq(cn, o.cn);
    }

    public int hashCode() {
        return hash(domainName, realmName, cn);
    }
}
