/*
 * A persistent JDO record, using application identity, that ties an initiator for a resource to a
 * keystore alias and an optional alias password. The initiator is principalName, with the
 * principalNameIsUser flag held as a String. Domain, realm, typeName and cn together form the
 * primary key, and PKIResourceMapId is named as the id class that mirrors them. The other fields
 * are plain attributes. Because the record is detachable, an instance can be read, used outside
 * its persistence manager and stored back.
 */
package com.bea.common.security.store.data;

import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * Maps an initiator (user or group) for a resource to a keystore alias: a key pair or a trusted certificate (typeName).
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION, objectIdClass = PKIResourceMapId.class, detachable = "true")
public class PKIResourceMap implements java.io.Serializable {
    /**
     * JDO requires the id class named in the annotation to have public fields with the same names
     * and types as these four key fields, so renaming one here means renaming it in
     * PKIResourceMapId too.
     */
    @PrimaryKey
    private String domainName;
    @PrimaryKey
    private String realmName;
    @PrimaryKey
    private String typeName;
    @PrimaryKey
    private String cn;
    private String resourceName;
    private String principalName;
    /**
     * Held as text, not a boolean, so callers compare its string value.
     */
    private String principalNameIsUser;
    private String keystoreAliasName;
    private String keystoreAliasPassword;
    private String credentialAction;
    private String wlsCreatorInfo;
    private String wlsCollectionName;

    /**
     * JDO builds instances through this constructor when it loads records; it leaves every field
     * null.
     */
    public PKIResourceMap() {
    }

    /**
     * Sets only the key and mapping fields. keystoreAliasPassword, credentialAction,
     * wlsCreatorInfo and wlsCollectionName stay null until their setters are called.
     */
    public PKIResourceMap(String domainName, String realmName, String typeName, String cn, String resourceName, String principalName, String principalNameIsUser, String keystoreAliasName) {
        this.domainName = domainName;
        this.realmName = realmName;
        this.typeName = typeName;
        this.cn = cn;
        this.resourceName = resourceName;
        this.principalName = principalName;
        this.principalNameIsUser = principalNameIsUser;
        this.keystoreAliasName = keystoreAliasName;
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * Changing a key field of a stored instance changes its identity, so a PKIResourceMapId built
     * before the change no longer matches it.
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getRealmName() {
        return realmName;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    /**
     * Returns the flag as the String it was stored as.
     */
    public String isPrincipalNameIsUser() {
        return principalNameIsUser;
    }

    public void setPrincipalNameIsUser(String principalNameIsUser) {
        this.principalNameIsUser = principalNameIsUser;
    }

    public String getKeystoreAliasName() {
        return keystoreAliasName;
    }

    public void setKeystoreAliasName(String keystoreAliasName) {
        this.keystoreAliasName = keystoreAliasName;
    }

    public String getKeystoreAliasPassword() {
        return keystoreAliasPassword;
    }

    public void setKeystoreAliasPassword(String keystoreAliasPassword) {
        this.keystoreAliasPassword = keystoreAliasPassword;
    }

    public String getCredentialAction() {
        return credentialAction;
    }

    public void setCredentialAction(String credentialAction) {
        this.credentialAction = credentialAction;
    }

    public String getWlsCreatorInfo() {
        return wlsCreatorInfo;
    }

    public void setWlsCreatorInfo(String wlsCreatorInfo) {
        this.wlsCreatorInfo = wlsCreatorInfo;
    }

    public String getWlsCollectionName() {
        return wlsCollectionName;
    }

    public void setWlsCollectionName(String wlsCollectionName) {
        this.wlsCollectionName = wlsCollectionName;
    }


    /**
     * Leaves out typeName, so records that differ only in type print the same; for example, a key
     * pair entry and a trusted certificate entry with cn c1 in realm r of domain d both print
     * cn=c1,ou=r,dc=d.
     */
    public String toString() {
        return "cn=" + cn + ",ou=" + realmName + ",dc=" + domainName;
    }
}
