package weblogic.security.utils;

import java.util.Properties;

import javax.management.MBeanException;

import weblogic.management.security.RealmMBean;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidParameterException;

/**
 * The server's services for the default providers: loading the initial data (templates) of a
 * realm's default authorizer and role mapper, checking import/export formats against the formats
 * a provider supports, and importing/exporting provider data files. The server registers one with
 * its service locator.
 */
public interface ProviderUtilsService {
    void loadLDIFAuthorizerTemplate(String domainName, RealmMBean realm);

    void loadLDIFRoleMapperTemplate(String domainName, RealmMBean realm);

    /** Refuses a format that is not one of the supported ones. */
    void checkImportExportDataFormat(String providerType, String format, String[] supportedFormats)
            throws InvalidParameterException;

    void importAuthorizerLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;

    void exportAuthorizerLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;

    void exportAuthorizerLDIFT(String fileName, String cn, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;

    void importRoleMapperLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;

    void exportRoleMapperLDIFT(String fileName, Properties constraints, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;

    void exportRoleMapperLDIFT(String fileName, String cn, String domainName, String realmName)
            throws MBeanException, InvalidParameterException, ErrorCollectionException;
}
