/*
 * Maps the message keys of the security catalog to localized text, to immediate log writes and to
 * deferred messages, with each method delegating to one static MessageCatalog. The get methods
 * that return String call MessageCatalog.text and write nothing. The get...Loggable and
 * log...Loggable methods return a LoggableMessageSpi from MessageCatalog.loggableSpi, which is
 * written only when its log() is called. The log methods that return String call
 * MessageCatalog.log, which writes at once to the logger registered under the catalog's name and
 * returns the key, not the text. Several keys have both a String form and a Loggable form, reading
 * the same bundle entry.
 */
package com.bea.common.security;

import com.bea.common.logger.spi.LoggableMessageSpi;

/**
 * Message catalog of the security providers: each get method returns a message's text with its
 * arguments, each log method writes it to the "com.bea.common.security.SecurityLogger" logger and returns its key, and each
 * Loggable method returns it unlogged. The texts are in the com.bea.common.security.SecurityLogLocalizer bundle.
 */
public class SecurityLogger {
    /**
     * Created during class initialisation, so the bundle is looked up once, with SecurityLogger's
     * own class loader and the default locale of that moment. If that lookup throws, the class
     * fails to initialise and every method below fails with it. The logger, by contrast, is found
     * by name on each write.
     */
    private static final MessageCatalog CATALOG = new MessageCatalog("com.bea.common.security.SecurityLogger", "com.bea.common.security.SecurityLogLocalizer", SecurityLogger.class.getClassLoader());

    /**
     * Each one-argument text method wraps arg0 in a one-element array for MessageCatalog.text, and
     * a null arg0 becomes a null element. Nothing in this class caches the result, so each call
     * asks the localizer again.
     */
    public static String getAdvanceError(Object arg0) {
        return CATALOG.text("AdvanceError", arg0);
    }

    public static String getAppVersionCreateCredMapError(Object arg0) {
        return CATALOG.text("AppVersionCreateCredMapError", arg0);
    }

    public static String getAppVersionCreatePolicyError(Object arg0) {
        return CATALOG.text("AppVersionCreatePolicyError", arg0);
    }

    /**
     * A no-argument call still hands MessageCatalog.text an array, of length zero, because Java
     * always builds the varargs array. The localizer therefore never receives null for the
     * arguments from this class.
     */
    public static String getApplicationInformationNotSupplied() {
        return CATALOG.text("ApplicationInformationNotSupplied");
    }

    public static String getAuditorProviderNotInitialized() {
        return CATALOG.text("AuditorProviderNotInitialized");
    }

    /**
     * Two-argument texts pass arg0 then arg1, in that order. Swapping them at a call site swaps
     * their positions in the array the localizer receives. Nothing here checks the count against
     * the bundle entry.
     */
    public static String getAuthFailedExc(Object arg0, Object arg1) {
        return CATALOG.text("AuthFailedExc", arg0, arg1);
    }

    public static String getAuthFailedGroupsExc(Object arg0, Object arg1) {
        return CATALOG.text("AuthFailedGroupsExc", arg0, arg1);
    }

    public static String getCertificateAliasNotFound(Object arg0) {
        return CATALOG.text("CertificateAliasNotFound", arg0);
    }

    public static String getCertificateRegistryBuildFailureUnregisteredCertificate(Object arg0) {
        return CATALOG.text("CertificateRegistryBuildFailureUnregisteredCertificate", arg0);
    }

    /**
     * Both values are handed over unconverted, as Object. Turning them into text is left to
     * Localizer.getText, so neither value is formatted in this class.
     */
    public static String getCertificateRegistryBuildFailureUnregisteredIssuerDNAndSerialNumber(Object arg0, Object arg1) {
        return CATALOG.text("CertificateRegistryBuildFailureUnregisteredIssuerDNAndSerialNumber", arg0, arg1);
    }

    public static String getCertificateRegistryBuildFailureUnregisteredSubjectDN(Object arg0) {
        return CATALOG.text("CertificateRegistryBuildFailureUnregisteredSubjectDN", arg0);
    }

    public static String getCertificateRegistryBuildFailureUnregisteredSubjectKeyIdentifier(Object arg0) {
        return CATALOG.text("CertificateRegistryBuildFailureUnregisteredSubjectKeyIdentifier", arg0);
    }

    public static String getCertificateRegistryIllegalCertPathSelector() {
        return CATALOG.text("CertificateRegistryIllegalCertPathSelector");
    }

    public static String getCertificateRegistryValidateFailureUnregisteredCertificate(Object arg0) {
        return CATALOG.text("CertificateRegistryValidateFailureUnregisteredCertificate", arg0);
    }

    public static String getCloseError(Object arg0) {
        return CATALOG.text("CloseError", arg0);
    }

    /**
     * CredMapRemovalError, PolicyRemovalError and RoleRemovalError are separate bundle entries.
     * Each method reads only its own key, so their texts can differ.
     */
    public static String getCredMapRemovalError() {
        return CATALOG.text("CredMapRemovalError");
    }

