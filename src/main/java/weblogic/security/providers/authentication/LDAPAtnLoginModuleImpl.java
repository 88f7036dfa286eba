/*
 * Authenticates one user per login through the provider's delegate and holds the resulting user
 * and group principals until the login context commits. initialize reads the delegate and flags
 * from the options map. login then collects the name, plus the password unless identity is being
 * asserted, resolves the user's DN and builds the principal list. commit, abort and logout add or
 * remove exactly that list on the Subject. The succeeded flag and the principals list carry state
 * between these phases, so commit has nothing to add unless login succeeded first.
 */
package weblogic.security.providers.authentication;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import weblogic.security.principal.PrincipalFactory;

/**
 * The login module of the LDAP authenticators. The provider hands it its LDAPAtnDelegate in the
 * options (keyed by the delegate's class name). A password login binds to the directory as the
 * user; an identity assertion (option IdentityAssertion=true) only needs the user to exist. On
 * success the user and the groups it belongs to (nested ones included) become the Subject's
 * principals at commit.
 */
public class LDAPAtnLoginModuleImpl implements LoginModule {
  private Subject subject;
  private CallbackHandler callbackHandler;
  /**
   * Null when the options lack the delegate key, in which case login refuses to run.
   */
  private LDAPAtnDelegate delegate;
  private boolean identityAssertion;
  private boolean propagateCause;
  /**
   * May be null when the option is absent; it is passed unchanged to every principal created.
   */
  private String identityDomain;

  /**
   * True only between a successful login and the next abort or logout; commit adds principals only
   * while it is set.
   */
  private boolean succeeded;
  /**
   * Holds the principals staged by login, so abort and logout remove exactly what commit added and
   * leave other principals on the Subject alone.
   */
  private final List<Principal> principals = new ArrayList<Principal>();

  public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {
    this.subject = subject;
    this.callbackHandler = callbackHandler;
    this.delegate = (LDAPAtnDelegate) options.get(LDAPAtnDelegate.class.getName());
    // Options are compared to the string "true", so a missing value or a Boolean object leaves
    // these flags false.
    this.identityAssertion = "true".equals(options.get("IdentityAssertion"));
    this.propagateCause = "true".equals(options.get("PropagateCauseForLoginException"));
    this.identityDomain = (String) options.get("IdentityDomain");
  }

  public boolean login() throws LoginException {
    if (delegate == null) {
      throw new LoginException("The LDAP login module has no delegate");
    }
    if (callbackHandler == null) {
      throw new LoginException("No callback handler was given");
    }
    NameCallback nameCallback = new NameCallback("username: ");
    PasswordCallback passwordCallback = new PasswordCallback("password: ", false);
    // For identity assertion only the name is requested, so the handler never sees a password
    // callback.
    Callback[] callbacks = identityAssertion ? new Callback[] {nameCallback} : new Callback[] {nameCallback, passwordCallback};
    try {
      callbackHandler.handle(callbacks);
    } catch (IOException e) {
      throw new LoginException(e.toString());
    } catch (UnsupportedCallbackException e) {
      throw new LoginException(e.toString() + " " + e.getCallback());
    }
    String user = nameCallback.getName();
    if (user == null || user.length() == 0) {
      throw new LoginException("No user name was supplied");
    }
    String userDN;
    try {
      if (identityAssertion) {
        // No bind happens for an assertion. An existing user's DN is looked up, and a missing user
        // yields null, which fails below.
        userDN = delegate.userExists(user) ? delegate.getUserDN(user) : null;
      } else {
        char[] password = passwordCallback.getPassword();
        // The password is cleared in the callback right after copying it out; the local copy is
        // still used for the bind.
        passwordCallback.clearPassword();
        if (password == null) {
          throw new LoginException("No password was supplied");
        }
        userDN = delegate.authenticate(user, new String(password));
      }
    } catch (RuntimeException | weblogic.management.utils.InvalidParameterException e) {
      LoginException le = new LoginException("Authentication of " + user + " failed: " + e.getMessage());
      if (propagateCause) {
        le.initCause(e);
      }
      throw le;
    }
    // A null DN means a rejected password or an unknown user, and is reported as the
    // FailedLoginException subtype rather than a plain LoginException.
    if (userDN == null) {
      throw new FailedLoginException("Authentication Failed: User " + user + " denied");
    }
    PrincipalFactory factory = PrincipalFactory.getInstance();
    // Cleared so that a repeated login on the same module drops principals from an earlier
    // attempt.
    principals.clear();
    principals.add(factory.createWLSUser(user, identityDomain));
    // Groups are looked up from both the user name and the resolved DN. Each group becomes a
    // principal in the same identity domain as the user.
    for (String group : delegate.getGroupsForUser(user, userDN)) {
      principals.add(factory.createWLSGroup(group, identityDomain));
    }
    succeeded = true;
    return true;
  }

  public boolean commit() {
    if (succeeded) {
      subject.getPrincipals().addAll(principals);
    }
    return succeeded;
  }

  /**
   * Returns true even when login had not succeeded; only a staged login is undone.
   */
  public boolean abort() {
    if (succeeded) {
      subject.getPrincipals().removeAll(principals);
      principals.clear();
      succeeded = false;
    }
    return true;
  }

  /**
   * Unlike abort, runs whatever the value of succeeded, removing the staged principals and
   * resetting the state.
   */
  public boolean logout() {
    subject.getPrincipals().removeAll(principals);
    principals.clear();
    succeeded = false;
    return true;
  }
}
