/*
 * Answers the read-only SQL authenticator's user and group queries and cursor steps. For every
 * call it looks up the provider's delegate for this bean and forwards the arguments unchanged.
 * Cursor calls use the general DBMSAuthenticatorDelegate type, while the user and group queries
 * cast it to DBMSSQLReadOnlyAuthenticatorDelegate. This class declares no fields of its own.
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
 * Customizer of the read-only SQL authenticator's configuration bean: its user and group queries
 * and list cursors run on the provider's delegate for the bean.
 */
public class ReadOnlySQLAuthenticatorImpl extends DBMSAuthenticatorImpl {

    public ReadOnlySQLAuthenticatorImpl(ModelMBean base) throws MBeanException {
        super(base);
    }

    /** The delegate the realm's provider uses for this bean. */
    protected DBMSAuthenticatorDelegate delegate() {
        // The delegate is looked up anew on each call, with the bean's proxy cast to ProviderMBean
        // and the SQL_READONLY kind, rather than kept in a field.
        return DBMSAuthenticatorDelegateImpl.getInstance((ProviderMBean) getProxy(), DBMSAuthenticatorDelegateImpl.SQL_READONLY, true);
    }

    public boolean haveCurrent(String cursor) throws MBeanException, InvalidCursorException {
        // Cursor steps need only the general delegate type, so no cast is done for them.
        return delegate().haveCurrent(cursor);
    }

    public void advance(String cursor) throws MBeanException, InvalidCursorException {
        delegate().advance(cursor);
    }

    public void close(String cursor) throws MBeanException, InvalidCursorException {
        delegate().close(cursor);
    }

    public String getCurrentName(String cursor) throws MBeanException, InvalidCursorException {
        return delegate().getCurrentName(cursor);
    }

    public boolean userExists(String userName) throws MBeanException, InvalidParameterException {
        // The cast throws ClassCastException if getInstance returns a delegate that is not the
        // read-only SQL type; the same holds for every query below.
        return ((DBMSSQLReadOnlyAuthenticatorDelegate) delegate()).userExists(userName);
    }

    public boolean groupExists(String groupName) throws MBeanException, InvalidParameterException {
        return ((DBMSSQLReadOnlyAuthenticatorDelegate) delegate()).groupExists(groupName);
    }

    public String listUsers(String userNameWildcard, int maximumToReturn) throws MBeanException, InvalidParameterException {
        // The wildcard and maximumToReturn go to the delegate unchanged, and the delegate's String
        // result is returned as is.
        return ((DBMSSQLReadOnlyAuthenticatorDelegate) delegate()).listUsers(userNameWildcard, maximumToReturn);
    }

    public String getUserDescription(String name) throws MBeanException, NotFoundException, InvalidParameterException {
        // NotFoundException and InvalidParameterException come from the delegate and are not
        // caught here.
        return ((DBMSSQLReadOnlyAuthenticatorDelegate) delegate()).getUserDescription(name);
    }

    public String listGroups(String groupNameWildcard, int maximumToReturn) throws MBeanException, InvalidParameterException {
        return ((DBMSSQLReadOnlyAuthenticatorDelegate) delegate()).listGroups(groupNameWildcard, maximumToReturn);
    }

    public String getGroupDescription(String groupName) throws MBeanException, NotFoundException, InvalidParameterException {
        return ((DBMSSQLReadOnlyAuthenticatorDelegate) delegate()).getGroupDescription(groupName);
    }

    public boolean isMember(String parentGroupName, String memberUserOrGroupName, boolean recursive) throws MBeanException, NotFoundException, InvalidParameterException {
        // recursive is passed through; this class does not walk nested groups itself.
        return ((DBMSSQLReadOnlyAuthenticatorDelegate) delegate()).isMember(parentGroupName, memberUserOrGroupName, recursive);
    }

    public String listMemberGroups(String userOrGroupName) throws MBeanException, NotFoundException, InvalidParameterException {
        return ((DBMSSQLReadOnlyAuthenticatorDelegate) delegate()).listMemberGroups(userOrGroupName);
    }
}
