package weblogic.management.security;

import java.util.Properties;

import weblogic.management.utils.ErrorCollectionException;
import weblogic.management.utils.InvalidParameterException;

/**
 * A provider bean that imports provider specific data from a file in one of its formats.
 */
public interface ImportMBean {

    String[] getSupportedImportFormats();

    String[] getSupportedImportConstraints();

    /**
     * format names one of getSupportedImportFormats(). constraints narrow what is imported.
     */
    void importData(String format, String filename, Properties constraints)
            throws InvalidParameterException, ErrorCollectionException;
}
