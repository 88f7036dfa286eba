/*
 * Turns message keys and arguments into text through one MessageCatalog shared by every method.
 * Each method is a single delegation: the get methods without the Loggable suffix call text, every
 * method ending in Loggable calls loggable, and the other log methods call log. The loggable and
 * log calls also pass a fixed number, 8 or 64, ahead of the arguments. Beyond that number and the
 * arguments, only the key differs between methods, and the class keeps no state besides the
 * catalog.
 */
package weblogic.security;

import weblogic.logging.Loggable;
import com.bea.common.security.MessageCatalog;

/**
 * Message catalog of the security providers: each get method returns a message's text with its
 * arguments, each log method writes it to the "weblogic.security.SecurityLogger" logger and returns its key, and each
 * Loggable method returns it unlogged. The texts are in the weblogic.security.SecurityLogLocalizer bundle.
 */
public class SecurityLogger {
    /**
     * Built once when the class is loaded, so it is ready before any method runs; the first name
     * is the logger's, the second the bundle holding the texts, and this class's own loader goes
     * along with them.
     */
    private static final MessageCatalog CATALOG = new MessageCatalog("weblogic.security.SecurityLogger", "weblogic.security.SecurityLogLocalizer", SecurityLogger.class.getClassLoader());

    /**
     * AdvanceError, CloseError and HaveCurrentError share this shape: one argument, the fixed
     * value 8, and a Loggable handed back to the caller instead of a String.
     */
    public static Loggable getAdvanceErrorLoggable(Object arg0) {
        return CATALOG.loggable("AdvanceError", 8, arg0);
    }

    public static String getAppVersionCreatePolicyError(Object arg0) {
        // Arguments reach text in the order they are received; the method adds nothing of its own
        // to them.
        return CATALOG.text("AppVersionCreatePolicyError", arg0);
    }

    public static String getAppVersionCreateRoleError(Object arg0) {
        return CATALOG.text("AppVersionCreateRoleError", arg0);
    }

    public static String getApplicationInformationNotSupplied() {
        // Keys without arguments call text with the key alone, so the result depends on the key
        // only.
        return CATALOG.text("ApplicationInformationNotSupplied");
    }

    public static String getClientNotTrusted(Object arg0) {
        return CATALOG.text("ClientNotTrusted", arg0);
    }

    public static Loggable getCloseErrorLoggable(Object arg0) {
        return CATALOG.loggable("CloseError", 8, arg0);
    }

    public static String getCouldNotCreateMapper() {
        return CATALOG.text("CouldNotCreateMapper");
    }

    public static String getDefRoleMapImplNoSearchResults() {
        return CATALOG.text("DefRoleMapImplNoSearchResults");
    }

    public static Loggable getDefRoleMapImplSearchFailedLoggable(Object arg0) {
        // Unlike DefRoleMapImplNoSearchResults above, which only returns text, this key comes back
        // as a Loggable with one argument and the value 8.
        return CATALOG.loggable("DefRoleMapImplSearchFailed", 8, arg0);
    }

    public static String getDefRoleMapperInitFailed(Object arg0) {
        return CATALOG.text("DefRoleMapperInitFailed", arg0);
    }

    public static String getDeployHandleNotSupplied() {
        return CATALOG.text("DeployHandleNotSupplied");
    }

    public static String getDigestAuthenticationDisabled(Object arg0) {
        return CATALOG.text("DigestAuthenticationDisabled", arg0);
    }

    public static String getFailedToCreateResource() {
        return CATALOG.text("FailedToCreateResource");
    }

    public static String getFailedToCreateRole() {
        return CATALOG.text("FailedToCreateRole");
    }

    public static String getFailedToSetResource() {
        return CATALOG.text("FailedToSetResource");
    }

    public static String getFailedToSetRoleExpr() {
        return CATALOG.text("FailedToSetRoleExpr");
    }

    public static Loggable getHaveCurrentErrorLoggable(Object arg0) {
        return CATALOG.loggable("HaveCurrentError", 8, arg0);
    }

    public static String getIAJWTTokenFailedPassSignatureVerify() {
        return CATALOG.text("IAJWTTokenFailedPassSignatureVerify");
    }

