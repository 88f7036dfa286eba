package weblogic.security.providers.authentication;

import weblogic.management.security.authentication.IdentityAsserterMBean;

/**
 * Configuration of the default identity asserter: the token types it asserts, who may assert
 * identities for others, how X.509 certificates map to user names, and the checks of
 * wsse:PasswordDigest tokens (their age and, in a data source, replays).
 */
public interface DefaultIdentityAsserterMBean extends IdentityAsserterMBean {
    String[] getActiveTypes();

    String[] getTrustedClientPrincipals();

    boolean isVirtualUserAllowed();

    boolean isUseDefaultUserNameMapper();

    String getDefaultUserNameMapperAttributeType();

    String getDefaultUserNameMapperAttributeDelimiter();

    String getUserNameMapperClassName();

    int getDigestExpirationTimePeriod();

    boolean isDigestReplayDetectionEnabled();

    String getDigestDataSourceName();

    String getIdentityDomain();
}