    public static String getCursorIsNull() {
        return CATALOG.text("CursorIsNull");
    }

    public static String getCursorNotFound(Object arg0) {
        return CATALOG.text("CursorNotFound", arg0);
    }

    public static String getDBMSAuthenticationFailed(Object arg0) {
        return CATALOG.text("DBMSAuthenticationFailed", arg0);
    }

    public static String getDBMSBinaryResultTypeNotAllowed(Object arg0) {
        return CATALOG.text("DBMSBinaryResultTypeNotAllowed", arg0);
    }

    /**
     * DBMSConfigurationValidationConnectionException takes no argument, while
     * DBMSConfigurationValidationException below takes one. They are distinct keys, not overloads
     * of one entry.
     */
    public static String getDBMSConfigurationValidationConnectionException() {
        return CATALOG.text("DBMSConfigurationValidationConnectionException");
    }

    public static String getDBMSConfigurationValidationException(Object arg0) {
        return CATALOG.text("DBMSConfigurationValidationException", arg0);
    }

    public static String getDBMSConnectionCloseFailed() {
        return CATALOG.text("DBMSConnectionCloseFailed");
    }

    public static String getDBMSConnectionNotAvailableFromPool() {
        return CATALOG.text("DBMSConnectionNotAvailableFromPool");
    }

    public static String getDBMSConnectionNotUsable() {
        return CATALOG.text("DBMSConnectionNotUsable");
    }

    public static String getDBMSConnectionPoolNotUsable() {
        return CATALOG.text("DBMSConnectionPoolNotUsable");
    }

    public static String getDBMSExceptionFormattingGroups() {
        return CATALOG.text("DBMSExceptionFormattingGroups");
    }

    public static String getDBMSExceptionFormattingUser() {
        return CATALOG.text("DBMSExceptionFormattingUser");
    }

    public static String getDBMSFailedToRetrievePreparedStatement(Object arg0) {
        return CATALOG.text("DBMSFailedToRetrievePreparedStatement", arg0);
    }

    public static String getDBMSInvalidCharacterInput(Object arg0) {
        return CATALOG.text("DBMSInvalidCharacterInput", arg0);
    }

    public static String getDBMSLoginModuleException() {
        return CATALOG.text("DBMSLoginModuleException");
    }

    public static String getDBMSLoginModuleNotInitialized() {
        return CATALOG.text("DBMSLoginModuleNotInitialized");
    }

    public static String getDBMSNoHashAlgorithmSpecified() {
        return CATALOG.text("DBMSNoHashAlgorithmSpecified");
    }

    public static String getDBMSNoResultColumnFound(Object arg0) {
        return CATALOG.text("DBMSNoResultColumnFound", arg0);
    }

    public static String getDBMSNotExpectedResultType(Object arg0, Object arg1) {
        return CATALOG.text("DBMSNotExpectedResultType", arg0, arg1);
    }

    /**
     * Three arguments are handed over as arg0, arg1, arg2. Every parameter is Object, so boxed
     * numbers and nulls are accepted without conversion here.
     */
    public static String getDBMSNumberOfParametersNotCorrect(Object arg0, Object arg1, Object arg2) {
        return CATALOG.text("DBMSNumberOfParametersNotCorrect", arg0, arg1, arg2);
    }

    public static String getDBMSParameterNotExpectedCharType(Object arg0, Object arg1) {
        return CATALOG.text("DBMSParameterNotExpectedCharType", arg0, arg1);
    }

    public static String getDBMSPluginException(Object arg0) {
        return CATALOG.text("DBMSPluginException", arg0);
    }

    /**
     * DBMSPluginFailedToLoad has no argument, while each of the DBMSPluginLoad texts below takes
     * one. Calling the wrong method reads a different bundle entry.
     */
    public static String getDBMSPluginFailedToLoad() {
        return CATALOG.text("DBMSPluginFailedToLoad");
    }

    public static String getDBMSPluginInstantiateClass(Object arg0) {
        return CATALOG.text("DBMSPluginInstantiateClass", arg0);
    }

    public static String getDBMSPluginLoadBadClass(Object arg0) {
        return CATALOG.text("DBMSPluginLoadBadClass", arg0);
    }

    public static String getDBMSPluginLoadClassNotFound(Object arg0) {
        return CATALOG.text("DBMSPluginLoadClassNotFound", arg0);
    }

    public static String getDBMSPluginLoadException(Object arg0) {
        return CATALOG.text("DBMSPluginLoadException", arg0);
    }

    public static String getDBMSPluginLoadIllegalAccessClass(Object arg0) {
        return CATALOG.text("DBMSPluginLoadIllegalAccessClass", arg0);
    }

    public static String getDBMSPluginSQLException(Object arg0) {
        return CATALOG.text("DBMSPluginSQLException", arg0);
    }

    public static String getDBMSSQLException(Object arg0) {
        return CATALOG.text("DBMSSQLException", arg0);
    }