    public static String getIAJWTTokenWrongType() {
        return CATALOG.text("IAJWTTokenWrongType");
    }

    public static String getIATokenCanNotBeNull() {
        return CATALOG.text("IATokenCanNotBeNull");
    }

    public static String getIATypeCanNotBeNull() {
        return CATALOG.text("IATypeCanNotBeNull");
    }

    public static String getIATypeNotConfigured(Object arg0) {
        return CATALOG.text("IATypeNotConfigured", arg0);
    }

    public static String getInvalidJWTToken() {
        return CATALOG.text("InvalidJWTToken");
    }

    public static String getNoMappingForUsername() {
        return CATALOG.text("NoMappingForUsername");
    }

    public static String getNoRoleNameSupplied() {
        return CATALOG.text("NoRoleNameSupplied");
    }

    public static String getNullHelper() {
        return CATALOG.text("NullHelper");
    }

    public static String getPolicyRemovalError() {
        return CATALOG.text("PolicyRemovalError");
    }

    public static String getRoleRemovalError() {
        return CATALOG.text("RoleRemovalError");
    }

    public static String getTokenNotTypeAU(Object arg0) {
        return CATALOG.text("TokenNotTypeAU", arg0);
    }

    public static String getTokenNotTypeUsername(Object arg0, Object arg1, Object arg2) {
        // The only method with three arguments; they are passed as arg0, arg1, arg2 in that order,
        // so swapping them at a call site changes which value lands where in the message.
        return CATALOG.text("TokenNotTypeUsername", arg0, arg1, arg2);
    }

    public static String getUnableToConnectLDAP(Object arg0) {
        return CATALOG.text("UnableToConnectLDAP", arg0);
    }

    public static String getUnableToVerify(Object arg0) {
        return CATALOG.text("UnableToVerify", arg0);
    }

    public static String getUnableToVerifyExpired(Object arg0) {
        return CATALOG.text("UnableToVerifyExpired", arg0);
    }

    public static String getUnableToVerifyUsernameToken(Object arg0) {
        return CATALOG.text("UnableToVerifyUsernameToken", arg0);
    }

    public static String getUnknownIdentityAssertionType(Object arg0) {
        return CATALOG.text("UnknownIdentityAssertionType", arg0);
    }

    public static String getUnknownResourceType(Object arg0) {
        return CATALOG.text("UnknownResourceType", arg0);
    }

    public static String getUnrecognizedIACallback() {
        return CATALOG.text("UnrecognizedIACallback");
    }

    public static String getUserNameMapperNotConfig() {
        return CATALOG.text("UserNameMapperNotConfig");
    }

    public static Loggable logDigestDataSourceCreateErrorLoggable(Object arg0, Object arg1) {
        // Despite the log prefix, this method and the next return a Loggable from loggable rather
        // than calling log; this one passes 8, the next 64, each with two arguments.
        return CATALOG.loggable("DigestDataSourceCreateError", 8, arg0, arg1);
    }

    public static Loggable logDigestDataSourceNoConnectionLoggable(Object arg0, Object arg1) {
        return CATALOG.loggable("DigestDataSourceNoConnection", 64, arg0, arg1);
    }

    public static String logDigestDataSourceNotFound(Object arg0) {
        // From here on the methods call log and return its String; this one and
        // DigestReplayDetectionFailed pass 8, while DigestDataSourceNotInitialized,
        // DigestReplayAttackOccurred and StackTrace pass 64.
        return CATALOG.log("DigestDataSourceNotFound", 8, arg0);
    }

    public static String logDigestDataSourceNotInitialized(Object arg0, Object arg1) {
        return CATALOG.log("DigestDataSourceNotInitialized", 64, arg0, arg1);
    }

    public static String logDigestReplayAttackOccurred(Object arg0, Object arg1) {
        return CATALOG.log("DigestReplayAttackOccurred", 64, arg0, arg1);
    }

    public static String logDigestReplayDetectionFailed(Object arg0, Object arg1) {
        return CATALOG.log("DigestReplayDetectionFailed", 8, arg0, arg1);
    }

    public static String logStackTrace(Object arg0) {
        // StackTrace takes one argument, whatever the caller hands in, and passes it to log
        // unchanged with 64.
        return CATALOG.log("StackTrace", 64, arg0);
    }
}
