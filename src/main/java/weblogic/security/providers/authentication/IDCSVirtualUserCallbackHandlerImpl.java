package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import java.text.MessageFormat;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import weblogic.security.WLSPrincipals;
import weblogic.security.auth.callback.IdentityDomainNames;
import weblogic.security.auth.callback.IdentityDomainUserCallback;
import weblogic.security.spi.VirtualUserHandler;

/**
 * JAAS Callback handler that supplies the IDCS data of a user
 * after an IDCS authentication has been performed.
 * This handler class will interpret the following callbacks:
 *
 * <ul>
 * <li><strong>javax.security.auth.callback.NameCallback</strong> -
 * The user name is returned as the name value, or the anonymous
 * user name if none is known.</li>
 * 
 * <li><strong>weblogic.security.auth.callback.IdentityDomainUserCallback</strong> -
 * The user name and the tenant of the user are returned.</li>
 *
 * <li><strong>weblogic.security.providers.authentication.IDCSVirtualUserCallback</strong> -
 * The IDCS subject data of the user and whether a virtual user is allowed
 * are returned.</li>
 * </ul>
 * 
 * Any other callback is rejected with an UnsupportedCallbackException.
 */
final class IDCSVirtualUserCallbackHandlerImpl implements CallbackHandler, VirtualUserHandler {
                                      
    private LoggerSpi logger = null;
    private final IDCSSubjectComponentData subjectComponentData;
    private final boolean virtualUserAllowed;

    /**
     * Create a new instance of the callback handler.
     * @param subjectComponentData the IDCS data for this user
     * @param virtualUserAllowed whether or not the virtual user is allowed
     * @param logger the logger used to log the message
     */
    public IDCSVirtualUserCallbackHandlerImpl(final IDCSSubjectComponentData subjectComponentData,
                                              final boolean virtualUserAllowed, final LoggerSpi logger) {
        this.subjectComponentData = subjectComponentData;
        this.virtualUserAllowed = virtualUserAllowed;
        this.logger = logger;
    }

    /**
     * Handle the NameCallback, IDCSVirtualUserCallback and IdentityDomainUserCallback callbacks.
     * @param callbacks the callbacks to be handled
     * @throws UnsupportedCallbackException when a callback other than one of the supported
     *                                      callbacks is encountered.
     */
    public void handle(Callback[] callbacks)
    throws UnsupportedCallbackException {
        // Callbacks are handled in array order. An unsupported callback throws at once, after the
        // earlier callbacks have already been filled in.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof NameCallback) {
                NameCallback cb = (NameCallback) callbacks[i];
                String userName = null;
                // With no subject data, the name stays null. The anonymous name is used only when
                // data exists but holds no user name.
                if (null != subjectComponentData) {
                    userName = subjectComponentData.getUserName();
                    if (userName == null) {
                        userName = WLSPrincipals.getAnonymousUsername();
                    }
                }
                cb.setName(userName);

                if (null != logger && logger.isDebugEnabled()) {
                    logger.debug(
                        MessageFormat.format("{0} handling callback {1}, NameCallback userName={2}",
                                             this.getClass().getName(), i, userName));
                }
            } else if (callbacks[i] instanceof IDCSVirtualUserCallback) {
                IDCSVirtualUserCallback cb = (IDCSVirtualUserCallback)callbacks[i];
                // The constructor flag is passed, not the result of isVirtualUserAllowed. A filter
                // in the subject data therefore does not change what this callback receives.
                cb.setSubjectComponentData(subjectComponentData);

                cb.setAllowVirtualUser(virtualUserAllowed); 

                if (null != logger && logger.isDebugEnabled()) {
                    logger.debug(
                        MessageFormat.format("{0} handling callback {1}, IDCSVirtualUserCallback "
                                + "subjectComponentData={2} virtualUserAllowed={3}",
                                             this.getClass().getName(), i, subjectComponentData, virtualUserAllowed));
                }
            }
            else if (callbacks[i] instanceof IdentityDomainUserCallback) {
                IdentityDomainUserCallback cb = (IdentityDomainUserCallback)callbacks[i];
                String userName = null;
                String tenant = null;
                // The tenant is passed on even when null; only the user name falls back to the
                // anonymous name.
                if (null != subjectComponentData) {
                    userName = subjectComponentData.getUserName();
                    tenant = subjectComponentData.getTenant();
                    if (userName == null) {
                        userName = WLSPrincipals.getAnonymousUsername();
                    }
                }
                
                cb.setUser(new IdentityDomainNames(userName, tenant));
                
                if (null != logger && logger.isDebugEnabled()) {
                    logger.debug(
                        MessageFormat.format("{0} handling callback {1}, IdentityDomainUserCallback "
                                + "userName={2} tenant={3}",
                                             this.getClass().getName(), i, userName, tenant));
                }
            }
            else {
                if (null != logger && logger.isDebugEnabled()) {
                    String unknownCallbackName;
                    // A null array element also lands here and is rejected with a null callback.
                    if (null != callbacks[i]) {
                        unknownCallbackName = callbacks[i].getClass().getName();
                    }
                    else {
                        unknownCallbackName = "null";
                    }
                    logger.debug(
                        MessageFormat.format("{0} handling callback {1}, unsupported callback {2}",
                                             this.getClass().getName(), i, unknownCallbackName));
                }
                throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
            }

        }
    }

    /**
     * A virtual user is allowed when a filter is set in the subject data
     * or when it was explicitly allowed.
     */
    public boolean isVirtualUserAllowed() {
        String filter = null;
        if (null != subjectComponentData) {
            filter=subjectComponentData.getFilter();
        }
        // Any non-null filter, even an empty one, allows a virtual user.
        return filter != null || virtualUserAllowed;
    }

}