    /**
     * Text form of DBMSUnableToQueryInformation. The Loggable method right after reads the same
     * key with the same single argument, so editing that bundle entry changes both.
     */
    public static String getDBMSUnableToQueryInformation(Object arg0) {
        return CATALOG.text("DBMSUnableToQueryInformation", arg0);
    }

    /**
     * Deferred form at severity 8, the value MessageCatalog.log documents as error. The caller
     * reads the text through getFormattedMessageBody or toString, and it is written only if the
     * caller calls log().
     */
    public static LoggableMessageSpi getDBMSUnableToQueryInformationLoggable(Object arg0) {
        return CATALOG.loggableSpi("DBMSUnableToQueryInformation", 8, arg0);
    }

    public static String getDBMSUnexpectedAuthenticationException() {
        return CATALOG.text("DBMSUnexpectedAuthenticationException");
    }

    public static String getDBMSUnknownPasswordType() {
        return CATALOG.text("DBMSUnknownPasswordType");
    }

    public static String getDBMSUserNotUnique(Object arg0) {
        return CATALOG.text("DBMSUserNotUnique", arg0);
    }

    public static String getDefAtnConstructorFailed(Object arg0) {
        return CATALOG.text("DefAtnConstructorFailed", arg0);
    }

    public static String getDefAuthImplInitFailed(Object arg0) {
        return CATALOG.text("DefAuthImplInitFailed", arg0);
    }

    public static String getDefAuthImplNoSearchResults() {
        return CATALOG.text("DefAuthImplNoSearchResults");
    }

    public static String getDefAuthImplSearchFailed(Object arg0) {
        return CATALOG.text("DefAuthImplSearchFailed", arg0);
    }

    public static String getDefCredMapperInitFailed(Object arg0) {
        return CATALOG.text("DefCredMapperInitFailed", arg0);
    }

    public static String getDefRoleMapImplSearchFailed(Object arg0) {
        return CATALOG.text("DefRoleMapImplSearchFailed", arg0);
    }

    public static String getDefRoleMapperInitFailed(Object arg0) {
        return CATALOG.text("DefRoleMapperInitFailed", arg0);
    }

    public static String getDeployHandleNotSupplied() {
        return CATALOG.text("DeployHandleNotSupplied");
    }

    /**
     * The add, list and remove error texts each read a key of their own. ErrorAddingMemberToGroup
     * and ErrorRemovingMemberFromGroup are the two that take a second argument.
     */
    public static String getErrorAddingGroup(Object arg0) {
        return CATALOG.text("ErrorAddingGroup", arg0);
    }

    public static String getErrorAddingMemberToGroup(Object arg0, Object arg1) {
        return CATALOG.text("ErrorAddingMemberToGroup", arg0, arg1);
    }

    public static String getErrorAddingUser(Object arg0) {
        return CATALOG.text("ErrorAddingUser", arg0);
    }

    public static String getErrorChangingPassword(Object arg0) {
        return CATALOG.text("ErrorChangingPassword", arg0);
    }

    public static String getErrorListingGroupMembers(Object arg0) {
        return CATALOG.text("ErrorListingGroupMembers", arg0);
    }

    public static String getErrorListingGroups(Object arg0) {
        return CATALOG.text("ErrorListingGroups", arg0);
    }

    public static String getErrorListingMemberGroups(Object arg0) {
        return CATALOG.text("ErrorListingMemberGroups", arg0);
    }

    public static String getErrorListingUsers(Object arg0) {
        return CATALOG.text("ErrorListingUsers", arg0);
    }

    public static String getErrorRemovingGroup(Object arg0) {
        return CATALOG.text("ErrorRemovingGroup", arg0);
    }

    public static String getErrorRemovingMemberFromGroup(Object arg0, Object arg1) {
        return CATALOG.text("ErrorRemovingMemberFromGroup", arg0, arg1);
    }

    public static String getErrorRemovingUser(Object arg0) {
        return CATALOG.text("ErrorRemovingUser", arg0);
    }

    public static String getErrorSettingDesc(Object arg0) {
        return CATALOG.text("ErrorSettingDesc", arg0);
    }

    public static String getFailedToCreateResource() {
        return CATALOG.text("FailedToCreateResource");
    }

    public static String getFailedToCreateRole() {
        return CATALOG.text("FailedToCreateRole");
    }

    /**
     * GroupAlreadyExists and GroupAlreadyExistsUser are separate entries with one argument each.
     * The same holds for UserAlreadyExists and UserAlreadyExistsGroup further down.
     */
    public static String getGroupAlreadyExists(Object arg0) {
        return CATALOG.text("GroupAlreadyExists", arg0);
    }

    public static String getGroupAlreadyExistsUser(Object arg0) {
        return CATALOG.text("GroupAlreadyExistsUser", arg0);
    }

    public static String getGroupCanNotBeSameAsMember() {
        return CATALOG.text("GroupCanNotBeSameAsMember");
    }

    public static String getGroupNameCanNotBeNull() {
        return CATALOG.text("GroupNameCanNotBeNull");
    }

