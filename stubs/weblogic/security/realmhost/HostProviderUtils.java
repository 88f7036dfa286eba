/*
 * Stand-in for the realm host's provider utility service (registered with the service locator):
 * the host checks import/export formats against the formats a provider supports. This stand-in
 * has no initial data templates (a new realm starts with no policies or roles) and no import or
 * export of provider data files: those are refused.
 */
package weblogic.security.realmhost;

import java.util.Arrays;
import java.util.Properties;

import weblogic.management.security.RealmMBean;
import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidParameterException;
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
}
