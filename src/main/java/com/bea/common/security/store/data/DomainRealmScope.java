/*
 * Holds a domain name and a realm name as a serializable value. The no-argument constructor and
 * setters let a framework fill it field by field. toString gives the scope in DN form, and
 * equality and hashing go over both names through TopId's helpers, so two scopes with the same
 * names match as map keys.
 */
package com.bea.common.security.store.data;

import java.io.Serializable;

/**
 * The domain and realm an object of the store belongs to.
 */
public class DomainRealmScope implements Serializable {
    private String domainName;
    private String realmName;

    public DomainRealmScope() {
    }

    public DomainRealmScope(String domainName, String realmName) {
        this.domainName = domainName;
        this.realmName = realmName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getRealmName() {
        return realmName;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }

    /** The scope in DN form: "ou=REALM,dc=DOMAIN". */
    public String toString() {
        // A null name is joined as the text "null"; for example, realm myrealm with no domain
        // prints "ou=myrealm,dc=null".
        return "ou=" + realmName + ",dc=" + domainName;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DomainRealmScope)) return false;
        DomainRealmScope o = (DomainRealmScope) other;
        return TopId.eq(domainName, o.domainName) && TopId.eq(realmName, o.realmName);
    }

    /**
     * Must cover the same two fields as equals, so scopes that are equal also hash alike.
     */
    public int hashCode() {
        return TopId.hash(domainName, realmName);
    }
}