    public static String getGroupNotFound(Object arg0) {
        return CATALOG.text("GroupNotFound", arg0);
    }

    public static String getHashAlgorithmNotUsable(Object arg0) {
        return CATALOG.text("HashAlgorithmNotUsable", arg0);
    }

    public static String getHaveCurrentError(Object arg0) {
        return CATALOG.text("HaveCurrentError", arg0);
    }

    public static String getIdentityDomainIgnored(Object arg0, Object arg1) {
        return CATALOG.text("IdentityDomainIgnored", arg0, arg1);
    }

    public static String getIllegalCertPathBuilderParametersSpi(Object arg0) {
        return CATALOG.text("IllegalCertPathBuilderParametersSpi", arg0);
    }

    public static String getIllegalCertPathValidatorParametersSpi(Object arg0) {
        return CATALOG.text("IllegalCertPathValidatorParametersSpi", arg0);
    }

    public static String getInvalidApplicationName() {
        return CATALOG.text("InvalidApplicationName");
    }

    public static String getInvalidApplicationSearchName() {
        return CATALOG.text("InvalidApplicationSearchName");
    }

    public static String getInvalidAuditSeverity() {
        return CATALOG.text("InvalidAuditSeverity");
    }

    public static String getInvalidComponentName() {
        return CATALOG.text("InvalidComponentName");
    }

    public static String getInvalidComponentSearchName() {
        return CATALOG.text("InvalidComponentSearchName");
    }

    public static String getInvalidComponentType(Object arg0) {
        return CATALOG.text("InvalidComponentType", arg0);
    }

    public static String getInvalidConstraints() {
        return CATALOG.text("InvalidConstraints");
    }

    public static String getInvalidDataSourceName(Object arg0) {
        return CATALOG.text("InvalidDataSourceName", arg0);
    }

    public static String getInvalidFormat(Object arg0) {
        return CATALOG.text("InvalidFormat", arg0);
    }

    public static String getInvalidURL(Object arg0) {
        return CATALOG.text("InvalidURL", arg0);
    }

    /**
     * The builder and validator not-found texts are parallel keys with one argument each; only the
     * key differs between them.
     */
    public static String getJDKCertPathBuilderNotFoundError(Object arg0) {
        return CATALOG.text("JDKCertPathBuilderNotFoundError", arg0);
    }

    public static String getJDKCertPathValidatorNotFoundError(Object arg0) {
        return CATALOG.text("JDKCertPathValidatorNotFoundError", arg0);
    }

    public static String getKSAliasNotCerEntry(Object arg0) {
        return CATALOG.text("KSAliasNotCerEntry", arg0);
    }

    public static String getKSAliasNotPresent(Object arg0) {
        return CATALOG.text("KSAliasNotPresent", arg0);
    }

    public static String getKeyPairNotRetrieved(Object arg0) {
        return CATALOG.text("KeyPairNotRetrieved", arg0);
    }

    /**
     * Text form of KeyStoreConfigurationIncorrect with three arguments. The Loggable method right
     * after reads the same entry with the same three values, so a change to that entry affects
     * both.
     */
    public static String getKeyStoreConfigurationIncorrect(Object arg0, Object arg1, Object arg2) {
        return CATALOG.text("KeyStoreConfigurationIncorrect", arg0, arg1, arg2);
    }

    /**
     * Deferred form at severity 8, documented as error. The text method above only returns the
     * string, while this object can also be written by calling log().
     */
    public static LoggableMessageSpi getKeyStoreConfigurationIncorrectLoggable(Object arg0, Object arg1, Object arg2) {
        return CATALOG.loggableSpi("KeyStoreConfigurationIncorrect", 8, arg0, arg1, arg2);
    }

    /**
     * Zero-argument Loggable at 64, documented in MessageCatalog as info. Each call builds a new
     * CatalogMessage and a new wrapper, so objects from separate calls share nothing. Each log()
     * call on one of them writes it once more.
     */
    public static LoggableMessageSpi getListCredentialsLDAPExcLoggable() {
        return CATALOG.loggableSpi("ListCredentialsLDAPExc", 64);
    }

    public static LoggableMessageSpi getListMappingsGotLDAPExcLoggable() {
        return CATALOG.loggableSpi("ListMappingsGotLDAPExc", 64);
    }

    public static String getLocationNullOrEmpty() {
        return CATALOG.text("LocationNullOrEmpty");
    }

    /**
     * Shares the LocationNullOrEmpty key with the text method above, so the text comes from the
     * same entry. This form adds severity 64 and a write deferred to the caller.
     */
    public static LoggableMessageSpi getLocationNullOrEmptyLoggable() {
        return CATALOG.loggableSpi("LocationNullOrEmpty", 64);
    }

    public static String getManagementOperationUnsupported() {
        return CATALOG.text("ManagementOperationUnsupported");
    }

    public static String getMaxCanNotBeLessThanZero() {
        return CATALOG.text("MaxCanNotBeLessThanZero");
    }

