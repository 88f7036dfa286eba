/*
 * Implements a JAAS login module that runs in one of two modes, chosen by the "IdentityAssertion"
 * option: asserting an identity supplied by the callback handler, or authenticating a username and
 * password. login gathers the identity and tenant through a chain of callbacks. It then has the
 * delegate from the options validate or authenticate that identity, and turns the returned groups,
 * app roles, client and scopes into principals held in fields. commit copies those fields into the
 * Subject, abort undoes commit or discards them, and logout resets the fields. initialize must run
 * first, because the delegate, tenant environment and logger all come from its options map.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.utils.UsernameUtils;

import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import weblogic.security.auth.callback.IdentityDomainNames;
import weblogic.security.auth.callback.IdentityDomainUserCallback;

public class IDCSAtnLoginModuleImpl implements LoginModule {

	/**
	 * Subject supplied to initialize; commit adds to it and abort removes from it.
	 */
	private Subject subject = null;
	private CallbackHandler callbackHandler = null;
	@SuppressWarnings("unused")
	private Map<String, ?> sharedState = null;
	private Map<String, ?> options = null;
	private boolean isIdentityAssertion = false;

	// Handle logging
	private LoggerSpi log = null;

	private IDCSAtnDelegate delegate = null;

	/**
	 * Builds every principal and reads the tenant and filter values from the callback handler;
	 * taken from the options under its class name.
	 */
	private IDCSTenantEnvironment tenantEnv;


	// The initial state for authenticating a user
	private boolean commitSucceeded = false;
	/**
	 * Goes into the Subject's principals, while principalforPrivateSet is a second object built
	 * from the same arguments and goes into the private credentials.
	 */
	private Principal userPrincipal = null;
	private Principal principalforPrivateSet = null;
	/**
	 * Set at the end of login and read by commit and abort to decide between adding, clearing or
	 * removing principals.
	 */
	private boolean loginSucceeded = false;

	/**
	 * Recreated on each login and filled by addGroups from the holder the delegate returned.
	 */
	private Set<Principal> principalGroupsAppRoles = null;

	private String username = null;
	private String tenant = null;
	private String primaryTenant = null;

	private Principal clientPrincipal = null;
	private Set<Principal> principalScopes = null;

	/**
	 * Only filled from the virtual-user callback data; commit adds it to the Subject's public
	 * credentials only when it is non-empty.
	 */
	private Set<Object> publicCredentials = null;


	/**
	 * The delegate and tenant environment are looked up in options under their class names; when
	 * no delegate is present the method returns early, leaving log null so that every debug check
	 * reports false.
	 */
	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
			Map<String, ?> options) {
		this.subject = subject;
		this.callbackHandler = callbackHandler;
		this.sharedState = sharedState;
		this.options = options;
		// Only a case-insensitive "true" turns on assertion mode; any other value, or a missing
		// key, selects password authentication.
		isIdentityAssertion = "true".equalsIgnoreCase((String) options.get("IdentityAssertion"));
		if (this.options != null) {

			delegate = (IDCSAtnDelegate) this.options.get(IDCSAtnDelegate.class.getName());
			if (delegate == null) {
				return;
			}
			this.tenantEnv = (IDCSTenantEnvironment)this.options.get(IDCSTenantEnvironment.class.getName());

			this.log = delegate.getServiceLogger();
			this.primaryTenant = delegate.getPrimaryTenant();

		}
		if (isDebugEnabled()) {
			log.debug("Initialize " + this.getClass().getName() + " successful");
		}
	}


	/**
	 * Collects the identity and tenant, authenticates or validates through the delegate, then
	 * builds principals into fields without touching the Subject; any failure goes to
	 * IDCSExceptionHandler.
	 */
	@Override
	public boolean login() throws LoginException {

		if (callbackHandler == null) {
			if (isDebugEnabled()) {
				log.debug("login: No callback handler");
			}
			throw new LoginException(SecurityLogger.getNoCallbackHdlrSpecified());
		}

		/*
		 * Create callback arrays and contents
		 */
		Callback[] callbacks;
		// Assertion mode first offers only the virtual-user callback; password mode asks for a
		// name and a password in one array.
		if (isIdentityAssertion) {
			if (isDebugEnabled()) {
				log.debug("Identity assertion");
			}
			callbacks = new Callback[1];
			callbacks[0] = new IDCSVirtualUserCallback();
		} else {
			if (isDebugEnabled()) {
				log.debug("IDCS authentication");
			}

			callbacks = new Callback[2];
			callbacks[0] = new NameCallback("username: ");
			callbacks[1] = new PasswordCallback("password: ", false);

		}

		boolean isVirtualUserCB = false;
		IDCSSubjectComponentData scd = null;
		boolean isVirtualUserAllowed = false;
		if (isIdentityAssertion) {
			try {

				callbackHandler.handle(callbacks);
				scd = ((IDCSVirtualUserCallback)callbacks[0]).getSubjectComponentData();
				// A null result means the handler left the callback unfilled, so slot 0 is swapped
				// for a NameCallback and the same array is reused by the name lookup below.
				if (scd == null) {
					if (isDebugEnabled()) {
						log.debug("IDCSVirtualUserCallback not handled, trying NameCallback");
					}

					callbacks[0] = new NameCallback("username: ");

				} else {
					isVirtualUserCB = true;
					// Records whether the handler lets this identity skip validation against the
					// identity store.
					isVirtualUserAllowed = ((IDCSVirtualUserCallback)callbacks[0]).isAllowVirtualUser();
				}
			} catch (UnsupportedCallbackException e) {
				if (isDebugEnabled()) {
					log.debug("IDCSVirtualUserCallback not supported exception, trying NameCallback: " + e);
				}

				callbacks[0] = new NameCallback("username: ");

			} catch (Exception e) {
				IDCSExceptionHandler.handleFailedLoginException(log, "exception trying IDCSVirtualUserCallback", e);
			}
		}

		String userID = null;
		String filter = null;
		IDCSGroupsAppRolesHolder holder = null;
		String clientID = null;
		String clientname = null;
		String clientTenant = null;
		String scope = null;
		String[] scopes = null;
		String resourceTenant = null;
		String identityName = null;
		boolean isClientOnly = false;
		boolean usedNameCallback = false;


		/*
		 * Retrieve the username and tenant, first with a NameCallback and,
		 * if no tenant was found, with an IdentityDomainUserCallback.
		 */
		try {
			// Lookup order for name and tenant: tenant from tenantEnv, then the name from a
			// NameCallback; if the tenant is still empty, a second handle call with an
			// IdentityDomainUserCallback supplies the name and, when it has one, the tenant.
			if (!isVirtualUserCB) {
				try {
					tenant = tenantEnv.getTenant(callbackHandler);

					callbackHandler.handle(callbacks);
					username = ((NameCallback) callbacks[0]).getName();
					identityName = username;

					// With no tenant, usedNameCallback stays false, so the block below repeats the
					// handle call with the identity-domain callback in slot 0.
					if (tenant == null || tenant.isEmpty()) {
						if (isDebugEnabled()) {
							log.debug("Tenant name was not found, trying IdentityDomainUserCallback");
						}
						callbacks[0] = new IdentityDomainUserCallback("username: ");

					} else {
						usedNameCallback = true;
					}
				} catch (UnsupportedCallbackException e) {
					if (isDebugEnabled()) {
						log.debug("NameCallback not supported exception, trying IdentityDomainUserCallback: " + e);
					}
					callbacks[0] = new IdentityDomainUserCallback("username: ");

				} catch (Exception e) {
					IDCSExceptionHandler.handleFailedLoginException(log, "exception trying NameCallback", e);
				}

				if (!usedNameCallback) {
					try {
						callbackHandler.handle(callbacks);
						IdentityDomainNames iddName = ((IdentityDomainUserCallback) callbacks[0]).getUser();
						if (iddName != null) {
							username = iddName.getName();
							identityName = username;
							// The callback's identity domain only fills a tenant that is still
							// empty.
							if (tenant == null || tenant.isEmpty()) {
								tenant = iddName.getIdentityDomain();
								if (isDebugEnabled()) {
									log.debug("Using tenant name from IdentityDomainUserCallback: " + tenant);
								}
							}
						}
					} catch (UnsupportedCallbackException e) {
						if (isDebugEnabled()) {
							log.debug("Unable to get Identity Domain using IdentityDomainUserCallback, exception: " + e);
						}
					} catch (Exception e) {
						IDCSExceptionHandler.handleFailedLoginException(log, "exception trying IdentityDomainUserCallback", e);
					}
				}
			}

			// Virtual-user data replaces everything the name callbacks would give, including the
			// filter and the client details.
			if (isVirtualUserCB) {
				if (null == scd) {
					throw new LoginException("Callback handler did not populate subject component data.");
				}
				username = scd.getUserName();
				userID = scd.getUserID();
				tenant = scd.getTenant();
				filter = scd.getFilter();
				clientname = scd.getClientName();
				clientID = scd.getClientID();
				clientTenant = scd.getClientTenant();
				scope = scd.getScope();
				resourceTenant = scd.getResourceTenant();
				publicCredentials = scd.getPublicCredentials();

				// No user ID plus a client ID marks a client-only login, e.g. a token with
				// clientID "app1" and no userID; identityName then becomes "app1" for logs and
				// error messages.
				if ((userID == null) && (clientID != null)) {
					isClientOnly = true;
					identityName = clientID;
				} else {
					identityName = username;
				}

				if (scope != null) {
					scope = scope.trim();
				}
				if ((scope != null) && !scope.isEmpty()) {
					// Example: " read  write " is trimmed to "read  write" and split on whitespace
					// runs into ["read", "write"].
					scopes = scope.split("\\s+");  // Split by space or whitespace
				}


			} else {
				filter = tenantEnv.getFilterValue(callbackHandler);
			}


			// Confirm we have a username
			if ((username == null) && !isClientOnly) {
				throw new LoginException(SecurityLogger.getUsernameNotSupplied());
			}

			// Confirm we have a tenant
			if ((tenant == null) || tenant.isEmpty()) {
				if ((primaryTenant == null) || primaryTenant.isEmpty()) {
					if (isDebugEnabled()) {
						log.debug("No primary tenant available!");
					}
					throw new LoginException("The tenant name could not be determined!");
				}
				tenant = primaryTenant;
				if (isDebugEnabled()) {
					log.debug("Using tenant name from primary tenant: " + primaryTenant);
				}
			}
			if (isDebugEnabled()) {
				log.debug("Login username: " + username + " - userID: " + userID + " - tenant: " + tenant + " - filter: " + filter
						+ " - scope: " + scope + " - clientname: " + clientname + " - clientID: " + clientID + " - resourceTenant: " + resourceTenant);
			}


			// When true, the delegate is only asked to confirm the identity, because the callback
			// already supplied both groups and app roles.
			boolean validateOnly = false;
			IDCSGroupsAppRolesHolder virtualUserCBHolder = null;

			// Perform the appropriate authentication logic
			if (isIdentityAssertion) {

				if (isVirtualUserCB) {
					virtualUserCBHolder = new IDCSGroupsAppRolesHolder(userID, scd.getGroups(), scd.getAppRoles(), tenant);

					if (isDebugEnabled()) {
						log.debug("Obtained groups and appRoles from " + scd.getClass() + " - userID: " + userID + " - clientID: " + clientID
								+ " groups: " + scd.getGroups() + " approles: " + scd.getAppRoles() + " tenant: " + tenant);
					}
				}

				// With virtual users allowed, the callback's groups and app roles are used as they
				// stand and the delegate is not called.
				if (isVirtualUserCB && isVirtualUserAllowed) {
					holder = virtualUserCBHolder;
					if (isDebugEnabled()) {
						log.debug("virtual users are allowed, will NOT validate user against identity store");
					}
				} else {
					if (isVirtualUserCB && (virtualUserCBHolder.getGroups() != null) && (virtualUserCBHolder.getAppRoles() != null)) {
						validateOnly = true;
					}

					if (isClientOnly) {
						holder = delegate.validateClient(clientname, clientID, tenant, filter, validateOnly);
					} else {
						holder = delegate.validateUser(username, userID, tenant, filter, validateOnly);
					}

					// Callback-supplied sets take precedence; a set the callback left null is
					// filled from the delegate's result, while the ID and tenant always come from
					// the delegate.
					if (isVirtualUserCB) {
						if (validateOnly) {
							holder = virtualUserCBHolder;
						} else {

							Set<IDCSGroupsAppRolesHolder.Entry> groupEntries = virtualUserCBHolder.getGroups();
							Set<IDCSGroupsAppRolesHolder.Entry> appRoles = virtualUserCBHolder.getAppRoles();

							if (groupEntries == null) {
								groupEntries = holder.getGroups();
							}
							if (appRoles == null) {
								appRoles = holder.getAppRoles();
							}
							holder = new IDCSGroupsAppRolesHolder(holder.getId(), groupEntries, appRoles, holder.getTenant());

						}
					}
				}

			} else {
				if (isDebugEnabled()) {
					log.debug("IDCS authenticate get password from callback");
				}
				// The password is read before clearPassword, which wipes only the callback's copy;
				// the local array is zeroed after authentication.
				char[] password = ((PasswordCallback) callbacks[1]).getPassword();
				if (password == null || password.length == 0) {
					if (isDebugEnabled()) {
						log.debug("IDCS Atn null password");
					}
					throw new LoginException(SecurityLogger.getPasswordNotSupplied());
				}
				((PasswordCallback) callbacks[1]).clearPassword();

				// Perform the user authentication
				holder = delegate.authenticateUser(username, password, tenant, filter);
				// The ID returned by the delegate becomes the user ID in the user principals.
				userID = holder.getId();

				// Clean the password
				for (int i = 0; i < password.length; i++) {
					password[i] = 0;
				}
			}

		} catch (Exception e) {
			String msg = SecurityLogger.getDBMSAuthenticationFailed(UsernameUtils.getTruncatedUsername(identityName));
			IDCSExceptionHandler.handleFailedLoginException(log, msg, e);
		}

		if (isIdentityAssertion) {
			if (isDebugEnabled()) {
				log.debug("Identity Asserted for " + identityName);
			}
		} else {
			if (isDebugEnabled()) {
				log.debug("Authenticated User " + username);
			}
		}

		// Retrieve the user's Groups and AppRoles
		principalGroupsAppRoles = new HashSet<Principal>();

		try {
			addGroups(identityName, holder);
		} catch (Exception e) {
			String msg = SecurityLogger.getAuthFailedGroupsExc(UsernameUtils.getTruncatedUsername(identityName), "" + e);
			IDCSExceptionHandler.handleFailedLoginException(log, msg, e);
		}

		loginSucceeded = true;

		// put the user's name in the subject
		if ((username != null) && !username.equals("") && !isClientOnly) {
			userPrincipal = tenantEnv.createUserPrincipal(username, holder.getTenant(), userID);
			principalforPrivateSet = tenantEnv.createUserPrincipal(username, holder.getTenant(), userID);
		} else {
			userPrincipal = null;
			principalforPrivateSet = null;
		}

		// put the client name in the subject
		if ((clientID != null) && !clientID.isEmpty()) {
			clientPrincipal = tenantEnv.createClientPrincipal(clientname, clientTenant, clientID);
			String usernameFromClient = isClientOnly ? tenantEnv.getUsernameFromClient(clientname, clientTenant, clientID) : null;
			if (usernameFromClient != null) {
				userPrincipal = tenantEnv.createUserPrincipal(usernameFromClient, clientTenant, clientID);
				principalforPrivateSet = tenantEnv.createUserPrincipal(usernameFromClient, clientTenant, clientID);
			}
		} else {
			clientPrincipal = null;
		}

		// put the scope into the subject
		if ((scopes != null) && scopes.length > 0) {
			this.principalScopes = new HashSet<Principal>();
			for (int i=0; i < scopes.length; i++) {
				Principal principal = tenantEnv.createScopePrincipal(scopes[i], resourceTenant);
				this.principalScopes.add(principal);
			}
		}

		if (isDebugEnabled()) {
			log.debug("Login succeeded for " + identityName);
		}
		return loginSucceeded;
	}

	/**
	 * Copies the principals and credentials gathered by login into the Subject; after a failed
	 * login it clears them and returns false.
	 */
	@Override
	public boolean commit() throws LoginException {
		if (isDebugEnabled()) {
			log.debug("Commit");
		}

		if (loginSucceeded) {
			commitSucceeded = true;
			if (userPrincipal != null) {
				subject.getPrincipals().add(userPrincipal);
				if (isDebugEnabled()) {
					log.debug("Commit Principal Added to Subject");
				}
			}
			if (principalforPrivateSet != null) {
				// Changing the Subject's private credential set is permission-checked, so it runs
				// inside doPrivileged.
				AccessController.doPrivileged(new PrivilegedAction() {
					public Object run() {
						subject.getPrivateCredentials().add(principalforPrivateSet);
						return null;
					}
				});
			}
			if (principalGroupsAppRoles != null) {
				subject.getPrincipals().addAll(principalGroupsAppRoles);
				if (isDebugEnabled()) {
					log.debug("Commit Groups Added to Subject");
				}
			}
			if (clientPrincipal != null) {
				subject.getPrincipals().add(clientPrincipal);
				if (isDebugEnabled()) {
					log.debug("Commit Client Principal Added to Subject");
				}
			}
			if (principalScopes != null) {
				subject.getPrincipals().addAll(principalScopes);
				if (isDebugEnabled()) {
					log.debug("Commit Scopes Added to Subject");
				}
			}
			if ((publicCredentials != null) && !publicCredentials.isEmpty()) {
				subject.getPublicCredentials().addAll(publicCredentials);
				if (isDebugEnabled()) {
					log.debug("Commit Public Credentials added to Subject");
				}
			}
			if (isDebugEnabled()) {
				log.debug("Commit Succeeded");
			}
		} else {

			userPrincipal = null;
			principalforPrivateSet = null;
			principalGroupsAppRoles = null;
			clientPrincipal = null;
			principalScopes = null;
			publicCredentials = null;
			commitSucceeded = false;
			if (isDebugEnabled()) {
				log.debug("No Commit Performed");
			}
		}
		return commitSucceeded;
	}

	/**
	 * Returns false when login failed; clears the fields when login succeeded but commit did not;
	 * otherwise removes what commit added and calls logout.
	 */
	@Override
	public boolean abort() throws LoginException {
		if (isDebugEnabled()) {
			log.debug("Abort");
		}

		if (!loginSucceeded) {
			if (isDebugEnabled()) {
				log.debug("Login did not succeed");
			}
			return false;
		} else if (loginSucceeded && !commitSucceeded) {
			if (isDebugEnabled()) {
				log.debug("Commit did not succeed");
			}

			// login succeeded but overall authentication failed
			userPrincipal = null;
			principalGroupsAppRoles = null;
			clientPrincipal = null;
			principalScopes = null;
			publicCredentials = null;

			loginSucceeded = false;
		} else {

			if (isDebugEnabled()) {
				log.debug("Someone else failed to commit");
			}

			// overall authentication succeeded and commit succeeded,
			// but someone else's commit failed
			subject.getPrincipals().remove(userPrincipal);
			if (isDebugEnabled()) {
				log.debug("Abort Principal Removed");
			}

			if ((principalforPrivateSet != null) && (principalforPrivateSet != null)) {
				AccessController.doPrivileged(new PrivilegedAction() {
					public Object run() {
						subject.getPrivateCredentials().remove(principalforPrivateSet);
						return null;
					}
				});
			}

			if (principalGroupsAppRoles != null) {
				subject.getPrincipals().removeAll(principalGroupsAppRoles);
				if (isDebugEnabled()) {
					log.debug("Abort Groups Removed");
				}
			}

			subject.getPrincipals().remove(clientPrincipal);
			if (isDebugEnabled()) {
				log.debug("Abort Client Principal Removed");
			}

			if (principalScopes != null) {
				subject.getPrincipals().removeAll(principalScopes);
				if (isDebugEnabled()) {
					log.debug("Abort Scopes Removed");
				}
			}
			if (publicCredentials != null) {
				subject.getPublicCredentials().removeAll(publicCredentials);
				if (isDebugEnabled()) {
					log.debug("Abort public credentials Removed");
				}
			}

			// call the logout method
			logout();
		}

		if (isDebugEnabled()) {
			log.debug("Abort Succeeded");
		}
		return true;
	}

	/**
	 * Resets the login state and the fields; it does not remove anything from the Subject.
	 */
	@Override
	public boolean logout() throws LoginException {
		if (isDebugEnabled()) {
			log.debug("Logout");
		}

		loginSucceeded = false;
		commitSucceeded = false;
		userPrincipal = null;
		principalGroupsAppRoles = null;
		clientPrincipal = null;
		principalScopes = null;
		publicCredentials = null;

		if (isDebugEnabled()) {
			log.debug("Logout Succeeded");
		}
		return true;
	}

	// Add groups and appRoles for the user
	private void addGroups(String username, IDCSGroupsAppRolesHolder holder) throws Exception {

		if (isDebugEnabled()) {
			log.debug("Adding groups and approles for '" + username + "' using: " + holder);
		}

		Set<IDCSGroupsAppRolesHolder.Entry> groupEntries = holder.getGroups();
		Set<IDCSGroupsAppRolesHolder.Entry> appRoles = holder.getAppRoles();
		String tenant = holder.getTenant();

		// Add the group names
		if (groupEntries != null) {
			for (IDCSGroupsAppRolesHolder.Entry group : groupEntries) {
				principalGroupsAppRoles.add(tenantEnv.createGroupPrincipal(group.getName(), tenant, group.getGuid(), group.getReference()));
			}
		}

		// Add the appRoles
		if (appRoles != null) {
			for (IDCSGroupsAppRolesHolder.Entry approle : appRoles) {
				principalGroupsAppRoles.add(tenantEnv.createAppRolePrincipal(approle.getName(), approle.getGuid(), approle.getReference(), approle.getAppName(), approle.getAppGuid()));
			}
		}

	}


	/**
	 * log stays null when initialize found no delegate, so debug output is off.
	 */
	private boolean isDebugEnabled() {
		return log != null ? log.isDebugEnabled() : false;
	}

}
