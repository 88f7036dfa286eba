package weblogic.security.utils;

import java.util.Properties;

import javax.security.auth.login.AppConfigurationEntry;

import weblogic.management.security.RealmMBean;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidParameterException;

/**
 * Server services the default providers use: loading their data templates into the embedded LDAP
 * directory, import and export of their data, and configuration helpers. The server registers one
 * with its service locator.
 */
public interface ProviderUtilsService {
  /** Creates the default authenticator's entries of the realm in the embedded directory if missing. */
  void loadLDIFAuthenticatorTemplate(String domainName, RealmMBean realm);

  AppConfigurationEntry.LoginModuleControlFlag getLoginModuleControlFlag(String controlFlag);

  /** Refuses a format that is not one of the supported formats. */
  void checkImportExportDataFormat(String providerType, String format, String[] supportedFormats)
      throws InvalidParameterException;

  /** Adds the users and groups of an LDIF file to the realm's authenticator entries. */
  void importAuthenticatorLDIFT(String fileName, Properties constraints, String domainName, String realmName)
      throws ErrorCollectionException;

  /** Writes the realm's authenticator users and groups to an LDIF file. */
  void exportAuthenticatorLDIFT(String fileName, Properties constraints, String domainName, String realmName)
      throws ErrorCollectionException;
}
