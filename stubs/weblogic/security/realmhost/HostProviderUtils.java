/*
 * Stand-in for the realm host's provider utility service (registered with the service locator):
 * the host checks import/export formats against the formats a provider supports. This stand-in
 * has no initial data templates of the authorizer and role mapper (a new realm starts with no
 * policies or roles) and no import or export of their data files: those are refused. The default
 * authenticator's template, import and export work on the embedded LDAP directory (HostEmbeddedLDAP).
 */
package weblogic.security.realmhost;

import java.util.Arrays;
import java.util.Properties;

import javax.security.auth.login.AppConfigurationEntry;

import weblogic.management.security.RealmMBean;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidParameterException;
import weblogic.security.providers.utils.Utils;
import weblogic.security.utils.ProviderUtilsService;

public class HostProviderUtils implements ProviderUtilsService {

    public void loadLDIFAuthorizerTemplate(String domainName, RealmMBean realm) {
    }

    public void loadLDIFRoleMapperTemplate(String domainName, RealmMBean realm) {
    }

    public void checkImportExportDataFormat(String providerType, String format, String[] supportedFormats)
            throws InvalidParameterException {
        if (format == null || supportedFormats == null || !Arrays.asList(supportedFormats).contains(format)) {
            throw new InvalidParameterException(providerType + " does not support the format " + format
                + " (supported: " + (supportedFormats == null ? "none" : Arrays.toString(supportedFormats)) + ")");
        }
    }

    private static ErrorCollectionException refused(String fileName) {
        return new ErrorCollectionException("The realm host stand-in has no import or export of " + fileName);
    }

    public void importAuthorizerLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws ErrorCollectionException {
        throw refused(fileName);
    }

    public void exportAuthorizerLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws ErrorCollectionException {
        throw refused(fileName);
    }

    public void exportAuthorizerLDIFT(String fileName, String cn, String domainName, String realmName)
            throws ErrorCollectionException {
        throw refused(fileName);
    }

    public void importRoleMapperLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws ErrorCollectionException {
        throw refused(fileName);
    }

    public void exportRoleMapperLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws ErrorCollectionException {
        throw refused(fileName);
    }

    public void exportRoleMapperLDIFT(String fileName, String cn, String domainName, String realmName)
            throws ErrorCollectionException {
        throw refused(fileName);
    }

    public void loadLDIFAuthenticatorTemplate(String domainName, RealmMBean realm) {
        HostEmbeddedLDAP.loadLDIFAuthenticatorTemplate(domainName, realm);
    }

    public AppConfigurationEntry.LoginModuleControlFlag getLoginModuleControlFlag(String controlFlag) {
        return Utils.getLoginModuleControlFlag(controlFlag);
    }

    public void importAuthenticatorLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws ErrorCollectionException {
        HostEmbeddedLDAP.importAuthenticatorLDIFT(fileName, constraints, domainName, realmName);
    }

    public void exportAuthenticatorLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws ErrorCollectionException {
        HostEmbeddedLDAP.exportAuthenticatorLDIFT(fileName, constraints, domainName, realmName);
    }
}
