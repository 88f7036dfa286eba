package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.utils.ExceptionHandler;
import com.bea.common.security.utils.UsernameUtils;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import weblogic.security.principal.PrincipalFactory;
import weblogic.security.principal.WLSPrincipal;
import weblogic.security.service.InvalidParameterException;

/**
 * Login module used for virtual user login.
 */

public final class VirtualUserLoginModuleImpl implements LoginModule {

    /**
     * Lifecycle state: login sets succeeded, commit sets commitSucceeded, and logout clears both
     * together with the user, groups and subject data.
     */
    private Subject subject = null;
    private CallbackHandler callbackHandler = null;
    private LoggerSpi logger = null;
    private boolean succeeded = false;
    private boolean commitSucceeded = false;
    private WLSPrincipal wlsUser = null;
    private Set<WLSPrincipal> wlsGroups = null;
    private SubjectComponentData subjectComponentData = null;
    private List<String> identityDomains;
    private boolean isIdentityDomainConfigured;
    private PrincipalFactory factory = null;
    /**
     * Options key for a List of identity domain names; initialize casts the value to List.
     */
    static final String OPTIONKEY_IDENTITYDOMAINS = "IdentityDomains";

    /**
     * A null logger is allowed, so every debug path goes through this check.
     */
    private boolean isDebugLoggerEnabled() {
        return null != logger && logger.isDebugEnabled();
    }

    /**
     * Helper method for logging a debug message. A debug message is logged
     * only if the logger has debug logging enabled.
     * @param msgPattern MessageFormat pattern for composing losg message,
     *                   should never be null.
     * @param arguments Objects to plug into pattern to compose log message.
     */
    private final void logDebug(String msgPattern, Object... arguments) {
        if (isDebugLoggerEnabled()) {
            String msg = "VirtualUserLoginModuleImpl: " + MessageFormat.format(msgPattern, arguments);
            logger.debug(msg);
        }
    }
    /**
     * Helper method for logging a debug message. A debug message is logged
     * only if the logger has debug logging enabled.
     * @param e Exception to include in log message
     * @param msgPattern MessageFormat pattern for composing losg message,
     *                   should never be null.
     * @param arguments Objects to plug into pattern to compose log message.
     */
    private final void logDebug(Throwable e, String msgPattern, Object... arguments) {
        if (isDebugLoggerEnabled()) {
            String msg = "VirtualUserLoginModuleImpl: " + MessageFormat.format(msgPattern, arguments);
            logger.debug(msg, e);
        }
    }
    /**
     * Handle the VirtualUserCallback.
     * @return VirtualUserCallback object contain data needed for a virtual user login,
     *         or null if the Callback is not handled.
     * @throws LoginException if there is a failure.
     */
    private VirtualUserCallback handleVirtualUserCallback() throws LoginException {

        // The handler gets a single VirtualUserCallback, so a refusal can only name that callback.
        Callback[] callbacks = new Callback[1];
        callbacks[0] = new VirtualUserCallback();

        try { 
            if (isDebugLoggerEnabled()) {
                logDebug("Calling CallbackHandler with VirtualUserCallback");
            }
            callbackHandler.handle (callbacks);

        } catch (UnsupportedCallbackException uce) {

            // If the CallbackHandler doesn't support the VirtualUserCallback, 
            // then this Login Module cannot process the request, so return null.
            if( uce.getCallback() instanceof VirtualUserCallback) {
                if (isDebugLoggerEnabled()) {
                    logDebug("VirtualUserCallback is not handled by CallbackHandler.");
                }
                return null;
            }

            // Reached only when a different callback object is reported as unsupported, which this
            // module never sent.
            String msg = MessageFormat.format("Unexpected UnsupportedCallbackException with Callback=\"{0}\", "+
                                              "message=\"{1}\".", uce.getCallback(), uce.getMessage());
            if (isDebugLoggerEnabled()) {
                logDebug(msg);
            }

            // Any other Callback is unexpected, so throw an exception
            throw new LoginException(msg);

        } catch (Exception e) {
            // Any other handler failure, runtime exceptions included, becomes a LoginException
            // that keeps only the message.
            logDebug(e, "handleVirtualUserCallback");
            throw new LoginException(e.getMessage());
        }

        // If the CallbackHandler did not throw an exception or handle the callback 
        // as a VirtualUserCallback then throw an exception
        if (!(callbacks[0] instanceof VirtualUserCallback)) {
            // Guards against a handler that put a different object or null into the array slot.
            String callbackClassName = null == callbacks[0] ? "null" : callbacks[0].getClass().getName();
            logDebug("handleVirtualUserCallback: Unexpected callback, expected VirtualUserCallback, actual={0}",
                     callbackClassName);
            throw new LoginException(SecurityLogger.getUnexpectedCallbackFound(callbackClassName));
        }

        // CallbackHandler through VirtualUserCallback has provided the data we needed.
        return (VirtualUserCallback) callbacks[0];
    }

