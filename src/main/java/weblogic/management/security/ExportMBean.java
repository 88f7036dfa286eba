package weblogic.management.security;

import java.util.Properties;

import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidParameterException;

/**
 * A provider bean that exports provider specific data to a file in one of its formats.
 */
public interface ExportMBean {

    String[] getSupportedExportFormats();

    String[] getSupportedExportConstraints();

    /**
     * format names one of getSupportedExportFormats(). constraints narrow what is exported.
     */
    void exportData(String format, String filename, Properties constraints)
            throws InvalidParameterException, ErrorCollectionException;
}
