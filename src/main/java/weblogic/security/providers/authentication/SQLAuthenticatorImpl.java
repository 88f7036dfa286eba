/*
 * Extends the read-only SQL authenticator customizer with the write operations of user and group
 * management. Each method is a one-line pass-through: it casts the object that the inherited
 * delegate() returns to DBMSSQLManageableAuthenticatorDelegate and forwards its arguments
 * unchanged. Results and exceptions therefore come straight from that delegate. No state is kept
 * here, and the database work and any checks on names or passwords belong to the delegate.
 */
package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.ProviderMBean;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.providers.authentication.shared.DBMSAuthenticatorDelegate;
import weblogic.security.providers.authentication.shared.DBMSSQLManageableAuthenticatorDelegate;
import weblogic.security.providers.authentication.shared.DBMSSQLReadOnlyAuthenticatorDelegate;

/**
 * Customizer of the SQL authenticator's configuration bean: besides the read-only queries, its
 * user, group and membership changes run on the provider's delegate for the bean.
 */
public class SQLAuthenticatorImpl extends ReadOnlySQLAuthenticatorImpl {

    /**
     * Passes the ModelMBean to ReadOnlySQLAuthenticatorImpl, and this class sets up nothing of its
     * own.
     */
    public SQLAuthenticatorImpl(ModelMBean base) throws MBeanException {
        super(base);
    }

    /**
     * This and every method below require delegate() to return a
     * DBMSSQLManageableAuthenticatorDelegate, or the cast throws ClassCastException before the
     * delegate is reached.
     */
    public void removeUser(String userName) throws MBeanException, NotFoundException, InvalidParameterException {
        ((DBMSSQLManageableAuthenticatorDelegate) delegate()).removeUser(userName);
    }

    /**
     * The password is forwarded as given, and how it is stored is left to the delegate.
     */
    public void createUser(String userName, String password, String description) throws MBeanException, AlreadyExistsException, InvalidParameterException {
        ((DBMSSQLManageableAuthenticatorDelegate) delegate()).createUser(userName, password, description);
    }

    public void setUserDescription(String userName, String description) throws MBeanException, NotFoundException, InvalidParameterException {
        ((DBMSSQLManageableAuthenticatorDelegate) delegate()).setUserDescription(userName, description);
    }

    /**
     * Forwards the old password together with the new one, while resetUserPassword below forwards
     * only the new one.
     */
    public void changeUserPassword(String userName, String oldPassword, String newPassword) throws MBeanException, NotFoundException, InvalidParameterException {
        ((DBMSSQLManageableAuthenticatorDelegate) delegate()).changeUserPassword(userName, oldPassword, newPassword);
    }

    public void resetUserPassword(String userName, String newPassword) throws MBeanException, NotFoundException, InvalidParameterException {
        ((DBMSSQLManageableAuthenticatorDelegate) delegate()).resetUserPassword(userName, newPassword);
    }

    public void removeGroup(String groupName) throws MBeanException, NotFoundException, InvalidParameterException {
        ((DBMSSQLManageableAuthenticatorDelegate) delegate()).removeGroup(groupName);
    }

    public void createGroup(String groupName, String description) throws MBeanException, AlreadyExistsException, InvalidParameterException {
        ((DBMSSQLManageableAuthenticatorDelegate) delegate()).createGroup(groupName, description);
    }

    public void setGroupDescription(String groupName, String description) throws MBeanException, NotFoundException, InvalidParameterException {
        ((DBMSSQLManageableAuthenticatorDelegate) delegate()).setGroupDescription(groupName, description);
    }

    /**
     * Group comes first and member second here and in the delegate. DBMSManageableQuery's
     * executeAddMemberToGroup and executeRemoveMemberFromGroup take the member first.
     */
    public void addMemberToGroup(String groupName, String memberUserOrGroupName) throws MBeanException, NotFoundException, InvalidParameterException {
        ((DBMSSQLManageableAuthenticatorDelegate) delegate()).addMemberToGroup(groupName, memberUserOrGroupName);
    }

    public void removeMemberFromGroup(String groupName, String memberUserOrGroupName) throws MBeanException, NotFoundException, InvalidParameterException {
        ((DBMSSQLManageableAuthenticatorDelegate) delegate()).removeMemberFromGroup(groupName, memberUserOrGroupName);
    }

    /**
     * The String returned is the delegate's result, unchanged, and the wildcard and
     * maximumToReturn reach the delegate as given.
     */
    public String listGroupMembers(String groupName, String memberUserOrGroupNameWildcard, int maximumToReturn) throws MBeanException, NotFoundException, InvalidParameterException {
        return ((DBMSSQLManageableAuthenticatorDelegate) delegate()).listGroupMembers(groupName, memberUserOrGroupNameWildcard, maximumToReturn);
    }
}