    public static String getMemberCanNotBeNull() {
        return CATALOG.text("MemberCanNotBeNull");
    }

    public static String getMemberCanNotBeParent() {
        return CATALOG.text("MemberCanNotBeParent");
    }

    public static String getMemberNotFound(Object arg0) {
        return CATALOG.text("MemberNotFound", arg0);
    }

    public static String getNoCallbackHdlrSpecified() {
        return CATALOG.text("NoCallbackHdlrSpecified");
    }

    public static String getNoComponentType() {
        return CATALOG.text("NoComponentType");
    }

    public static String getNoRoleNameSupplied() {
        return CATALOG.text("NoRoleNameSupplied");
    }

    public static String getNoSuchCredListCursorAvail() {
        return CATALOG.text("NoSuchCredListCursorAvail");
    }

    /**
     * The two ResourceMapsCursor texts, one keyed by remote user and one by resource ID, are
     * distinct entries, and neither takes an argument.
     */
    public static String getNoSuchResourceMapsCursorRemoteUser() {
        return CATALOG.text("NoSuchResourceMapsCursorRemoteUser");
    }

    public static String getNoSuchResourceMapsCursorResourceID() {
        return CATALOG.text("NoSuchResourceMapsCursorResourceID");
    }

    public static String getNullDataSourceName() {
        return CATALOG.text("NullDataSourceName");
    }

    public static String getNullIllegalReturnNum() {
        return CATALOG.text("NullIllegalReturnNum");
    }

    /**
     * NullObjectReturned has no String method here. Its text is reachable only through
     * getFormattedMessageBody, or through toString, which returns the same string.
     */
    public static LoggableMessageSpi getNullObjectReturnedLoggable(Object arg0, Object arg1) {
        return CATALOG.loggableSpi("NullObjectReturned", 64, arg0, arg1);
    }

    public static String getNullRemoteUserName() {
        return CATALOG.text("NullRemoteUserName");
    }

    public static String getNullResourceName() {
        return CATALOG.text("NullResourceName");
    }

    public static String getNullUserName() {
        return CATALOG.text("NullUserName");
    }

    public static String getPKICredMapperInitFailed(Object arg0) {
        return CATALOG.text("PKICredMapperInitFailed", arg0);
    }

    /**
     * Like NullObjectReturned, this key exists in this class only in Loggable form, at severity
     * 64.
     */
    public static LoggableMessageSpi getPKIKeystoreLocationNullOrEmptyLoggable() {
        return CATALOG.loggableSpi("PKIKeystoreLocationNullOrEmpty", 64);
    }

    public static String getPKIKeystorePasswordNotCorrect() {
        return CATALOG.text("PKIKeystorePasswordNotCorrect");
    }

    /**
     * Same key as the text method just above. The text method only returns the string, while this
     * one can also be written, at severity 64.
     */
    public static LoggableMessageSpi getPKIKeystorePasswordNotCorrectLoggable() {
        return CATALOG.loggableSpi("PKIKeystorePasswordNotCorrect", 64);
    }

    public static String getParentGroupCanNotBeNull() {
        return CATALOG.text("ParentGroupCanNotBeNull");
    }

    public static String getPasswordCanNotBeNull() {
        return CATALOG.text("PasswordCanNotBeNull");
    }

    public static String getPasswordNotSupplied() {
        return CATALOG.text("PasswordNotSupplied");
    }

    public static String getPolicyRemovalError() {
        return CATALOG.text("PolicyRemovalError");
    }

    /**
     * The LDAP exception Loggables in this run take no arguments, so none of the message objects
     * carries an exception. The LoggerSpi methods that take a Throwable are where one can be
     * attached alongside the message.
     */
    public static LoggableMessageSpi getRemoteUserNameGotLDAPExcLoggable() {
        return CATALOG.loggableSpi("RemoteUserNameGotLDAPExc", 64);
    }

    public static LoggableMessageSpi getRemoteUserPasswordGotLDAPExcLoggable() {
        return CATALOG.loggableSpi("RemoteUserPasswordGotLDAPExc", 64);
    }

    public static LoggableMessageSpi getRemoveUserPasswordCredGotLDAPExcLoggable() {
        return CATALOG.loggableSpi("RemoveUserPasswordCredGotLDAPExc", 64);
    }

    public static LoggableMessageSpi getRemoveUserPwCredMapGotLDAPExcLoggable() {
        return CATALOG.loggableSpi("RemoveUserPwCredMapGotLDAPExc", 64);
    }

    public static String getReqParamNotSuppliedPKIMappingManagementOps() {
        return CATALOG.text("ReqParamNotSuppliedPKIMappingManagementOps");
    }

    public static String getRoleRemovalError() {
        return CATALOG.text("RoleRemovalError");
    }

    public static String getSQLValidationFailed(Object arg0) {
        return CATALOG.text("SQLValidationFailed", arg0);
    }