    /*
     * Check to be sure that the username is not null or zero-length.
     */
    private void checkNonEmptyUsername() throws LoginException {
        // Precondition: subjectComponentData is non-null; login checks this before calling.
        String username = subjectComponentData.getUserName(); 	    
        if (username == null || username.equals("")) {
            logDebug("login: Got null or zero-length user name");

            throw new LoginException(SecurityLogger.getUsernameNotSupplied());
        }
    }

    /**
     * Adds groups to the subject.
     * @param groupIDD may be null or an empty string 
     *        if no groups will be added
     */
    private void addGroups(String groupIDD) throws LoginException {
        try { 		
            if (isDebugLoggerEnabled()) {
                logDebug("login: Processing Groups:");
            }

            // A null group set adds no groups.
            Set<String> groups = subjectComponentData.getGroups(); 
            if (groups != null) {
                for (String groupName : groups) {
                    // Null and empty group names are skipped. wlsGroups is created lazily, so it
                    // stays null when no usable name exists, and commit then adds nothing.
                    if (null != groupName && groupName.length() != 0) {
                        if (null == wlsGroups) { 		    
                            wlsGroups = new HashSet<WLSPrincipal>();
                        }
                        // Every group gets the same identity domain as the user, which is "" when
                        // the subject has none.
                        wlsGroups.add(factory.createWLSGroup(groupName, groupIDD));
                    }	
                }
            }
        } catch (InvalidParameterException e) {

            if (isDebugLoggerEnabled()) {
                logDebug(e, "login: Adding Groups");
            }

            // Only a truncated user name goes into the failure message.
            String message = SecurityLogger.getAuthFailedGroupsExc(UsernameUtils.getTruncatedUsername(subjectComponentData.getUserName()), "" + e);

            // The outcome depends on ExceptionHandler; if it returns, login goes on with the
            // groups added so far.
            ExceptionHandler.handleLoginException(logger, message, null);
        }

        if (isDebugLoggerEnabled()) {
            logDebug("login: Processed Groups:");
        }
    }	

    /**
     * Returns a <code>Set</code> containing the user, or <code>null</code> 
     * if there is no user.
     */
    private Set getUserSet() {	
        // Returns null rather than an empty set; commitToSubject and abortFromSubject treat both
        // the same way.
        Set userSet;
        if (wlsUser != null) {
            userSet = new HashSet();
            userSet.add(wlsUser);
        } else {
            userSet = null;
        }
        return userSet;
    }
    /**
     * Commits the data from the appendingSet into the subjectSet.
     * If either set is null or empty, nothing is done.
     * @param setName Name of set for debug messages, unimportant if no
     *                debug loggers are enabled.  If null, converted to
     *                empty string.
     * @param subjectSet Set to append data onto, if null nothing is done.
     * @param appendingSet Source of data to append onto subject, if null or
     *                     empty nothing done.
     */
    private <T> void commitToSubject(String setName, Set<T> subjectSet, 
                                      Set<? extends T> appendingSet) {
        // A null name would otherwise be formatted into debug messages as "null".
        if (null == setName) {
            setName = "";
        }
        if (null == subjectSet) {
            if (isDebugLoggerEnabled()) {
                logDebug("commit: Subject as no set named {0}", setName);
            }
        } else if (null == appendingSet || appendingSet.isEmpty()) {
            if (isDebugLoggerEnabled()) {
                logDebug("commit: no {0} added to subject", setName);
            }
        } else {
            // Set semantics: principals already present are not added a second time.
            subjectSet.addAll(appendingSet);
            if (isDebugLoggerEnabled()) {
                logDebug("commit: {0} added to subject", setName);
            }
        }
    }
    /**
     * Aborts by removing the data in the removingSet from the subjectSet.
     * If either set is null nothing is done.  If the removingSet is
     * empty nothing is removed since nothing was added.
     * @param setName Name of set for debug messages, unimportant if no
     *                debug loggers are enabled.  If null, converted to
     *                empty string.
     * @param subjectSet Set to remove data from, if null nothing is done.
     * @param removingSet Source of data to be removed, if null nothing is done.
     */
    private <T> void abortFromSubject(String setName, Set<T> subjectSet,
                                       Set<? extends T> removingSet) {
        if (null == setName) {
            setName = "";
        }
        if (null == subjectSet) {
            if (isDebugLoggerEnabled()) {
                logDebug("abort: Subject as no set named {0}", setName);
            }
        } else if (null == removingSet || removingSet.isEmpty()) {
            if (isDebugLoggerEnabled()) {
                logDebug("abort: no {0} removed from subject", setName);
            }
        } else {
            // removeAll drops every equal element found in the Subject's set.
            subjectSet.removeAll(removingSet);
            if (isDebugLoggerEnabled()) {
                logDebug("abort: {0} removed from subject", setName);
            }
        }
    }
    
