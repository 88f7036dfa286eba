/*
 * A JAAS login module that turns an identity already asserted from SAML into a Subject, with no
 * password check. initialize reads the options, and login fills name, group and context-handler
 * callbacks through the handler (plus an identity-domain user callback when a domain is
 * configured). login then builds a user principal, group principals and SAML attribute objects
 * from them. commit adds those to the Subject, abort removes what a commit added, and logout
 * clears the module's state. The JAAS order initialize, login, then commit or abort is assumed,
 * because commit and abort act on the fields that login sets.
 */
package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.utils.ExceptionHandler;
import com.bea.common.security.utils.UsernameUtils;

import java.io.IOException;
import java.security.Principal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import weblogic.security.auth.callback.ContextHandlerCallback;
import weblogic.security.auth.callback.GroupCallback;
import weblogic.security.auth.callback.IdentityDomainGroupCallback;
import weblogic.security.auth.callback.IdentityDomainNames;
import weblogic.security.auth.callback.IdentityDomainUserCallback;
import weblogic.security.principal.PrincipalFactory;
import weblogic.security.principal.WLSPrincipal;
import weblogic.security.providers.utils.SAMLIANameCallback;
import weblogic.security.service.ContextHandler;
import weblogic.security.service.InvalidParameterException;

@SuppressWarnings("rawtypes")
public final class SAMLIALoginModuleImpl implements LoginModule {
	/**
	 * Supplied by initialize; commit adds to it and abort removes from it, so initialize must run
	 * before either.
	 */
	private Subject subject = null;
	  private CallbackHandler callbackHandler = null;
	  private Map sharedState = null;
	  private Map options = null;
	  /**
	   * True only when the IdentityAssertion option is the string "true" in any letter case.
	   */
	  private boolean isIdentityAssertion = false;
	  /**
	   * Set only at the end of a login that reaches principal creation; commit and abort both
	   * branch on it.
	   */
	  private boolean succeeded = false;
	  private boolean commitSucceeded = false;
	  private WLSPrincipal principal = null;
	  /**
	   * Group principals built in login, or null when there are none, so commit and abort can skip
	   * them.
	   */
	  private Set<WLSPrincipal> groups = null;
	  private String username = null;
	  private String password = null;
	  /**
	   * Raw group values from the group callback; each element is either a String or an
	   * IdentityDomainNames.
	   */
	  private Collection samlGroups = null;
	  /**
	   * Created on first use, so it stays null when the context handler carried no Principal
	   * attributes.
	   */
	  private Collection<Principal> attrPrincipals = null;
	  private Collection<Object> attrCredentials = null;

	  /**
	   * Taken from the "loggerspi" option, and every debug call dereferences it, so that option
	   * has to be present.
	   */
	  private LoggerSpi LOGGER = null;

	  private String identityDomain;
	  /**
	   * True only for a non-null, non-empty IdentityDomain option; it switches login to the
	   * identity-domain callbacks.
	   */
	  private boolean isIDD; 
	  
	  private PrincipalFactory factory = null;
	  
	  private final void logDebug(String msg) {
		    if (LOGGER.isDebugEnabled()) {
		      LOGGER.debug("SAMLIALoginModule: " + msg);
		    }
	  }

	  public SAMLIALoginModuleImpl() {
	  }