    /**
     * Severity 64 with one argument, returned unwritten like every Loggable method in this class.
     */
    public static LoggableMessageSpi getSecServiceNotYetInitLoggable(Object arg0) {
        return CATALOG.loggableSpi("SecServiceNotYetInit", 64, arg0);
    }

    /**
     * ServiceNotFound is built at severity 8, documented as error, with two arguments, unlike the
     * info-level SecServiceNotYetInit just above.
     */
    public static LoggableMessageSpi getServiceNotFoundLoggable(Object arg0, Object arg1) {
        return CATALOG.loggableSpi("ServiceNotFound", 8, arg0, arg1);
    }

    public static String getSetKeyPairMap() {
        return CATALOG.text("SetKeyPairMap");
    }

    public static String getSetPublicCertMap() {
        return CATALOG.text("SetPublicCertMap");
    }

    public static LoggableMessageSpi getSetUserPasswordCredGotLDAPExcLoggable() {
        return CATALOG.loggableSpi("SetUserPasswordCredGotLDAPExc", 64);
    }

    public static LoggableMessageSpi getSetUserPasswordCredMapGotLDAPExcLoggable() {
        return CATALOG.loggableSpi("SetUserPasswordCredMapGotLDAPExc", 64);
    }

    public static String getUnableToGetDigest(Object arg0) {
        return CATALOG.text("UnableToGetDigest", arg0);
    }

    public static String getUnableToReadFile(Object arg0) {
        return CATALOG.text("UnableToReadFile", arg0);
    }

    public static String getUnableToRetrieveQuery() {
        return CATALOG.text("UnableToRetrieveQuery");
    }

    public static String getUnexpectedCallbackFound(Object arg0) {
        return CATALOG.text("UnexpectedCallbackFound", arg0);
    }

    public static String getUnexpectedNullVariable(Object arg0) {
        return CATALOG.text("UnexpectedNullVariable", arg0);
    }

    public static String getUnknownTokenType(Object arg0) {
        return CATALOG.text("UnknownTokenType", arg0);
    }

    public static String getUserAlreadyExists(Object arg0) {
        return CATALOG.text("UserAlreadyExists", arg0);
    }

    public static String getUserAlreadyExistsGroup(Object arg0) {
        return CATALOG.text("UserAlreadyExistsGroup", arg0);
    }

    public static String getUserDoesNotExist(Object arg0) {
        return CATALOG.text("UserDoesNotExist", arg0);
    }

    public static String getUserNameCanNotBeNull() {
        return CATALOG.text("UserNameCanNotBeNull");
    }

    public static String getUserNotFound(Object arg0) {
        return CATALOG.text("UserNotFound", arg0);
    }

    public static String getUserOrGroupNotFound(Object arg0) {
        return CATALOG.text("UserOrGroupNotFound", arg0);
    }

    public static String getUsernameNotSupplied() {
        return CATALOG.text("UsernameNotSupplied");
    }

    /**
     * ValidationOldPasswordFailed and ValidationOldPwFailed are distinct keys. Each method reads
     * only its own entry, so their texts need not match.
     */
    public static String getValidationOldPasswordFailed() {
        return CATALOG.text("ValidationOldPasswordFailed");
    }

    public static String getValidationOldPwFailed() {
        return CATALOG.text("ValidationOldPwFailed");
    }

    /**
     * The widest text method here takes five arguments, in order. The array MessageCatalog.text
     * receives always has length five, whichever of the values are null.
     */
    public static String getValueNotFoundResource(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
        return CATALOG.text("ValueNotFoundResource", arg0, arg1, arg2, arg3, arg4);
    }

    /**
     * The WLCPP texts below take one, two or three arguments each. Each method's parameter count
     * alone fixes how many values reach the localizer.
     */
    public static String getWLCPPBasicConstraintsViolatedError(Object arg0, Object arg1, Object arg2) {
        return CATALOG.text("WLCPPBasicConstraintsViolatedError", arg0, arg1, arg2);
    }

    public static String getWLCPPCannotCompleteChain(Object arg0) {
        return CATALOG.text("WLCPPCannotCompleteChain", arg0);
    }

    public static String getWLCPPCertNotCurrentlyValid(Object arg0) {
        return CATALOG.text("WLCPPCertNotCurrentlyValid", arg0);
    }

    public static String getWLCPPDNMismatch(Object arg0, Object arg1) {
        return CATALOG.text("WLCPPDNMismatch", arg0, arg1);
    }

    public static String getWLCPPEncodingError(Object arg0, Object arg1) {
        return CATALOG.text("WLCPPEncodingError", arg0, arg1);
    }

    public static String getWLCPPInvalidKeyError(Object arg0, Object arg1) {
        return CATALOG.text("WLCPPInvalidKeyError", arg0, arg1);
    }

    public static String getWLCPPInvalidSignatureError(Object arg0) {
        return CATALOG.text("WLCPPInvalidSignatureError", arg0);
    }

    public static String getWLCPPMissingBasicConstraintsError(Object arg0) {
        return CATALOG.text("WLCPPMissingBasicConstraintsError", arg0);
    }

