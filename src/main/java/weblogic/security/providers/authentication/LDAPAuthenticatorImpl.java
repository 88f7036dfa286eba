/*
 * Carries out the management operations of an LDAP authenticator bean by forwarding each one to a
 * single delegate. The delegate is built from the bean's proxy on the first operation rather than
 * in the constructor. Every later operation, including the cursor calls such as haveCurrent and
 * advance, reaches that same delegate. Password change is the only operation that adds a check of
 * its own before forwarding.
 */
package weblogic.security.providers.authentication;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.authentication.AuthenticatorImpl;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;

/**
 * Customizer of the external LDAP authenticators' beans: their user and group queries, run on the
 * directory the bean configures through an LDAPAtnDelegate made on first use.
 */
public class LDAPAuthenticatorImpl extends AuthenticatorImpl {
  /**
   * Null until the first operation. It is read and written only through delegate(), which holds
   * the object's lock.
   */
  private LDAPAtnDelegate delegate;

  public LDAPAuthenticatorImpl(ModelMBean base) throws MBeanException {
    super(base);
  }

  /**
   * Synchronized so that concurrent first calls build just one delegate. The bean is the proxy
   * from getProxy, and the logger comes from the security helper for that bean.
   */
  private synchronized LDAPAtnDelegate delegate() throws MBeanException {
    if (delegate == null) {
      LDAPAuthenticatorMBean bean = (LDAPAuthenticatorMBean) getProxy();
      delegate = new LDAPAtnDelegate(bean, AuthenticationSecurityHelper.getInstance(bean).getATNServiceLogger());
    }
    return delegate;
  }

  public void changeUserPassword(String userName, String oldPassword, String newPassword)
      throws MBeanException, NotFoundException, InvalidParameterException {
    // The old password must authenticate before the change.
    if (delegate().authenticate(userName, oldPassword) == null) {
      throw new InvalidParameterException("The old password of " + userName + " is not right");
    }
    // The old password is passed on again to the delegate's own change call.
    delegate().changeUserPassword(userName, oldPassword, newPassword);
  }

  /**
   * Unlike changeUserPassword, this call needs no old password and runs no check here.
   */
  public void resetUserPassword(String userName, String newPassword) throws MBeanException, NotFoundException, InvalidParameterException {
    delegate().resetUserPassword(userName, newPassword);
  }

  public boolean userExists(String userName) throws MBeanException, InvalidParameterException {
    return delegate().userExists(userName);
  }

  public String getUserDescription(String userName) throws MBeanException, NotFoundException, InvalidParameterException {
    // The boolean selects what the shared getDescription lookup searches: true for a user here,
    // false for a group in getGroupDescription.
    return delegate().getDescription(userName, true);
  }

  public boolean groupExists(String groupName) throws MBeanException, InvalidParameterException {
    return delegate().groupExists(groupName);
  }

  public String getGroupDescription(String groupName) throws MBeanException, NotFoundException, InvalidParameterException {
    return delegate().getDescription(groupName, false);
  }

  public boolean isMember(String groupName, String memberName, boolean recursive)
      throws MBeanException, NotFoundException, InvalidParameterException {
    return delegate().isMember(groupName, memberName, recursive);
  }

  public String listUsers(String nameFilter, int maxElements) throws MBeanException, InvalidParameterException {
    return delegate().listUsers(nameFilter, maxElements);
  }

  public String listGroups(String nameFilter, int maxElements) throws MBeanException, InvalidParameterException {
    return delegate().listGroups(nameFilter, maxElements);
  }

  public String listGroupMembers(String groupName, String nameFilter, int maxElements)
      throws MBeanException, NotFoundException, InvalidParameterException {
    return delegate().listGroupMembers(groupName, nameFilter, maxElements);
  }

  public String listMemberGroups(String memberName) throws MBeanException, NotFoundException, InvalidParameterException {
    // The delegate's boolean argument is fixed to true, since this operation takes no such flag.
    return delegate().listMemberGroups(memberName, true);
  }

  /**
   * Cursor names are forwarded unchanged, so any InvalidCursorException here comes from the
   * delegate.
   */
  public boolean haveCurrent(String cursorName) throws MBeanException, InvalidCursorException {
    return delegate().haveCurrent(cursorName);
  }

  public String getCurrentName(String cursorName) throws MBeanException, InvalidCursorException {
    return delegate().getCurrentName(cursorName);
  }

  public void advance(String cursorName) throws MBeanException, InvalidCursorException {
    delegate().advance(cursorName);
  }

  public void close(String cursorName) throws MBeanException, InvalidCursorException {
    delegate().close(cursorName);
  }
}
