package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import java.text.MessageFormat;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import weblogic.security.SecurityLogger;
import weblogic.security.auth.callback.IdentityDomainNames;
import weblogic.security.auth.callback.IdentityDomainUserCallback;
import weblogic.security.spi.VirtualUserHandler;

/**
 * Callback handler used by Virtual User Service to handle {@link VirtualUserCallback}, 
 * {@link javax.security.auth.callback.NameCallback}, and {@link IdentityDomainUserCallback}. 
 * <P>
 * If any other callbacks is encountered an {@link UnsupportedCallbackException} is 
 * thrown.
 */
final class VirtualUserCallbackHandlerImpl implements CallbackHandler, VirtualUserHandler {
    /**
     * Stays null when the constructor gets a null logger; every debug call checks for null first.
     */
    private LoggerSpi logger = null;
    private final SubjectComponentData subjectComponentData;
    private final boolean virtualUserAllowed;

    /**
     * Construct a <code>VirtualUserCallbackHandlerImpl</code>. Handles VirtualUserCallback,
     * NameCallback and IdentityDomainUserCallback.
     * @param subjectComponentData The SubjectComponentData needed to fulfill virtual user callbacks.
     * @param virtualUserAllowed True if users are allowed to login virtually or false otherwise.
     * @param logger Logger to use, may be <code>null</code>.
     */
    public VirtualUserCallbackHandlerImpl(SubjectComponentData subjectComponentData, boolean virtualUserAllowed, LoggerSpi logger ) {
        this.subjectComponentData = subjectComponentData;
        this.virtualUserAllowed = virtualUserAllowed;
        this.logger = logger;
    }   

    /**
     * @param callbacks See {@link javax.security.auth.callback.CallbackHandler#handle}.
     *        The {@link VirtualUserCallback} and {@link javax.security.auth.callback.NameCallback}
     *        and {@link weblogic.security.auth.callback.IdentityDomainUserCallback}s are handled.
     * @throws UnsupportedCallbackException when an unsupported Callback is encountered.
     */
    @Override
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        // The first unsupported callback throws, so callbacks earlier in the array have already
        // been filled in when that happens.
        for (int i=0; i<callbacks.length; i++) {  
            // A null element matches none of the instanceof tests and ends up in the final else
            // branch.
            if (callbacks[i] instanceof NameCallback) {
                NameCallback cb = (NameCallback) callbacks[i];
                String userName = null;
                // If we have subject data, then set the NameCallback user name 
                if (null != subjectComponentData) { 
                    userName = subjectComponentData.getUserName();
                }
                // Without subject data the name is still set, to null.
                cb.setName(userName);
                if (null != logger && logger.isDebugEnabled()) {
                    logger.debug(MessageFormat.format("{0} handling callback {1}, NameCallback userName={2}",
                            getClass().getName(), i, userName));
                }
            } else if (callbacks[i] instanceof VirtualUserCallback) {
                VirtualUserCallback cb = (VirtualUserCallback) callbacks[i];
                // Passes subject data through even when it is null;
                // VirtualUserLoginModuleImpl.login rejects a null value after checking the allow
                // flag.
                cb.setSubjectComponentData(subjectComponentData); 
                // The flag is copied on every call, so the login module decides to ignore or
                // proceed from the value this handler was built with.
                cb.setAllowVirtualUser(virtualUserAllowed);
                if (null != logger && logger.isDebugEnabled()) {
                    logger.debug(MessageFormat.format("{0} handling callback {1}, VirtualUserCallback subjectComponentData={2} "+
                                 "virtualUserAllowed={3}",
                              getClass().getName(), i, subjectComponentData, virtualUserAllowed));
                }
            } else if (callbacks[i] instanceof IdentityDomainUserCallback) {
                IdentityDomainUserCallback cb = (IdentityDomainUserCallback) callbacks[i];
                String userName = null;
                String identityDomain = null;
                // If we have subject data, then set the IdentityDomainUserCallback user name, 
                // and if set, the identity domain.
                if (null != subjectComponentData) {
                    userName = subjectComponentData.getUserName(); 
                    // The identity domain is read only when it is marked as set; otherwise it
                    // stays null, whatever getIdentityDomain would return.
                    if (subjectComponentData.isIdentityDomainSet()) {
                        identityDomain = subjectComponentData.getIdentityDomain();
                    }
                }
                // Built even when both parts are null, so the callback always receives a non-null
                // IdentityDomainNames.
                IdentityDomainNames iddNames = new IdentityDomainNames(userName, identityDomain);
                cb.setUser(iddNames);
                if (null != logger && logger.isDebugEnabled()) {
                    logger.debug(MessageFormat.format("{0} handling callback {1}, IdentityDomainUserCallback "+
                                    "userName={2}", getClass().getName(), i, iddNames.toString()));
                }
            } else {
                if (null != logger && logger.isDebugEnabled()) {
                    String unknownCallbackName;
                    // Needed because a null array element reaches this branch, and calling
                    // getClass on it would throw NullPointerException.
                    if (null != callbacks[i]) {
                        unknownCallbackName = callbacks[i].getClass().getName();
                    } else {
                        unknownCallbackName = "null";
                    } 
                    logger.debug(MessageFormat.format("{0} handling callback {1}, unsupported callback {2}",
                                  getClass().getName(), i, unknownCallbackName));
                }
                // The exception carries the offending callback, possibly null, so callers can tell
                // which one was refused.
                throw new UnsupportedCallbackException(callbacks[i],
                        SecurityLogger.getUnrecognizedIACallback());
            }            
        }
    }

    public boolean isVirtualUserAllowed() {
       return virtualUserAllowed; 
    }
}