	  /**
	   * options must be non-null, because every setting is read from it here.
	   */
	  public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options)
	  {
	    this.subject = subject;
	    this.callbackHandler = callbackHandler;
	    this.sharedState = sharedState;
	    this.options = options;

	    this.isIdentityAssertion = "true".equalsIgnoreCase((String)options.get("IdentityAssertion"));

	    identityDomain = (String) options.get("IdentityDomain");
	    isIDD = identityDomain != null && !identityDomain.isEmpty();  
	    
	    factory = PrincipalFactory.getInstance();
	    
	    this.LOGGER = ((LoggerSpi)options.get("loggerspi"));

	    if (!this.isIdentityAssertion)
	      logDebug("SAML IA LoginModule initialized identityAssertion: " + this.isIdentityAssertion);
	  }

	  /**
	   * Returns false, so this module is ignored, when virtual users are disallowed or the
	   * callback's identity domain differs from the configured one. It throws when there is no
	   * handler or no user name.
	   */
	  public boolean login()
	    throws LoginException
	  {
	    if (this.callbackHandler == null) {
	      logDebug("login(): No callback handler");
	      throw new LoginException(SecurityLogger.getNoCallbackHdlrSpecified());
	    }
	    
	    // Fixed slots: 0 is the name, 1 is the groups, 2 is the context handler, and 3 is the
	    // identity-domain user, present only when isIDD. With IdentityDomain "d1" the array holds
	    // four callbacks, and with no domain it holds three.
	    Callback[] callbacks = isIDD ? new Callback[4] :  new Callback[3];
	    callbacks[1] = isIDD ? new IdentityDomainGroupCallback("groups: ") : new GroupCallback("groups: ");
	    callbacks[0] = new SAMLIANameCallback("username: ");
	    callbacks[2] = new ContextHandlerCallback();
	    if (isIDD) {
	      callbacks[3] = new IdentityDomainUserCallback("username: ");
	    }
	    
	    try {
	      logDebug("login(): Calling callback handler");
	      // The handler fills the callbacks in place; the values are read back from the same array
	      // below.
	      this.callbackHandler.handle(callbacks);

	      if (!(callbacks[0] instanceof SAMLIANameCallback)) {
	        logDebug("login(): First callback is not SAMLIANameCallback, is " + callbacks[0].getClass().getName());
	        throw new LoginException(SecurityLogger.getUnexpectedCallbackFound(callbacks[0].getClass().getName()));
	      }

	      boolean allowVirtual = ((SAMLIANameCallback)callbacks[0]).isAllowVirtualUser();
	      if (!allowVirtual) {
	        logDebug("login(): Virtual user disallowed, returning false");
	        return false;
	      }

	      String cbIdentityDomain = null;
	      if (isIDD) {
	        // The case-insensitive match means a configured "Dom1" accepts "dom1", while "dom2"
	        // makes login return false. The user name then comes from this callback, not from slot
	        // 0.
	        IdentityDomainNames iddName = ((IdentityDomainUserCallback)callbacks[3]).getUser();
	        if (!identityDomain.equalsIgnoreCase(iddName.getIdentityDomain())) {
	          logDebug(SecurityLogger.getIdentityDomainIgnored(identityDomain, iddName.getIdentityDomain()));
	          return false;
	        }
	        username = iddName.getName();
	        cbIdentityDomain = iddName.getIdentityDomain();
	      } else {
	        username = ((SAMLIANameCallback)callbacks[0]).getName();
	      }
	      
	      // A LoginException thrown inside this try, here or above, is also caught by the general
	      // Exception handler below and passed to ExceptionHandler.
	      if ((username == null) || (username.equals(""))) {
	        logDebug("login(): Got null or zero-length user name");
	        throw new LoginException(SecurityLogger.getUsernameNotSupplied());
	      }
	      logDebug("login(): User name is '" + username + "'");
	      
	      if (cbIdentityDomain != null && !cbIdentityDomain.isEmpty()) {
	        logDebug("login(): Callback identity domain: '" + cbIdentityDomain + "'");
	      }
	      
	      if (callbacks.length > 1) {
	        // The slot holds a GroupCallback or an IdentityDomainGroupCallback depending on isIDD,
	        // so both accessors are tried.
	        if (callbacks[1] instanceof GroupCallback) {
	          this.samlGroups = ((GroupCallback)callbacks[1]).getValue();
	          logDebug("login(): Got groups: " + this.samlGroups);
	        } else if (callbacks[1] instanceof IdentityDomainGroupCallback) {
	          this.samlGroups = ((IdentityDomainGroupCallback)callbacks[1]).getGroups();
	          logDebug("login(): Got groups: " + this.samlGroups);
	        }
	      }

	      if (callbacks.length > 2 && callbacks[2] instanceof ContextHandlerCallback) {
	        getSamlAttributes((ContextHandlerCallback)callbacks[2]);
	      }
	    } catch (IOException ioe) {
	      if (this.LOGGER.isDebugEnabled()) {
	        this.LOGGER.debug(ioe);
	      }
	      throw new LoginException(ioe.toString());
	    } catch (UnsupportedCallbackException uce) {
	      throw new LoginException(uce.toString() + " " + uce.getCallback().toString());
	    } catch (Exception e) {
	      if (this.LOGGER.isDebugEnabled()) {
	        this.LOGGER.debug(e);
	      }
	      String message = SecurityLogger.getAuthFailedExc(UsernameUtils.getTruncatedUsername(this.username), "" + e);

	      ExceptionHandler.handleFailedLoginException(this.LOGGER, message, null);
	    }if (this.LOGGER.isDebugEnabled()) {
	      this.LOGGER.debug("login(): Identity Asserted for: username:" + this.username + ", groups: " + this.samlGroups);
	    }
	    try
	    {
	      logDebug("login(): Check Groups: IdentityAssertion = true");
	      // A HashSet drops duplicate group principals. An empty result is stored as null so
	      // commit adds nothing.
	      this.groups = new HashSet<WLSPrincipal>();
	      addSAMLGroups(this.groups, this.username);
	      if (this.groups.size() == 0)
	        this.groups = null;
	    }
	    catch (InvalidParameterException e) {
	      if (this.LOGGER.isDebugEnabled()) {
	        this.LOGGER.debug(e);
	      }
	      String message = SecurityLogger.getAuthFailedGroupsExc(UsernameUtils.getTruncatedUsername(this.username), "" + e);

	      ExceptionHandler.handleFailedLoginException(this.LOGGER, message, null);
	    }

	    this.succeeded = true;

	    if (this.username.equals(""))
	      this.principal = null;
	    else {
	      // The user principal carries the configured identity domain, which may be null when none
	      // is set.
	      this.principal = factory.createWLSUser(this.username, identityDomain);
	    }
	    if (this.LOGGER.isDebugEnabled()) {
	      this.LOGGER.debug("login(): login succeeded for username " + this.username);
	    }
	    return this.succeeded;
	  }

	  /**
	   * Reads the AttributePrincipals element of the context handler and sorts its entries.
	   * Principals are kept for the Subject's principal set, and every other object is kept for
	   * its private credentials. Null entries are skipped. A missing handler, a missing or
	   * non-Collection element, or an empty collection leaves both fields as they were.
	   */
	  @SuppressWarnings("unchecked")
	private void getSamlAttributes(ContextHandlerCallback callback)
	  {
	    ContextHandler handler = callback.getContextHandler();
	    if (handler == null) {
	      logDebug("login(): don't get attribute principals, context handler is null.");
	      return;
	    }
	    Object object = handler.getValue("com.bea.contextelement.saml.AttributePrincipals");
	    if ((object == null) || (!(object instanceof Collection))) {
	      logDebug("login(): don't get attribute principals, no element in context handler named com.bea.contextelement.saml.AttributePrincipals");
	      return;
	    }
	    Collection attrs = (Collection)object;
	    if (attrs.size() == 0) {
	      logDebug("login(): don't get attribute principals, the element in context handler is empty.");
	      return;
	    }

	    // Principals go to the subject's principals, anything else to its private credentials
	    Iterator iter = attrs.iterator();
	    while (iter.hasNext()) {
	      Object obj = iter.next();
	      if (obj == null)
	        continue;
	      if ((obj instanceof Principal)) {
	        logDebug("login(): get attribute principal: " + obj.toString());
	        if (this.attrPrincipals == null)
	          this.attrPrincipals = new HashSet<Principal>();
	        this.attrPrincipals.add((Principal)obj);
	      } else {
	        logDebug("login(): " + obj.toString() + " is not a principal");
	        if (this.attrCredentials == null) {
	          this.attrCredentials = new HashSet<Object>();
	        }
	        this.attrCredentials.add(obj);
	      }
	    }
	  }

	  /**
	   * Adds principals only after a successful login and returns true. Otherwise it drops the
	   * login results and returns false, leaving the Subject untouched.
	   */
	  public boolean commit()
	    throws LoginException
	  {
	    if (this.succeeded) {
	      logDebug("commit(): login succeeded, adding principals, returning true");
	      this.commitSucceeded = true;
	      if (this.principal != null) {
	        this.subject.getPrincipals().add(this.principal);
	        logDebug("commit(): LDAP Atn Principal Added");
	      }
	      if (this.groups != null) {
	        this.subject.getPrincipals().addAll(this.groups);
	        logDebug("commit(): SAML IA LoginModule Group Added: " + this.groups.size() + " groups");
	      }
	      addSamlAttributes();
	      return true;
	    }
	    logDebug("commit(): login didn't succeed, returning false");
	    this.principal = null;
	    this.groups = null;

	    return false;
	  }

	  /**
	   * Returns false when login did not succeed. Principals and credentials are removed only if
	   * commit already added them, and logout then resets the state either way.
	   */
	  public boolean abort()
	    throws LoginException
	  {
	    logDebug("SAML IA LoginModule Abort");
	    if (!this.succeeded)
	      return false;
	    if (this.commitSucceeded) {
	      this.subject.getPrincipals().remove(this.principal);
	      logDebug("SAML IA LoginModule principal Removed");
	      if (this.groups != null) {
	        int size = this.groups.size();
	        this.subject.getPrincipals().removeAll(this.groups);
	        logDebug("SAML IA LoginModule Group Removed: " + size + " groups");
	      }
	      removeSamlAttributes();
	    }
	    logout();
	    return true;
	  }

	  /**
	   * Resets this module's state only; it does not remove anything from the Subject.
	   */
	  public boolean logout()
	    throws LoginException
	  {
	    logDebug("SAML IA LoginModule Logout");
	    this.succeeded = false;
	    this.commitSucceeded = false;
	    this.principal = null;
	    this.groups = null;
	    nullSamlAttributes();
	    return true;
	  }

	  /**
	   * A String element is used directly as the group name; any other element is cast to
	   * IdentityDomainNames and its name is used. For example, ["admins"] gives one group
	   * principal "admins" in the configured identity domain.
	   */
	  private void addSAMLGroups(Set<WLSPrincipal> groups, String userOrGroupName)
	  {
	    if (this.samlGroups != null)
	    {
	      Iterator iter = this.samlGroups.iterator();
	      while (iter.hasNext()) {
	        Object grp = iter.next();
	        String name = (grp instanceof String) ? (String)grp : ((IdentityDomainNames)grp).getName();
	        groups.add(factory.createWLSGroup(name, this.identityDomain));
	      }
	    }
	  }

	  /**
	   * The size checks skip the Subject's sets when there is nothing to add.
	   */
	  private void addSamlAttributes() {
	    if ((this.attrPrincipals != null) && (this.attrPrincipals.size() > 0))
	      this.subject.getPrincipals().addAll(this.attrPrincipals);
	    if ((this.attrCredentials != null) && (this.attrCredentials.size() > 0))
	      this.subject.getPrivateCredentials().addAll(this.attrCredentials);
	  }

	  /**
	   * Mirrors addSamlAttributes, so it removes exactly the objects collected in login.
	   */
	  private void removeSamlAttributes()
	  {
	    if ((this.attrPrincipals != null) && (this.attrPrincipals.size() > 0))
	      this.subject.getPrincipals().removeAll(this.attrPrincipals);
	    if ((this.attrCredentials != null) && (this.attrCredentials.size() > 0))
	      this.subject.getPrivateCredentials().removeAll(this.attrCredentials);
	  }

	  private void nullSamlAttributes()
	  {
	    this.attrPrincipals = null;
	    this.attrCredentials = null;
	  }
}
