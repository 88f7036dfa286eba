/*
 * Management-side bean for the default authenticator. Each user, group, cursor and attribute
 * operation first calls init, which lazily builds an embedded LDAP delegate, and then forwards the
 * call to that delegate. init rebuilds the delegate when the security services stored in the
 * helper for this bean differ from those it was built with, for example after
 * DefaultAuthenticationProviderImpl.initialize stores new ones. Import and export use a separate
 * lazy step that loads only the realm and domain names and the supported formats, then hand the
 * file work to the provider utility service. Both lazy steps are synchronized on this object,
 * while the forwarding methods are not.
 */
package weblogic.security.providers.authentication;

import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;

import java.security.AccessController;
import java.util.Properties;

import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;
import javax.management.openmbean.OpenType;

import weblogic.management.provider.ManagementService;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.AuthenticatorImpl;
import weblogic.management.utils.AlreadyExistsException;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.management.utils.NotFoundException;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.utils.ProviderUtilsService;
import weblogic.utils.LocatorUtilities;

public class DefaultAuthenticatorImpl
      extends AuthenticatorImpl {

  /**
   * Null until init succeeds and reset to null whenever init fails, so the next operation retries
   * the build.
   */
  private EmbeddedLDAPAtnDelegate delegate = null;
  /**
   * The services the current delegate was built under; init compares them by reference with the
   * helper's stored services.
   */
  private ExtendedSecurityServices services = null;
  /**
   * Set by init or initImportExport, whichever runs first, and passed to the utility service for
   * import and export.
   */
  private String realmName;
  private String domainName;
  /**
   * Cached by initImportExport, which skips its work only when both arrays are non-null.
   */
  private String[] importFormats;
  private String[] exportFormats;
  private static final AuthenticatedSubject kernelId = AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());

  private synchronized void init() throws javax.management.MBeanException {
    try {
      DefaultAuthenticatorMBean atnMBean = (DefaultAuthenticatorMBean) this.getProxy();
      AuthenticationSecurityHelper securityHelper = AuthenticationSecurityHelper.getInstance(atnMBean);
      ExtendedSecurityServices stored = securityHelper.getExtendedSecurityServices();
      // A delegate built under other services is closed and dropped. On the first build services
      // is still null, so this branch is skipped.
      if (delegate != null && services != null && services != stored) {
        delegate.close();
        delegate = null;
      }
      // Reuses the existing delegate when it is still valid.
      if (delegate != null) {
        return;
      }
      services = stored;
      RealmMBean realm = atnMBean.getRealm();
      realmName = realm.getName();
      domainName = ManagementService.getRuntimeAccess(kernelId).getDomainName();
      ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
      providerUtils.loadLDIFAuthenticatorTemplate(domainName, realm);
      boolean useMaster = true;
      // useMaster is true only on the admin server.
      if (!ManagementService.getRuntimeAccess(kernelId).isAdminServer()) {
        useMaster = false;
      }
      delegate = new EmbeddedLDAPAtnDelegate(atnMBean, atnMBean, realmName, domainName, useMaster);
      // Unlike the runtime provider, this side calls create right after constructing the delegate.
      delegate.create();
    } catch (Exception ex) {
      // Any failure leaves delegate null, so the next operation runs the whole of init again; the
      // cause is wrapped in MBeanException.
      delegate = null;
      throw new javax.management.MBeanException(ex, SecurityLogger.getDefAtnConstructorFailed(ex.toString()));
    }
  }


  public DefaultAuthenticatorImpl(ModelMBean base) throws javax.management.MBeanException {
    super(base);
  }

  public boolean haveCurrent(String cursor)
        throws javax.management.MBeanException, InvalidCursorException {
    init();
    // The cursor methods take the cursor strings returned by the list methods below and resolve
    // them through the delegate.
    return delegate.haveCurrent(cursor);
  }

  public void advance(String cursor)
        throws javax.management.MBeanException, InvalidCursorException {
    init();
    delegate.advance(cursor);
  }

  public void close(String cursor)
        throws javax.management.MBeanException, InvalidCursorException {
    init();
    delegate.close(cursor);
  }

  public String getCurrentName(String cursor)
        throws javax.management.MBeanException, InvalidCursorException {
    init();
    return delegate.getCurrentName(cursor);
  }

  public void setUserDescription(String name, String description)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    // The boolean selects a user (true) or a group (false); getUserDescription and
    // getGroupDescription use the same convention.
    delegate.setDescription(name, description, true);
  }

  public void setGroupDescription(String name, String description)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    delegate.setDescription(name, description, false);
  }

  public String getUserDescription(String name)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    return delegate.getDescription(name, true);
  }

  public String getGroupDescription(String name)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    return delegate.getDescription(name, false);
  }

  /**
   * Takes a group name returns cursor that is a list of the groups members.
   */
  public String listGroupMembers(String groupName, String memberUserOrGroupNameWildcard,
                                 int maximumToReturn)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    return delegate.listGroupMembers(groupName, memberUserOrGroupNameWildcard, maximumToReturn);
  }

  /**
   * Takes a group name wildcard returns a cursor that is a list of the matching groups.
   */
  public String listGroups(String groupNameWildcard, int maximumToReturn)
  throws javax.management.MBeanException, InvalidParameterException {
    init();
    return delegate.listGroups(groupNameWildcard, maximumToReturn);
  }

  public boolean groupExists(String groupName)
  throws javax.management.MBeanException, InvalidParameterException {
    init();
    return delegate.groupExists(groupName);
  }

  /**
   * check to verify whether member is a member of the parent group.
   * @param parentGroupName group name to check
   * @param memberUserOrGroupName user or group name to check
   * @param recursive boolean flag to signify that impact of transitive membership on result
   */
  public boolean isMember(String parentGroupName, String memberUserOrGroupName, boolean recursive)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    return delegate.isMember(parentGroupName, memberUserOrGroupName, recursive);
  }

  public void createGroup(String groupName, String description)
  throws javax.management.MBeanException, AlreadyExistsException, InvalidParameterException {
    init();
    delegate.createGroup(groupName, description);
  }

  /** add a member to a group */
  public void addMemberToGroup(String groupName, String memberUserOrGroupName)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    delegate.addMemberToGroup(groupName, memberUserOrGroupName);
  }

  public void removeMemberFromGroup(String groupName, String memberUserOrGroupName)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    delegate.removeMemberFromGroup(groupName, memberUserOrGroupName);
  }

  public void removeGroup(String userOrGroupName)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    delegate.removeGroup(userOrGroupName);
  }

  /**
   * Takes a user or group name returns a cursor that is a list of the groups it is a member of.
   */
  public String listMemberGroups(String userOrGroupName)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    // The second argument is fixed at true for this operation.
    return delegate.listMemberGroups(userOrGroupName, true);
  }

  public String listUsers(String userNameWildcard, int maximumToReturn)
  throws javax.management.MBeanException, InvalidParameterException {
    init();
    return delegate.listUsers(userNameWildcard, maximumToReturn);
  }

  public boolean userExists(String userName)
  throws javax.management.MBeanException, InvalidParameterException {
    init();
    return delegate.userExists(userName);
  }


  public void createUser(String userName, String password, String description)
  throws javax.management.MBeanException, AlreadyExistsException, InvalidParameterException {
    init();
    delegate.createUser(userName, password, description);
  }

  public void changeUserPassword(String userName, String oldPassword, String newPassword)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    // The old password must authenticate first. For example, a wrong oldPassword makes
    // authenticate return null, which is reported as InvalidParameterException without changing
    // anything.
    if (delegate.authenticate(userName, oldPassword) != null) {
      delegate.changeUserPassword(userName, oldPassword, newPassword);
    } else {
      throw new InvalidParameterException(SecurityLogger.getValidationOldPwFailed());
    }
  }

  public void resetUserPassword(String userName, String newPassword)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    // Unlike changeUserPassword, no old password is checked before the reset.
    delegate.resetUserPassword(userName, newPassword);
  }

  public void removeUser(String userName)
  throws javax.management.MBeanException, NotFoundException, InvalidParameterException {
    init();
    delegate.removeUser(userName);
  }

  private synchronized void initImportExport()
  throws javax.management.MBeanException {
    // Both format arrays being present means setup has already run.
    if ((importFormats != null) && (exportFormats != null)) {
      return;
    }
    try {
      DefaultAuthenticatorMBean atnMBean = (DefaultAuthenticatorMBean) this.getProxy();
      // The names and the LDIF template are loaded only if init has not already set realmName; no
      // delegate is built here.
      if (realmName == null) {
        RealmMBean realm = atnMBean.getRealm();
        realmName = realm.getName();
        domainName = ManagementService.getRuntimeAccess(kernelId).getDomainName();
        ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
        providerUtils.loadLDIFAuthenticatorTemplate(domainName, realm);
      }
      importFormats = atnMBean.getSupportedImportFormats();
      exportFormats = atnMBean.getSupportedExportFormats();
    } catch (Exception ex) {
      // Uses init's failure message, and the format arrays stay null, so the next import or export
      // retries.
      throw new javax.management.MBeanException(ex, SecurityLogger.getDefAtnConstructorFailed(ex.toString()));
    }
  }

  public void importData(String format, String filename, Properties constraints)
  throws javax.management.MBeanException, InvalidParameterException, ErrorCollectionException {
    initImportExport();
    ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
    // format must appear in the cached import formats, and the check runs before the import call.
    providerUtils.checkImportExportDataFormat("Authenticator", format, importFormats);
    // The file goes to the utility service with the cached domain and realm names; the delegate
    // takes no part.
    providerUtils.importAuthenticatorLDIFT(filename, constraints, domainName, realmName);
  }

  public void exportData(String format, String filename, Properties constraints)
  throws javax.management.MBeanException, InvalidParameterException, ErrorCollectionException {
    initImportExport();
    ProviderUtilsService providerUtils = LocatorUtilities.getService(ProviderUtilsService.class);
    // Export checks against the export formats, which may differ from the import list.
    providerUtils.checkImportExportDataFormat("Authenticator", format, exportFormats);
    providerUtils.exportAuthenticatorLDIFT(filename, constraints, domainName, realmName);
  }

    /**
   * Takes a group name returns an array of Strings, the list of usernames of the groups members.
   *
   * @param groupName       name of the group to be searched.
   * @param userWildcard  a wildcard string for filtering the user names.
   * @param maximumToReturn the maximum to return
   * @return a String array. Note there may be no users returned, or a single user.
   */
  public String[] listAllUsersInGroup(String groupName, String userWildcard, int maximumToReturn)
        throws MBeanException, InvalidParameterException, NotFoundException {
    init();
    // Filtering by wildcard and the maximumToReturn cap are left to the delegate.
    return delegate.listAllUsersInGroup(groupName, userWildcard, maximumToReturn);
  }

  ///@return String[] of attribute names (empty String[] if none).
  public String[] getSupportedUserAttributeNames()
        throws MBeanException {
    init();
    // The attribute methods all forward after init, and the delegate raises
    // InvalidParameterException for unknown attributes or users.
    return delegate.getSupportedUserAttributeNames();
  }


  ///@return true if userAttributeName is supported,
  public boolean isUserAttributeNameSupported(String userAttributeName)
        throws MBeanException, InvalidParameterException {
    init();
    return delegate.isUserAttributeNameSupported(userAttributeName);
  }

  ///if unknown/unsupported returns InvalidParameterException
  public javax.management.openmbean.OpenType getSupportedUserAttributeType(
          String userAttributeName)
        throws MBeanException, InvalidParameterException {
    init();
    return delegate.getSupportedUserAttributeType(userAttributeName);
  }

  ///if user or attribute unknown/unsupported returns InvalidParameterException
  public Object getUserAttributeValue(String userName, String userAttributeName)
        throws MBeanException, NotFoundException, InvalidParameterException {
    init();
    return delegate.getUserAttributeValue(userName, userAttributeName);
  }


  ///if user or attribute unknown/unsupported returns InvalidParameterException
  public void setUserAttributeValue(String userName, String userAttributeName, Object newValue)
        throws MBeanException, NotFoundException, InvalidParameterException {
    init();
    delegate.setUserAttributeValue(userName, userAttributeName, newValue);
  }


}
