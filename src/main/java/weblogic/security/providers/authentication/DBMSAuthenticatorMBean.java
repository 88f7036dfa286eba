/*
 * Declares the attributes common to the DBMS authenticators, each as a getter paired with a setter
 * that refuses a bad value with InvalidAttributeValueException.
 */
package weblogic.security.providers.authentication;

import javax.management.InvalidAttributeValueException;

import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * Configuration of the DBMS authenticators: the data source, plain text passwords, group membership search and caching, identity domain.
 */
public interface DBMSAuthenticatorMBean extends weblogic.management.security.authentication.AuthenticatorMBean {
    /**
     * Boxed, like the other Boolean and Integer attributes here, so unboxing a null result throws
     * NullPointerException; isPlaintextPasswordsEnabled alone returns a primitive.
     */
    Boolean getEnableGroupMembershipLookupHierarchyCaching();
    String getIdentityDomain();
    void setEnableGroupMembershipLookupHierarchyCaching(Boolean param0) throws InvalidAttributeValueException;
    void setIdentityDomain(String param0) throws InvalidAttributeValueException;
    Integer getMaxGroupHierarchiesInCache();
    String getDataSourceName();
    void setMaxGroupHierarchiesInCache(Integer param0) throws InvalidAttributeValueException;
    Integer getGroupHierarchyCacheTTL();
    void setDataSourceName(String param0) throws InvalidAttributeValueException;
    String getGroupMembershipSearching();
    void setGroupHierarchyCacheTTL(Integer param0) throws InvalidAttributeValueException;
    void setGroupMembershipSearching(String param0) throws InvalidAttributeValueException;
    Integer getMaxGroupMembershipSearchLevel();
    void setMaxGroupMembershipSearchLevel(Integer param0) throws InvalidAttributeValueException;
    /**
     * Primitive boolean, so unlike the boxed attributes it has no null state.
     */
    boolean isPlaintextPasswordsEnabled();
    void setPlaintextPasswordsEnabled(boolean param0) throws InvalidAttributeValueException;
}