    public static String getWLCPPNoDefaultProviderError(Object arg0, Object arg1) {
        return CATALOG.text("WLCPPNoDefaultProviderError", arg0, arg1);
    }

    public static String getWLCPPNoSuchAlgorithmError(Object arg0, Object arg1) {
        return CATALOG.text("WLCPPNoSuchAlgorithmError", arg0, arg1);
    }

    public static String getWLCPPUnsupportedCriticalExtensionError(Object arg0, Object arg1) {
        return CATALOG.text("WLCPPUnsupportedCriticalExtensionError", arg0, arg1);
    }

    public static String getWebLogicCertPathProviderIllegalCertPathSelector() {
        return CATALOG.text("WebLogicCertPathProviderIllegalCertPathSelector");
    }

    public static String getWildcardCanNotBeNull() {
        return CATALOG.text("WildcardCanNotBeNull");
    }

    /**
     * Text form of WrongKeyStoreConfiguration; the Loggable method below reads the same key with
     * the same argument.
     */
    public static String getWrongKeyStoreConfiguration(Object arg0) {
        return CATALOG.text("WrongKeyStoreConfiguration", arg0);
    }

    /**
     * Built at severity 64, whereas the KeyStoreConfigurationIncorrect Loggable uses 8. The two
     * keystore configuration messages therefore carry different severities when written.
     */
    public static LoggableMessageSpi getWrongKeyStoreConfigurationLoggable(Object arg0) {
        return CATALOG.loggableSpi("WrongKeyStoreConfiguration", 64, arg0);
    }

    /**
     * First of the immediate-write methods. MessageCatalog.log builds a CatalogMessage at severity
     * 8, hands it to the logger looked up on this call under the catalog's logger name, and
     * returns the key string, not the formatted text.
     */
    public static String logAuditProviderFailedToRegisterOnMBean(Object arg0) {
        return CATALOG.log("AuditProviderFailedToRegisterOnMBean", 8, arg0);
    }

    /**
     * Written at once at severity 8. The caller gets only the key back, so the message text cannot
     * be recovered from this method's result.
     */
    public static String logCertificateChainNoV1CAFailure(Object arg0) {
        return CATALOG.log("CertificateChainNoV1CAFailure", 8, arg0);
    }

    /**
     * Written at once at severity 64. The Loggable method after it reads the same key but leaves
     * the write to the caller.
     */
    public static String logCouldNotGenerateSAMLAssertion(Object arg0, Object arg1) {
        return CATALOG.log("CouldNotGenerateSAMLAssertion", 64, arg0, arg1);
    }

    public static LoggableMessageSpi logCouldNotGenerateSAMLAssertionLoggable(Object arg0) {
        return CATALOG.loggableSpi("CouldNotGenerateSAMLAssertion", 64, arg0);
    }

    /**
     * Deferred at severity 8 with one argument. This class has no immediate-write method for
     * CredMapperUnexpectedException.
     */
    public static LoggableMessageSpi logCredMapperUnexpectedExceptionLoggable(Object arg0) {
        return CATALOG.loggableSpi("CredMapperUnexpectedException", 8, arg0);
    }

    /**
     * Five arguments go to the message unchanged and in order. Since every parameter is Object,
     * boxed primitives and nulls are accepted, and the write happens before the key is returned.
     */
    public static String logDefaultCredentialMapperGetCredentialsFailure(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
        return CATALOG.log("DefaultCredentialMapperGetCredentialsFailure", 8, arg0, arg1, arg2, arg3, arg4);
    }

    /**
     * DuplicateLDAPEntryForProvider here and ModifiedLDAPEntryForProvider below are both written
     * at 64, each with three arguments.
     */
    public static String logDuplicateLDAPEntryForProvider(Object arg0, Object arg1, Object arg2) {
        return CATALOG.log("DuplicateLDAPEntryForProvider", 64, arg0, arg1, arg2);
    }

    /**
     * Immediate write at severity 8 of FailedToReadCredentialResource; the Loggable method below
     * reads the same bundle entry.
     */
    public static String logFailedToReadCredentialResource(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        return CATALOG.log("FailedToReadCredentialResource", 8, arg0, arg1, arg2, arg3, arg4, arg5);
    }

    /**
     * Deferred counterpart, using the same key at the same severity 8, returned unwritten.
     */
    public static LoggableMessageSpi logFailedToReadCredentialResourceLoggable(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
        return CATALOG.loggableSpi("FailedToReadCredentialResource", 8, arg0, arg1, arg2, arg3, arg4);
    }

    public static String logModifiedLDAPEntryForProvider(Object arg0, Object arg1, Object arg2) {
        return CATALOG.log("ModifiedLDAPEntryForProvider", 64, arg0, arg1, arg2);
    }

    /**
     * PKIProviderKeyStoreDoesntExist exists here only as a Loggable, at 64.
     */
    public static LoggableMessageSpi logPKIProviderKeyStoreDoesntExistLoggable(Object arg0) {
        return CATALOG.loggableSpi("PKIProviderKeyStoreDoesntExist", 64, arg0);
    }