    /**
     * Initialize this LoginModule.
     * @param subject The Subject to authenticate.
     * @param callbackHandler A CallbackHandler for communication with the end user
     *        (prompting for usernames and passwords, for example).
     * @param sharedState Javadoc says, "state shared with other configured LoginModules".
     * @param options Configuration options of this LoginModule.
     */
    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler,
                           Map sharedState, Map options) {

       // Only stores references; the callback handler is not used until login.
       this.subject = subject;
       this.callbackHandler = callbackHandler;
       if (null != options) {
           logger = (LoggerSpi) options.get("LoggerSpi");
           // A non-List value here throws ClassCastException.
           identityDomains = (List)options.get(OPTIONKEY_IDENTITYDOMAINS);
           // An empty list counts as not configured, the same as a missing key.
           isIdentityDomainConfigured = (null != identityDomains && !identityDomains.isEmpty());
       } else {
            identityDomains = null;
            isIdentityDomainConfigured = false;
            logger = null;
       }
       // Fetched here so that login, commit and abort all use one factory.
       factory = PrincipalFactory.getInstance();
   }

   /**
     * Processing for this login method.
     * If a VirtualUserCallback request that is forwarded to the CallbackHandler
     * fails the Login Module will throw an exception.
     * If the login user name is empty or null, or some other data is missing then
     * a LoginException is thrown.
     * Otherwise, the data supplied by the Callback will be used to generate the logged in user and groups.
     * @return True if the virtual user and groups are logged in, false if they cannot be logged in due
     *         to configuration or identity domain.
     * @see javax.security.auth.spi.LoginModule#login
     * @throws LoginException when the VirtualUserCallback must be handled but fails.
     */
    @Override
    public boolean login() throws LoginException {

        //(No callback prompt in this login module)
        if (callbackHandler == null) {
            // A missing handler is a hard failure, unlike an unsupported callback, which only
            // makes this module be ignored.
            logDebug("login: No callback handler");
            throw new LoginException(SecurityLogger.getNoCallbackHdlrSpecified());
        }

        VirtualUserCallback virtualUserCallBack = handleVirtualUserCallback(); 

        if (null == virtualUserCallBack) {
            // A null return value indicates that the callback handler does not
            // handle the VirtualUserCallback, so this LoginModule is ignored.
            if (isDebugLoggerEnabled()) {
                logDebug("Ignoring login, {0} not supported by {1}", VirtualUserCallback.class.getName(),
                     callbackHandler.getClass().getName());
            }
            return false;
        }

        // Checked before the null test on subject data, so a disallowed login is ignored even when
        // no data came back.
        if (!virtualUserCallBack.isAllowVirtualUser()) {
            // Virtual user logins are not allowed, so ignore this login.
            if (isDebugLoggerEnabled()) {
                logDebug("Ignoring login, virtual users are not allowed.");
            }
            return false;
        }

        subjectComponentData = virtualUserCallBack.getSubjectComponentData();
        if (isDebugLoggerEnabled()) {
            logDebug("login: Received subject component data: {0}", subjectComponentData); 
        } 

        if (null == subjectComponentData) {
            throw new LoginException("Callback handler did not populate subject component data.");
        }

        // Read without checking isIdentityDomainSet; each test below checks that flag, null and ""
        // itself.
        String subjectIdd = subjectComponentData.getIdentityDomain();

        // Four outcomes. Domains configured and the subject's domain is listed: proceed.
        // Configured but the subject has no domain: ignore. Not configured but the subject has a
        // domain: ignore. Neither: proceed. Returning false means ignore, not fail.
        if (isIdentityDomainConfigured) {
            /*
             * If configured with IDDs, then the subject must have an IDD set
             * that matches one of them.
             */
            if (!subjectComponentData.isIdentityDomainSet() || null == subjectIdd || subjectIdd.isEmpty()) {
                if (isDebugLoggerEnabled()) {
                    logDebug(SecurityLogger.getIdentityDomainIgnored(
                        null != identityDomains ? identityDomains.toString() : null, subjectIdd) +
                        ". The Virtual User Login Module is configured with IDDs, but subject has no IDD.");
                }
                return false;
            } else if (!identityDomains.contains(subjectIdd)) {
                if (isDebugLoggerEnabled()) {
                    logDebug(SecurityLogger.getIdentityDomainIgnored(
                                null != identityDomains ? identityDomains.toString() : null, subjectIdd) +
                            ". The Virtual User Login Module is configured with IDDs, but subject IDD does not match any.");
                }
                return false;
            }
        } else if (subjectComponentData.isIdentityDomainSet() && null != subjectIdd && !subjectIdd.isEmpty()) {
            /*
             * If not configured with IDDs, then the subject must not have an IDD set.
             */
            if (isDebugLoggerEnabled()) {
                logDebug(SecurityLogger.getIdentityDomainIgnored(
                           null != identityDomains ? identityDomains.toString() : null, subjectIdd) +
                       ". The Virtual User Login Module is not configured with IDDs, but subject has IDD.");
            }
            return false;
        }

        // Check that the user name is valid
        checkNonEmptyUsername();

        // Use the IDD from the Callback if it is set and not empty
        String userIDD = ((subjectComponentData.isIdentityDomainSet()) && (null != subjectIdd) && (!subjectIdd.isEmpty())) ?
            subjectIdd : "";
        
        // Create the user and add groups
        wlsUser = factory.createWLSUser(subjectComponentData.getUserName(), userIDD);
        // Pass userIDD rather than subjectIdd so that groups and user share the same "" fallback.
        addGroups(userIDD);

        // Set only after the user and groups are created; an exception before this leaves it
        // false, so commit adds nothing.
        succeeded = true;

        if (isDebugLoggerEnabled()) {
            logDebug("login: login succeeded for username {0}",subjectComponentData.getUserName());
            if(null != subjectIdd && !subjectIdd.isEmpty()){
                logDebug("login: subject identity domain: " + subjectIdd);
            }
        }
    
        return succeeded;
    }

    /**
     * Try to commit after login succeeds
     */
    @Override
    public boolean commit() throws LoginException {

        // Only a successful login commits; any other state clears its partial results and returns
        // false.
        if (succeeded) {

            if (isDebugLoggerEnabled()) {
                logDebug("commit: login succeeded, committing");
            }

            // Commit everything returned by the CallbackHandler to the Subject
            commitSucceeded = true;
            // commitSucceeded is already true at this point, so if one of these adds throws, abort
            // still removes what was added.
            commitToSubject("user", subject.getPrincipals(), getUserSet());
            commitToSubject("groups", subject.getPrincipals(), wlsGroups);
            // subjectComponentData is non-null here, because login sets succeeded only after its
            // null check passed.
            commitToSubject("additional principals", subject.getPrincipals(), subjectComponentData.getPrincipals());
            commitToSubject("private credentials", subject.getPrivateCredentials(), subjectComponentData.getPrivateCredentials());
            commitToSubject("public credentials", subject.getPublicCredentials(), subjectComponentData.getPublicCredentials());

            if (isDebugLoggerEnabled()) logDebug("commit: committed");
            return true;

        } else {
            wlsUser = null;
            wlsGroups = null;
            subjectComponentData = null;
            
            if (isDebugLoggerEnabled()) {
                logDebug("commit: login did not succeed, clearing subject component data.");
            }
            return false;
        }
    }

    /**
     * Abort after the login method throws a LoginException or after this commit method throws
     * a LoginException.
     */
    @Override
    public boolean abort() throws LoginException {

        if (isDebugLoggerEnabled()) logDebug("abort: aborting");

        // False tells the caller this module took no part in the login.
        if (!succeeded) {
            if (isDebugLoggerEnabled()) {
                logDebug("abort: login failed, nothing to abort.");
            }
            return false;

        } else if (commitSucceeded) {

            // Remove what this Login Module added to the subject
            abortFromSubject("user", subject.getPrincipals(), getUserSet());
            abortFromSubject("groups", subject.getPrincipals(), wlsGroups);
            abortFromSubject("additional principals", subject.getPrincipals(), subjectComponentData.getPrincipals());
            abortFromSubject("private credentials", subject.getPrivateCredentials(), subjectComponentData.getPrivateCredentials());
            abortFromSubject("public credentials", subject.getPublicCredentials(), subjectComponentData.getPublicCredentials());

         } 

         // Runs for both a committed and an uncommitted success, so abort always leaves the module
         // state cleared.
         logout();

         if (isDebugLoggerEnabled()) {
            logDebug("abort: aborted");
        }

        return true;
    }

    /**
     * Log out the Subject.
     * @return true always.
     */
    @Override
    public boolean logout() throws LoginException {

        if (isDebugLoggerEnabled()) logDebug("logout: logging out");
        // Clears only this module's state; principals and credentials stay in the Subject unless
        // abort removed them first.
        succeeded = false;
        commitSucceeded = false;
        wlsUser = null;
        wlsGroups = null;
        subjectComponentData = null;
        if (isDebugLoggerEnabled()) {
            logDebug("logout: logged out");
        }
        return true;
    }
}
