/*
 * A persistent JDO record of a remote user name and its password for a resource. It is keyed by
 * domain, realm and cn, with PasswordCredentialMapId as its id class. The other fields name the
 * resource, application, module and collection it belongs to. ResourceMap records refer to one of
 * these through their credentialMapRef field.
 */
package com.bea.common.security.store.data;

import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * A remote user and its (encrypted) password for a resource, stored under cn "resourceId.remoteUser".
 */
@PersistenceCapable(identityType = IdentityType.APPLICATION, objectIdClass = PasswordCredentialMapId.class, detachable = "true")
public class PasswordCredentialMap implements java.io.Serializable {
    /**
     * JDO requires PasswordCredentialMapId to have public fields with the same names and types as
     * these three key fields, so they must be renamed together.
     */
    @PrimaryKey
    private String domainName;
    @PrimaryKey
    private String realmName;
    @PrimaryKey
    private String cn;
    private String principalName;
    private String resourceName;
    private String applicationName;
    private String moduleName;
    private String wlsCollectionName;
    private String wlsCreatorInfo;
    /**
     * Whatever text the caller passes is stored unchanged; this class does no conversion of it.
     */
    private String principalPassword;

    /**
     * JDO builds instances through this constructor when it loads records; it leaves every field
     * null.
     */
    public PasswordCredentialMap() {
    }

    /**
     * Sets only the key, the remote user and the password. resourceName, applicationName,
     * moduleName, wlsCollectionName and wlsCreatorInfo stay null until set.
     */
    public PasswordCredentialMap(String domainName, String realmName, String cn, String principalName, String principalPassword) {
        this.domainName = domainName;
        this.realmName = realmName;
        this.cn = cn;
        this.principalName = principalName;
        this.principalPassword = principalPassword;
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

    public String getCn() {
        return cn;
    }

    /**
     * Changing cn of a stored instance changes its identity, so ids built from the old value no
     * longer match it.
     */
    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getWlsCollectionName() {
        return wlsCollectionName;
    }

    public void setWlsCollectionName(String wlsCollectionName) {
        this.wlsCollectionName = wlsCollectionName;
    }

    public String getWlsCreatorInfo() {
        return wlsCreatorInfo;
    }

    public void setWlsCreatorInfo(String wlsCreatorInfo) {
        this.wlsCreatorInfo = wlsCreatorInfo;
    }

    public String getPrincipalPassword() {
        return principalPassword;
    }

    public void setPrincipalPassword(String principalPassword) {
        this.principalPassword = principalPassword;
    }


    /**
     * For example, cn res1.bob in realm myrealm of domain mydomain prints
     * cn=res1.bob,ou=myrealm,dc=mydomain; a null part prints as null.
     */
    public String toString() {
        return "cn=" + cn + ",ou=" + realmName + ",dc=" + domainName;
    }
}
