package weblogic.security.providers.authentication;

import java.util.Properties;

import javax.management.InvalidAttributeValueException;

/**
 * Configuration of the DBMS authenticator whose queries a plug-in class runs: the plug-in's class
 * name and its properties.
 */
public interface CustomDBMSAuthenticatorMBean extends DBMSAuthenticatorMBean {
    /**
     * The named class is the CustomDBMSAuthenticatorPlugin the authenticator runs.
     */
    String getPluginClassName();

    void setPluginClassName(String className) throws InvalidAttributeValueException;

    /**
     * The plug-in can read these from the bean passed to its initialize.
     */
    Properties getPluginProperties();

    void setPluginProperties(Properties properties) throws InvalidAttributeValueException;
}