    public static String logSAMLAuthFilterThrowable(Object arg0, Object arg1) {
        return CATALOG.log("SAMLAuthFilterThrowable", 64, arg0, arg1);
    }

    /**
     * SAMLProviderBadParam and SAMLProviderBadParamContext below are different keys. Choosing
     * between them chooses a different bundle entry, not just extra arguments.
     */
    public static String logSAMLProviderBadParam(Object arg0, Object arg1, Object arg2, Object arg3) {
        return CATALOG.log("SAMLProviderBadParam", 64, arg0, arg1, arg2, arg3);
    }

    public static String logSAMLProviderBadParamContext(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
        return CATALOG.log("SAMLProviderBadParamContext", 64, arg0, arg1, arg2, arg3, arg4);
    }

    /**
     * Deferred write of the SAMLProviderBadParam entry, at the same severity 64 as the immediate
     * method.
     */
    public static LoggableMessageSpi logSAMLProviderBadParamLoggable(Object arg0, Object arg1, Object arg2) {
        return CATALOG.loggableSpi("SAMLProviderBadParam", 64, arg0, arg1, arg2);
    }

    public static String logSAMLProviderBadUpdate(Object arg0, Object arg1) {
        return CATALOG.log("SAMLProviderBadUpdate", 64, arg0, arg1);
    }

    /**
     * Deferred form of SAMLProviderBadUpdate at 64, built now but written only through log().
     */
    public static LoggableMessageSpi logSAMLProviderBadUpdateLoggable(Object arg0) {
        return CATALOG.loggableSpi("SAMLProviderBadUpdate", 64, arg0);
    }

    /**
     * The init failures, this one and SAMLProviderInitXMLFail, are written at 8, while
     * SAMLProviderInitialized below is written at 64.
     */
    public static String logSAMLProviderInitException(Object arg0, Object arg1, Object arg2) {
        return CATALOG.log("SAMLProviderInitException", 8, arg0, arg1, arg2);
    }

    public static String logSAMLProviderInitXMLFail(Object arg0, Object arg1, Object arg2) {
        return CATALOG.log("SAMLProviderInitXMLFail", 8, arg0, arg1, arg2);
    }

    /**
     * Deferred form of SAMLProviderInitXMLFail, keeping severity 8.
     */
    public static LoggableMessageSpi logSAMLProviderInitXMLFailLoggable(Object arg0, Object arg1) {
        return CATALOG.loggableSpi("SAMLProviderInitXMLFail", 8, arg0, arg1);
    }

    /**
     * Written at 64; the method returns the key SAMLProviderInitialized, not the text.
     */
    public static String logSAMLProviderInitialized(Object arg0, Object arg1) {
        return CATALOG.log("SAMLProviderInitialized", 64, arg0, arg1);
    }

    /**
     * SAMLProviderMissingParam and SAMLProviderMissingParamContext below are separate keys, both
     * written at 64.
     */
    public static String logSAMLProviderMissingParam(Object arg0, Object arg1, Object arg2) {
        return CATALOG.log("SAMLProviderMissingParam", 64, arg0, arg1, arg2);
    }

    public static String logSAMLProviderMissingParamContext(Object arg0, Object arg1, Object arg2, Object arg3) {
        return CATALOG.log("SAMLProviderMissingParamContext", 64, arg0, arg1, arg2, arg3);
    }

    /**
     * Immediate write of SAMLProviderNullArg at 64; the Loggable method after it reads the same
     * key.
     */
    public static String logSAMLProviderNullArg(Object arg0, Object arg1, Object arg2) {
        return CATALOG.log("SAMLProviderNullArg", 64, arg0, arg1, arg2);
    }

    /**
     * Deferred form of SAMLProviderNullArg at 64, returned unwritten.
     */
    public static LoggableMessageSpi logSAMLProviderNullArgLoggable(Object arg0, Object arg1) {
        return CATALOG.loggableSpi("SAMLProviderNullArg", 64, arg0, arg1);
    }

    /**
     * Writes StackTrace at 64, with its two arguments handed over as plain objects. Nothing in
     * this class extracts or formats a stack trace from them; that is left to the bundle text and
     * the localizer.
     */
    public static String logStackTrace(Object arg0, Object arg1) {
        return CATALOG.log("StackTrace", 64, arg0, arg1);
    }

    /**
     * Written at once at severity 8, documented as error; the key is returned.
     */
    public static String logUnableToGenerateSAMLAssertion(Object arg0, Object arg1, Object arg2) {
        return CATALOG.log("UnableToGenerateSAMLAssertion", 8, arg0, arg1, arg2);
    }

    /**
     * A text-only method that sits after the log methods. Like every get method here that returns
     * String, it writes nothing.
     */
    public static String getUserDenied(Object arg0) {
        return CATALOG.text("UserDenied", arg0);
    }
}
