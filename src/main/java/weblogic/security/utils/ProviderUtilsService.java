package weblogic.security.utils;

import java.util.Properties;

import javax.management.MBeanException;
import javax.security.auth.login.AppConfigurationEntry;

import weblogic.management.security.RealmMBean;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidParameterException;

/**
 * The server's services for the default providers: loading the initial data (templates) of a
 * realm's default authorizer, role mapper and authenticator, the login module control flag of a
 * ControlFlag attribute, checking import/export formats against the formats
 * a provider supports, and importing/exporting provider data files. The server registers one with
 * its service locator.
 */
public interface ProviderUtilsService {
    /**
     * Loads the initial policies of the realm's default authorizer for this domain.
     */
    void loadLDIFAuthorizerTemplate(String domainName, RealmMBean realm);

    /**
     * Loads the initial roles of the realm's default role mapper for this domain.
     */
    void loadLDIFRoleMapperTemplate(String domainName, RealmMBean realm);

    /** Refuses a format that is not one of the supported ones. */
    void checkImportExportDataFormat(String providerType, String format, String[] supportedFormats)
            throws InvalidParameterException;

    /**
     * The constraints choose what is imported; failures come back together as an
     * ErrorCollectionException.
     */
    void importAuthorizerLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;

    /**
     * Chooses the entries to export by the constraints; the overload below chooses by cn.
     */
    void exportAuthorizerLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;

    /**
     * Exports the entries chosen by a cn string instead of by constraints.
     */
    void exportAuthorizerLDIFT(String fileName, String cn, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;

    /**
     * The role mapper counterpart of the authorizer import, with the same exceptions.
     */
    void importRoleMapperLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;

    /**
     * Exports role mapper entries chosen by the constraints.
     */
    void exportRoleMapperLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;

    /**
     * Exports role mapper entries chosen by a cn string.
     */
    void exportRoleMapperLDIFT(String fileName, String cn, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;

    /** Creates the default authenticator's entries of the realm in the embedded directory if missing. */
    void loadLDIFAuthenticatorTemplate(String domainName, RealmMBean realm);

    /**
     * Turns the ControlFlag attribute's text into one of the JAAS REQUIRED, REQUISITE, SUFFICIENT
     * or OPTIONAL flags.
     */
    AppConfigurationEntry.LoginModuleControlFlag getLoginModuleControlFlag(String controlFlag);

    /** Adds the users and groups of an LDIF file to the realm's authenticator entries. */
    void importAuthenticatorLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws ErrorCollectionException;

    /** Writes the realm's authenticator users and groups to an LDIF file. */
    void exportAuthenticatorLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws ErrorCollectionException;
}
