/*
 * Holds a snapshot of a resource-mapping record in plain fields, scoped by domain and realm
 * through DomainRealmScope. It can be built empty, from explicit values, or by copying a
 * ResourceMap, in which case the linked credential map is flattened into a reference string.
 * Equality and hashing combine the cn with the superclass's own comparison.
 */
package weblogic.security.providers.credentials;

import com.bea.common.security.store.data.DomainRealmScope;
import com.bea.common.security.store.data.PasswordCredentialMap;
import com.bea.common.security.store.data.ResourceMap;

public class ResourceMapExportObject extends DomainRealmScope
{
    private String cn;
    private String principalName;
    private String resourceName;
    private String applicationName;
    private String moduleName;
    private String credentialMapRef;
    private String wlsCreatorInfo;
    private String wlsCollectionName;

    
    public ResourceMapExportObject() {}
    
    
    /**
     * Sets only the scope, cn, principal and reference; resource, application and module names and
     * both wls fields stay null.
     */
    public ResourceMapExportObject(String domainName, String realmName, String cn, 
            String principalName, String credentialMapRef) {
        super(domainName, realmName);
        this.cn = cn;
        this.principalName = principalName;
        this.credentialMapRef = credentialMapRef;
    }

    /**
     * Requires rm to have a credential map reference; a null one throws NullPointerException at
     * ref.getCn().
     */
    public ResourceMapExportObject(ResourceMap rm) {
        setRealmName(rm.getRealmName());
        setDomainName(rm.getDomainName());
        this.cn = rm.getCn();
        this.principalName = rm.getPrincipalName();
        this.resourceName = rm.getResourceName();
        this.applicationName = rm.getApplicationName();
        this.moduleName = rm.getModuleName();
        PasswordCredentialMap ref = rm.getCredentialMapRef();
        // Example: cn "m1", realm "r1" and domain "d1" give "cn=m1,ou=CredentialMaps,ou=r1,dc=d1".
        this.credentialMapRef = "cn=" + ref.getCn() + ",ou=CredentialMaps,ou=" + ref.getRealmName() + ",dc=" + ref.getDomainName(); 
        this.wlsCollectionName = rm.getWlsCollectionName();
        this.wlsCreatorInfo = rm.getWlsCreatorInfo();
    }

    public String toString()
    {
        return "cn=" + cn + ',' + super.toString();
    }

    /**
     * Compares the superclass state first, then the type, then cn null-safely; two objects with
     * null cn are equal when the superclass says so.
     */
    public boolean equals(Object other)
    {
        if (this == other) return true;
        if (!super.equals(other)) return false;
        if (!(other instanceof ResourceMapExportObject)) return false;
        ResourceMapExportObject o = (ResourceMapExportObject)other;
        return (this.cn == o.cn) || ((this.cn != null) && this.cn.equals(o.cn));
    }

    public int hashCode()
    {
        // Combines the same two parts equals compares, cn and the superclass state, so equal
        // objects get equal hashes; a null cn counts as 0.
        return (this.cn != null ? this.cn.hashCode() : 0) ^ super.hashCode();
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCredentialMapRef() {
        return credentialMapRef;
    }

    public void setCredentialMapRef(String credentialMapRef) {
        this.credentialMapRef = credentialMapRef;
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

}
