/*
 * Asserts identities for a configured set of token types and returns a callback handler that
 * carries the resolved user name and identity domain. initialize reads the provider MBean into
 * fields: active types, caller principal set, name mapper, digest expiry, replay detection
 * settings and identity domain. It then registers a listener that re-runs the matching init helper
 * whenever one of those properties changes later. assertIdentity first checks that the type is
 * active, then dispatches. AuthenticatedUser tokens are verified against a value from the property
 * service, and JWT bearer tokens are checked by HMAC signature and claims. Password digests are
 * checked against the stored password and can be recorded in a database table so a reused one is
 * refused. Certificate and CSI tokens go through the caller principal check and the name mapper.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.security.providers.utils.IdentityDomainNameCallbackHandler;
import com.bea.security.utils.wss.PasswordDigestUtils;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.AccessController;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.management.InstanceNotFoundException;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.logging.Loggable;
import weblogic.management.provider.ManagementService;
import weblogic.management.security.ProviderMBean;
import weblogic.management.security.RealmMBean;
import weblogic.security.SecurityLogger;
import weblogic.security.SubjectUtils;
import weblogic.security.WSUserPasswordDigest;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.acl.internal.AuthenticatedUser;
import weblogic.security.auth.callback.IdentityDomainNames;
import weblogic.security.auth.callback.IdentityDomainNamesEncoder;
import weblogic.security.providers.utils.DataSourceManager;
import weblogic.security.providers.utils.Utils;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;
import weblogic.security.shared.LoggerWrapper;
import weblogic.security.spi.AuthenticationProvider;
import weblogic.security.spi.IdentityAsserter;
import weblogic.security.spi.IdentityAssertionException;
import weblogic.security.spi.PrincipalValidator;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.SecurityServices;
import weblogic.utils.NestedRuntimeException;

/**
 * Acts as both the authentication provider and its own identity asserter; the login-module,
 * assertion-module and principal-validator getters all return null, so identity assertion is the
 * only service offered.
 */
public class DefaultIdentityAsserterProviderImpl implements AuthenticationProvider, IdentityAsserter {
    private static final String LOGGER_NAME = "SecurityAtn";

    /**
     * Static logger shared by every instance; the isDebugEnabled checks around it avoid building
     * message strings when debug is off.
     */
    private static LoggerWrapper log = LoggerWrapper.getInstance("SecurityAtn");
    /**
     * Obtained in setupLogger and handed to the default subject mapper and to the virtual-user
     * callback handler, so it must be set before initUserNameMapper runs.
     */
    private LoggerSpi cssLogger;

    private String domainName;
    /**
     * Types accepted by assertIdentity, compared ignoring case; when null, every token type is
     * refused as not configured.
     */
    private String[] activeTypes;
    /**
     * Caller user names allowed to assert the token types that reach the caller check; an entry of
     * "*" admits any caller, and a null set refuses all of them.
     */
    private HashSet trustedPrincipals;
    /**
     * Stays null when neither the default mapper nor a mapper class is configured; X.509, CSI
     * certificate chain and CSI distinguished-name assertions then fail.
     */
    private UserNameMapper mapper;
    private boolean virtualUserAllowed;
    private static final AuthenticatedSubject kernelId = AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
    /**
     * Created in initialize only for the wsse:PasswordDigest type; wsDigestAssert reads stored
     * passwords through it.
     */
    EmbeddedLDAPAtnDelegate delegate;
    AuthenticationSecurityHelper securityHelper;

    private boolean enableReplayDetection = false;
    /**
     * Window in seconds, made non-negative, used both for the created-time check and for the
     * cleanup interval of the nonce table.
     */
    private int digestExpirationTime = 0;
    private String digestDataSource = null;
    /**
     * Set to true when the data source cannot be created, reached, prepared, or used for a replay
     * check; once true, wsDigestAssert refuses every digest token, and no shown code sets it back
     * to false.
     */
    private boolean disableDigestAuthentication = false;
    private DataSourceManager dataSourceManager = null;
    /**
     * Read unsynchronized as a quick check in performReplayDetection and again inside the
     * synchronized initializeDataSource.
     */
    private boolean dataSourceInitialized = false;
    /**
     * Milliseconds of the last delete of old nonce rows; starting at 0 makes the first replay
     * check also run a cleanup.
     */
    private long lastCleanupTime = 0;
    /**
     * Nonce table; its name is upper-cased for the metadata lookup when the database stores
     * unquoted identifiers in upper case.
     */
    String tableName = "wlsnonces2";
    /**
     * Read once per instance from a system property; chooses a datetime instead of a timestamp
     * type for the CREATED column when the table is created.
     */
    final boolean USE_DATETIME_FOR_REPLAY_DETECTION = Boolean.getBoolean("weblogic.security.useDatetimeForReplayDetection");
    private String identityDomain;
    DefaultIdentityAsserterMBean identMBean=null;
    /**
     * Listeners registered on identMBean by this instance, removed again in shutdown.
     */
    private ArrayList<BeanUpdateListener> beanListeners = null;
    /**
     * Value from the property service that auAssert verifies AuthenticatedUser tokens against.
     */
    private String secret;

    public DefaultIdentityAsserterProviderImpl() {
    }

    
    /**
     * Reads every setting from the provider MBean into fields before any assertion can run.
     * setupLogger runs before initUserNameMapper so the default mapper receives a non-null logger.
     * The final listener keeps the fields in step with later MBean edits.
     */
    @SuppressWarnings("deprecation")
    public void initialize(ProviderMBean mbean, SecurityServices securityServices) {
        ExtendedSecurityServices extendedSecurityServices = (ExtendedSecurityServices)securityServices;
        this.securityHelper = AuthenticationSecurityHelper.getInstance(mbean);
        this.securityHelper.setExtendedSecurityServices(extendedSecurityServices);
        this.beanListeners = securityHelper.createBeanUpdateListenerHolder();
        setupLogger(securityServices);
        this.domainName = ManagementService.getRuntimeAccess(kernelId).getDomainName();

        identMBean = (DefaultIdentityAsserterMBean) mbean;
        this.activeTypes = identMBean.getActiveTypes();
	// Only the digest type needs the embedded LDAP delegate, because digest checks must compare
	// against the user's stored password.
	for (int i = 0; activeTypes!=null && i < activeTypes.length; i++) {
	    if (log.isDebugEnabled())
		log.debug("Active type # " + i + " " + activeTypes[i]);
            if ("wsse:PasswordDigest".equals(activeTypes[i])){
		// use default authentication provider
		RealmMBean realmMBean = identMBean.getRealm();
                String realmName = realmMBean.getName();
		this.delegate = new EmbeddedLDAPAtnDelegate(mbean, null, realmName, this.domainName, false);
            }   
	}
	initTrustedClientPrincipals(identMBean);
        initVirtualUserAllowed(identMBean);
	this.mapper = null;
        initUserNameMapper(identMBean);

	// Expiry is read before replay detection so the debug line in initEnableReplayDetection
	// reports the configured window.
	initDigestExpirationTime(identMBean);
	initEnableReplayDetection(identMBean);
	initTrustedClientPrincipals(identMBean);
	this.identityDomain = identMBean.getIdentityDomain();
        // Changes to the active types are not handled by this listener; they are only read here.
        BeanUpdateListener beanListener = createBeanUpdateListener();
        identMBean.addBeanUpdateListener(beanListener);
        this.securityHelper.addBeanUpdateListenerToHolder(beanListener);
        

        // Fetched once; later AuthenticatedUser tokens are verified against this value.
        this.secret = ManagementService.getPropertyService(kernelId).getTimestamp2();
    }

    
    public String getDescription() {
        return "Weblogic Default Identity Asserter provider, version 1.0";
    }

    
    /**
     * Removes the listeners added in initialize, closes the delegate when one was created, and
     * releases the helper reference.
     */
    public void shutdown() {
        if (log.isDebugEnabled())
            log.debug("Shutting down Default Identity Assertion");
        if (identMBean != null && beanListeners != null && !beanListeners.isEmpty()) {
            for (BeanUpdateListener listener : beanListeners) {
                identMBean.removeBeanUpdateListener(listener);
            }
            beanListeners.clear();
        }
        if (this.delegate != null) delegate.close();
        securityHelper.releaseMe();
        securityHelper = null;
    }

    
    public AppConfigurationEntry getLoginModuleConfiguration() {
        return null;
    }

    
    public AppConfigurationEntry getAssertionModuleConfiguration() {
        return null;
    }

    
    public PrincipalValidator getPrincipalValidator() {
        return null;
    }

    
    public IdentityAsserter getIdentityAsserter() {
      return this;
    }

    /**
     * Raw domain credential bytes; jwtAssert pads them with Utils.getPaddedBytes before using them
     * as the HMAC key.
     */
    private byte[] getDomainSecret() {
        return ManagementService.getRuntimeAccess(kernelId).getDomain().getSecurityConfiguration().getCredential().getBytes();
    }
    
    /**
     * Expects the bytes of "Bearer <jwt>". The JWT is verified by HMAC with the padded domain
     * secret, and then its claims are checked one by one. The handler gets the user name and
     * identity domain taken from the subject claim, not the provider's configured identity domain.
     */
    private CallbackHandler jwtAssert(Object token)
            throws IdentityAssertionException{
        // 1. Verify the sign of the token
        // 2. Verify the content of the token

        byte[] secret = Utils.getPaddedBytes(getDomainSecret());
        if(!(token instanceof byte[])){
            throw new IdentityAssertionException(SecurityLogger.getIAJWTTokenWrongType());
        }

        byte[] tokenBytes = (byte[])token;
        // Decoded with the platform default charset.
        String tokenStr = new String(tokenBytes);

        if(log.isDebugEnabled()) {
            log.debug("Received JWT token");
        }

        if(!tokenStr.startsWith("Bearer ")) {
            String error = "JWT Token has wrong scheme, it should start with \"Bearer\".";
            if(log.isDebugEnabled())
                log.debug(error);
            throw new IdentityAssertionException(SecurityLogger.getInvalidJWTToken());
        }

        // Drops the seven-character scheme prefix, so "Bearer abc.def.ghi" yields "abc.def.ghi".
        String strJWT = tokenStr.substring("Bearer ".length());
        String userName = null;
        String identityDomainToken = null;
        try{
            SignedJWT signedJWT = SignedJWT.parse(strJWT);
            JWSVerifier verifier = new MACVerifier(secret);
            if(!signedJWT.verify(verifier)) {
                String error = "The JWT token can't pass the sign validation!";
                if (log.isDebugEnabled()) {
                    log.debug(error);
                }
                throw new IdentityAssertionException(SecurityLogger.getIAJWTTokenFailedPassSignatureVerify());
            }

            // Checks run in a fixed order. sub, iat and nbf must be present, and now must be
            // strictly after nbf, so a token whose nbf equals the current millisecond is refused.
            // exp must be present and not yet passed. iss must equal the domain name, and aud must
            // list the domain name.
            JWTClaimsSet cs = signedJWT.getJWTClaimsSet();
            Date now = new Date();
            Date iss = cs.getIssueTime();
            Date exp = cs.getExpirationTime();
            Date nbf = cs.getNotBeforeTime();
            String issuer = cs.getIssuer();
            List<String> audience = cs.getAudience();
            String sub = cs.getSubject();
            if (sub == null) {
                String error = "Invalid JWT token. 'sub'= null";
                if(log.isDebugEnabled()) {
                    log.debug(error);
                }
                throw new IdentityAssertionException(SecurityLogger.getInvalidJWTToken());
            } else if (iss == null) {
                String error = "Invalid JWT token. Missing 'iat'!";
                if(log.isDebugEnabled()) {
                    log.debug(error);
                }
                throw new IdentityAssertionException(SecurityLogger.getInvalidJWTToken());
            } else if (nbf == null) {
                String error = "Invalid JWT token. Missing 'nbf'!";
                if(log.isDebugEnabled()) {
                    log.debug(error);
                }
                throw new IdentityAssertionException(SecurityLogger.getInvalidJWTToken());
            } else if (!now.after(nbf)) {
                String error = "Invalid JWT token. The reqeust time is before 'nbf'!";
                if(log.isDebugEnabled()) {
                    log.debug(error);
                }
                throw new IdentityAssertionException(SecurityLogger.getInvalidJWTToken());
            } else if (exp == null) {
                String error = "Invalid JWT token. 'exp' = null!";
                if(log.isDebugEnabled()) {
                    log.debug(error);
                }
                throw new IdentityAssertionException(SecurityLogger.getInvalidJWTToken());
            } else if (exp != null && now.after(exp)) {
                String error = "Invalid JWT token. Token is expired!";
                if(log.isDebugEnabled()) {
                    log.debug(error);
                }
                throw new IdentityAssertionException(SecurityLogger.getInvalidJWTToken());
            } else if (!domainName.equals(issuer)) {
                String error = "Invalid JWT token. 'iss' is invalid! iss = " + (issuer != null ? issuer : "none");
                if(log.isDebugEnabled()) {
                    log.debug(error);
                }
                throw new IdentityAssertionException(SecurityLogger.getInvalidJWTToken());
            } else if (audience == null || !audience.contains(domainName)) {
                String error = "Invalid JWT token. 'aud' doesn't include current domain! aud = " + (
                    audience != null ? audience.toString() : "none");
                if(log.isDebugEnabled()) {
                    log.debug(error);
                }
                throw new IdentityAssertionException(SecurityLogger.getInvalidJWTToken());
            }
            
            // The subject may carry an encoded name plus identity domain; a plain subject leaves
            // identityDomainToken null.
            if(IdentityDomainNamesEncoder.isEncodedNames(sub)) {
                IdentityDomainNames idn = IdentityDomainNamesEncoder.decodeNames(sub);
                userName = idn.getName();
                identityDomainToken = idn.getIdentityDomain();
            } else {
                userName = sub;
            }
        } catch (Exception e) {
            if (e instanceof IdentityAssertionException)  {
                throw (IdentityAssertionException) e;
            } else {
                String error = "Invalid JWT token. Failed to parse JWTToken." + e.getMessage();
                if(log.isDebugEnabled()) {
                    log.debug(error);
                }
                throw new IdentityAssertionException(SecurityLogger.getInvalidJWTToken());
            }
        }
        return new IdentityDomainNameCallbackHandler(userName, identityDomainToken);
    }

    /**
     * Validates arguments and the active-type list, then picks a path by type. The type is matched
     * against the active list ignoring case, but the branches below compare it exactly. A type
     * that differs only in case from its configured entry therefore passes this check and is then
     * refused as unknown.
     */
    public CallbackHandler assertIdentity(String tokenType, Object token)
	throws IdentityAssertionException
    {
        CallbackHandler callbackHandler = null;

	if (tokenType == null) {
	    throw new IdentityAssertionException(SecurityLogger.getIATypeCanNotBeNull());
	}
	if (token == null) {
	    throw new IdentityAssertionException(SecurityLogger.getIATokenCanNotBeNull());
	}

	boolean validType = false;
	for (int i = 0; activeTypes!=null && i < activeTypes.length; i++) {
	    if (tokenType.equalsIgnoreCase(activeTypes[i])) {
		validType = true;
		break;
	    }
	}

	if (!validType) {
	    throw new IdentityAssertionException(SecurityLogger.getIATypeNotConfigured(tokenType));
	}

        //
        // AU assertion
        //
        if (tokenType.equals("AuthenticatedUser")) {
            // AuthenticatedUser, JWT and digest tokens return before the caller principal check
            // below, so they are not limited by trustedPrincipals.
            return auAssert(token);
        }

        //
        // JWT assertion
        //
        if ("weblogic-jwt-token".equals(tokenType)) {
            return jwtAssert(token);
        }

        //
        // WSSE assertion
        //
        if (tokenType.equals("wsse:PasswordDigest")) {
            return wsDigestAssert(token);
        }
        
        //
        // X509 or CSI certificate assertion
        //
        if (!tokenType.equals("X.509")) {
            String clientPrincipalName = null;
            AuthenticatedSubject currSubject = SecurityServiceManager.getCurrentSubject(kernelId);
            if (currSubject != null)
                clientPrincipalName = SubjectUtils.getUsername(currSubject);

            if ((trustedPrincipals == null) ||
                (!trustedPrincipals.contains(clientPrincipalName) &&
                 !trustedPrincipals.contains("*"))) { // wildcard
                throw new IdentityAssertionException(SecurityLogger.getClientNotTrusted(clientPrincipalName));
            }
        }

	String userName;
        // X509 assertion
        if (tokenType.equals("X.509")) {
            if (mapper == null) {
                throw new IdentityAssertionException(SecurityLogger.getUserNameMapperNotConfig());
            } else {
                // The token must be an X509Certificate array; another type fails here with a cast
                // error rather than an assertion exception.
                final X509Certificate[] certs = (X509Certificate[]) token;
                // extract subject component data from cert as we need some of it later as well
                if (mapper instanceof X509SubjectComponentMapper) {
                    final X509SubjectComponentMapper subjectComponentMapper
                        = (X509SubjectComponentMapper) mapper;
                    // A virtual user is allowed only when both the provider setting and the
                    // mapper's decision for this chain agree.
                    final boolean isVirtualUserAllowed
                        = virtualUserAllowed
                          && subjectComponentMapper.isVirtualUserAllowed(certs);
                    SubjectComponentData
                        subjectComponentData = subjectComponentMapper.getSubjectComponentData(
                        certs);
                    if (null == subjectComponentData) {
                        if (log.isDebugEnabled()) {
                            final String certSubjectDn;
                            if (certs.length > 0 && null != certs[0] && null != certs[0].getSubjectX500Principal()) {
                                certSubjectDn = certs[0].getSubjectX500Principal().getName();
                            } else {
                                certSubjectDn = "";
                            }
                            log.debug(MessageFormat.format(
                                "X509SubjectComponentMapper {0} returned null SubjectComponentData for cert subject DN: {1}",
                                mapper.getClass().getName(), certSubjectDn));
                        }
                        throw new IdentityAssertionException(SecurityLogger.getNoMappingForUsername());
                    }
                    // Mapper data without its own identity domain is given the provider's
                    // configured domain.
                    if (!subjectComponentData.isIdentityDomainSet())
                        subjectComponentData = new SubjectComponentData(subjectComponentData, identityDomain);
                    userName = subjectComponentData.getUserName();
                    // This handler is returned at the end instead of the default name-and-domain
                    // handler.
                    callbackHandler = new VirtualUserCallbackHandlerImpl(
                        subjectComponentData,
                        isVirtualUserAllowed,
                        cssLogger);
                    if (log.isDebugEnabled()) {
                        log.debug(MessageFormat.format("X509SubjectComponentMapper {0} determined: isVirtualUserAllowed=\"{1}\", username=\"{2}\"",
                            mapper.getClass().getName(), isVirtualUserAllowed, userName));
                    }
                } else {
                    // A custom mapper yields only a name, so the default handler is built for it
                    // below.
                    userName = mapper.mapCertificateToUserName(certs, true);
                }
            }
        }
	// CSI cert chain
	else if (tokenType.equals("CSI.X509CertChain")) {
	    if (mapper == null) {
		throw new IdentityAssertionException(SecurityLogger.getUserNameMapperNotConfig());
	    } else {
		userName = mapper.mapCertificateToUserName((X509Certificate[]) token, true);
	    }
	}
	// CSI principal name
	else if (tokenType.equals("CSI.PrincipalName")) {
	    // The token string is taken as the user name without any mapping.
	    userName = (String) token;
	}
	// CSI anonymous
	else if (tokenType.equals("CSI.ITTAnonymous")) {
	    // Anonymous CSI assertion yields no callback handler at all.
	    return null;
	}
	// CSI DN
	else if (tokenType.equals("CSI.DistinguishedName")) {
	    if (mapper == null) {
		throw new IdentityAssertionException(SecurityLogger.getUserNameMapperNotConfig());
	    } else {
		userName = mapper.mapDistinguishedNameToUserName((byte[])token);
	    }
	}
	else {
	    throw new IdentityAssertionException(SecurityLogger.getUnknownIdentityAssertionType(tokenType));
	}

	// Any path that produced no name is refused here, including a mapper that returns null.
	if (userName == null) {
	    throw new IdentityAssertionException(SecurityLogger.getNoMappingForUsername());
	}

        if (null != callbackHandler) {
            return callbackHandler;
        }

        return new IdentityDomainNameCallbackHandler(userName, identityDomain);
    }

    /**
     * Accepts only an AuthenticatedUser whose verify call succeeds against the secret fetched in
     * initialize, and asserts its name in the configured identity domain.
     */
    private CallbackHandler auAssert(Object token)
        throws IdentityAssertionException{
      if (!(token instanceof AuthenticatedUser)) {
        throw new IdentityAssertionException(SecurityLogger.getTokenNotTypeAU(
          "AuthenticatedUser"));
      }
      AuthenticatedUser au = (AuthenticatedUser)token;
      String username = au.getName();
      if (!au.verify(this.secret)) {
        throw new IdentityAssertionException(SecurityLogger.getUnableToVerify(username));
      }
      if (log.isDebugEnabled()) {
        log.debug("Identity Assertion for AuthenticatedUser " + username);
      }
      return new IdentityDomainNameCallbackHandler(username, identityDomain);
    }

    /**
     * Checks the digest token in a fixed order: the feature is enabled, the created time lies
     * inside the window, and the digest matches the stored password. Only after that does it
     * record the token for replay detection.
     */
    private CallbackHandler wsDigestAssert(Object token) throws IdentityAssertionException
    {
	if (!(token instanceof WSUserPasswordDigest)) {
	    throw new IdentityAssertionException(SecurityLogger.getTokenNotTypeUsername(
	            "wsse:PasswordDigest",
	            token.getClass().getName(),
		    "weblogic.security.WSUserPasswordDigest"));
	}

	WSUserPasswordDigest un = (WSUserPasswordDigest)token;
	String username = un.getUsername();

	if (log.isDebugEnabled())
	    log.debug("Identity Assertion for wsse:PasswordDigest username token= " + un);

	if (disableDigestAuthentication)
	    throw new IdentityAssertionException(SecurityLogger.getDigestAuthenticationDisabled(username));

	// With a 300-second window and now = 1,000,000,000 ms, created times from 999,700,000 to
	// 1,000,300,000 pass. A zero window accepts only a created time equal to now.
	long now = System.currentTimeMillis();
	long createdTime = un.getCreatedTimeInMillis();

	String createdTimeString = un.getCreatedString();
	if (createdTimeString == null ||
	    createdTimeString.equals("") ||
	    createdTime == 0 ||
	    (createdTime < (now - digestExpirationTime*1000)) ||
	    (createdTime > (now + digestExpirationTime*1000))) {

	    if (log.isDebugEnabled())
		log.debug("Identity Assertion Validation failed "
		    + " created = " + createdTime
		    + " now = " + now
		    + " expirationTime = " + digestExpirationTime);

	    throw new IdentityAssertionException(SecurityLogger.getUnableToVerifyExpired(username));
	}

	try {
	    // The stored password is fetched with the kernel identity, and the expected digest is
	    // computed from nonce, created string and UTF-8 password bytes.
	    String password = this.delegate.getPasswordForUser(kernelId, username);
	    byte[] nonce = un.getDecodedNonce();
    
	    String createdString = un.getCreatedString();
	    byte[] decodedPasswordDigest = un.getDecodedPasswordDigest();
     
	    if (password == null || 
		!PasswordDigestUtils.verifyDigest(nonce, createdString, password.getBytes("UTF-8"), decodedPasswordDigest)) {
		if (log.isDebugEnabled()) {
		    if (password == null)
			log.debug("Password returned from def atn is null.");
		    else
			log.debug("Password did not validate digest.");
		}

		throw new IdentityAssertionException(SecurityLogger.getUnableToVerifyUsernameToken(username));
	    }
	}
	catch (Exception ne) {
	    if (log.isDebugEnabled())
		SecurityLogger.logStackTrace(ne);
	    throw new IdentityAssertionException(ne.getMessage());
	}

	// Runs only after the digest verified, so tokens that fail verification are never written to
	// the nonce table.
	if (enableReplayDetection) {
	    performReplayDetection(un, now);
	}

	// Return username if authentication is successful
	return new IdentityDomainNameCallbackHandler(username, identityDomain);
    }

    /**
     * Creates the nonce table once per instance. Being synchronized, with the flag rechecked
     * inside, concurrent first callers cannot both create it. Any SQL failure here disables digest
     * assertion and is reported as an assertion failure.
     */
    private synchronized void initializeDataSource(Connection conn) throws IdentityAssertionException {
	if (dataSourceInitialized)
	    return;
	String sqlStr = null;
	PreparedStatement dropStmt = null;
	PreparedStatement createStmt = null;
	ResultSet rs = null;

	try {
	    // Databases that store unquoted names in upper case list the table under that name.
	    rs = conn.getMetaData().getTables(null, null, conn.getMetaData().storesUpperCaseIdentifiers()
		    ? tableName.toUpperCase() : tableName, null);
	    // Any row from the metadata lookup counts as the table existing.
	    boolean exists = rs.next();
	    // The table is created only when the metadata lookup finds no table of this name.
	    if (!exists) {
		// need to create the table.
		if (DefaultIdentityAsserterProviderImpl.log.isDebugEnabled())
		    DefaultIdentityAsserterProviderImpl.log.debug("Creating table " + tableName);

		// First drop the table in case it existed
		sqlStr = "DROP TABLE " + tableName;
		// A leftover table of that name is dropped first, and a failing drop is only logged.
		dropStmt = conn.prepareStatement(sqlStr);     
		try {
		    dropStmt.executeUpdate();
		} catch(SQLException se){
		    if (DefaultIdentityAsserterProviderImpl.log.isDebugEnabled())
			SecurityLogger.logStackTrace(se);
		}

		if (USE_DATETIME_FOR_REPLAY_DETECTION) {
		    sqlStr = "CREATE TABLE " + tableName +
				" (NONCEPLUSDIGEST varchar(255) NOT NULL PRIMARY KEY, CREATED datetime)";
		} else {
		    sqlStr = "CREATE TABLE " + tableName +
			    " (NONCEPLUSDIGEST varchar(255) NOT NULL PRIMARY KEY, CREATED timestamp)";
		}
		createStmt = conn.prepareStatement(sqlStr);
		createStmt.executeUpdate();
	    }
        } catch (SQLException se) {
            if (DefaultIdentityAsserterProviderImpl.log.isDebugEnabled())
                SecurityLogger.logStackTrace(se);
            disableDigestAuthentication = true;
            Loggable loggable = SecurityLogger.logDigestDataSourceCreateErrorLoggable(tableName, "" + se);
            loggable.log();
            throw new IdentityAssertionException(loggable.getMessageText());
	} finally {
	    if (rs != null) {
		try {
		    rs.close();
		} catch (Exception ignore) {}
	    }
	    if (dropStmt != null) {
		try {
		    dropStmt.close();
		} catch (Exception ignore) {}
	    }
	    if (createStmt != null) {
		try {
		    createStmt.close();
		} catch (Exception ignore) {}
	    }
	}
	dataSourceInitialized = true;
    }

    /**
     * Borrows a connection for the nonce table. A null connection or an SQLException disables
     * digest assertion before the exception is thrown, so later digest tokens are refused too.
     */
    private Connection getConnection() throws IdentityAssertionException {
	Connection conn = null;
	try {
	    if (log.isDebugEnabled())
		log.debug("getting connection for the replay detection table");
	    conn = dataSourceManager.getConnection();
	    if (conn == null) {
		disableDigestAuthentication = true;
		throw new IdentityAssertionException(SecurityLogger.logDigestDataSourceNotFound(digestDataSource));
	    }

	    return conn;
	} catch (SQLException se) {
	    if (log.isDebugEnabled())
		SecurityLogger.logStackTrace(se);

	    // Need to give a warning message saying digest feature is disabled
	    disableDigestAuthentication = true;
	    Loggable loggable = SecurityLogger.logDigestDataSourceNoConnectionLoggable(
		digestDataSource, "" + se);
            loggable.log();
            throw new IdentityAssertionException(loggable.getMessageText());
	}
    }

    /**
     * Records nonce plus digest as the table's primary key, so a second insert of the same token
     * fails. The failing path then looks the key up to tell a replay apart from any other database
     * error. The connection is closed in the finally block.
     */
    private void performReplayDetection(WSUserPasswordDigest token, long now)
	throws IdentityAssertionException {

	Connection conn = getConnection();
	PreparedStatement insertStmt=null;
	PreparedStatement cleanupStmt = null;
	PreparedStatement selectStmt = null;
	ResultSet rs = null;

	try {
	    // Initialize the data source
	    if (!dataSourceInitialized) {
		if (log.isDebugEnabled())
		    log.debug("Initializing data source for replay detection");
		initializeDataSource(conn);
	    }

	    // Clean up once every expiration time
	    if (now > lastCleanupTime + (digestExpirationTime * 1000)) {
		if (log.isDebugEnabled())
		    log.debug("Cleaning up old records");
		lastCleanupTime = now;
		long deleteBefore = now - (2 * digestExpirationTime * 1000);
		String cleanupSqlStr = "DELETE FROM " + tableName + " WHERE CREATED < ?";
		cleanupStmt = conn.prepareStatement(cleanupSqlStr);
		Timestamp t = new java.sql.Timestamp(deleteBefore);
		cleanupStmt.setTimestamp(1, t);
		int rows = cleanupStmt.executeUpdate();

		if (log.isDebugEnabled())
		    log.debug("Cleaned up " + rows + " rows");
	    }

	    // Insert an entry

	    byte[] nonceDecoded = token.getDecodedNonce();
	    byte[] decodedDigest = token.getDecodedPasswordDigest();

	    // The key is the nonce text followed by the digest text, both decoded with the default
	    // charset. Without a nonce, the key is the digest text alone.
	    String primaryKeyValue = new String();
	    if (nonceDecoded != null)
		primaryKeyValue += new String(nonceDecoded);
	    primaryKeyValue += new String(decodedDigest);

	    String insertSqlStr = "INSERT INTO " + tableName + " VALUES (?, ?)";
	    insertStmt = conn.prepareStatement(insertSqlStr);
	    insertStmt.setString(1, primaryKeyValue);

	    //create a sql timestamp from the token's created time
	    Timestamp ts = new java.sql.Timestamp(token.getCreatedTimeInMillis());
	    insertStmt.setTimestamp(2, ts);
	    insertStmt.executeUpdate();

	} catch (SQLException se) {
	    if (log.isDebugEnabled())
		SecurityLogger.logStackTrace(se);
	    String nonce ;

	    byte[] nonceDecoded = token.getDecodedNonce();
	    byte[] decodedDigest = token.getDecodedPasswordDigest();

	    String primaryKeyValue = new String();
	    nonce = null;
	    String digest = new String(decodedDigest);
	    if (nonceDecoded != null) {
		nonce = new String(nonceDecoded);
		primaryKeyValue += nonce;
	    }
	    primaryKeyValue += digest;

	    try {
		String selectSqlStr = "SELECT * FROM " + tableName + " WHERE NONCEPLUSDIGEST = ?";
		selectStmt = conn.prepareStatement(selectSqlStr);
		selectStmt.setString(1, primaryKeyValue);

		rs = selectStmt.executeQuery();

		// This exception is not an SQLException, so it escapes the inner catch and is thrown
		// without disabling digest assertion.
		if (rs.next()) {
		    // entry exists in table, this must be a replay attack
		    throw new IdentityAssertionException(SecurityLogger.logDigestReplayAttackOccurred(
                            nonce, digest));
		}
	    } catch (SQLException ex) {
		// query failed, drop through to below
	    }

	    // Reached when the insert failed for a reason other than a found duplicate, or when the
	    // lookup itself failed; digest assertion is then disabled for later tokens.
	    disableDigestAuthentication = true;
	    throw new IdentityAssertionException(SecurityLogger.logDigestReplayDetectionFailed(
		digest, "" + se));
	} finally {
	    if (rs != null) {
		try {
		    rs.close();
		} catch (Exception ignore) {}
	    }
	    if (selectStmt != null) {
		try {
		    selectStmt.close();
		} catch (Exception ignore) {}
	    }
	    if (insertStmt != null) {
		try {
		    insertStmt.close();
		} catch (Exception ignore) {}
	    }
	    if (cleanupStmt != null) {
		try {
		    cleanupStmt.close();
		} catch (Exception ignore) {}
	    }
	    if (conn != null) {
		try {
		    conn.close();
		} catch (Exception ignore) {}
	    }
	}
    }
    
    /**
     * Requires ExtendedSecurityServices because the logger lookup is only offered there.
     */
    private void setupLogger(SecurityServices securityServices) {
        if (!(securityServices instanceof ExtendedSecurityServices)) {
            throw new ProviderInitializationException("Expected ExtendedSecurityServices instance.");
        }
        ExtendedSecurityServices extendedSecurityServices = (ExtendedSecurityServices)securityServices;
        cssLogger = extendedSecurityServices.getLogger(LOGGER_NAME);
    }

    private void initVirtualUserAllowed(DefaultIdentityAsserterMBean identMBean) {
        this.virtualUserAllowed = identMBean.isVirtualUserAllowed();
    }

    /**
     * A negative configured period is made positive, so -300 becomes 300.
     */
    private void initDigestExpirationTime(DefaultIdentityAsserterMBean identMBean) {
        this.digestExpirationTime = identMBean.getDigestExpirationTimePeriod();
        if (digestExpirationTime < 0)
            digestExpirationTime = 0 - digestExpirationTime;
    }

    /**
     * Also re-run by the listener. A bad or missing data source is logged and disables digest
     * assertion instead of failing initialization.
     */
    private void initEnableReplayDetection(DefaultIdentityAsserterMBean identMBean) {
        this.enableReplayDetection = identMBean.isDigestReplayDetectionEnabled();

        if (enableReplayDetection) {
            this.digestDataSource = identMBean.getDigestDataSourceName();
            if (log.isDebugEnabled())
                log.debug("Digest is enabled, expiration time = "
                    + digestExpirationTime + ", data source = " + digestDataSource);
            try {
                dataSourceManager = new DataSourceManager(digestDataSource);
            } catch (IllegalArgumentException iae) {
                if (log.isDebugEnabled())
                    SecurityLogger.logStackTrace(iae);
		SecurityLogger.logDigestDataSourceNotInitialized(digestDataSource, "" + iae);
                disableDigestAuthentication = true;
            } catch (InstanceNotFoundException infe) {
                if (log.isDebugEnabled())
                    SecurityLogger.logStackTrace(infe);
                SecurityLogger.logDigestDataSourceNotFound(digestDataSource);
                disableDigestAuthentication = true;
            }
        }
    }

    /**
     * Builds the default subject-component mapper or loads the configured class by name; load or
     * instantiation failures become a NestedRuntimeException. When neither is configured, the
     * current mapper is left unchanged.
     */
    private void initUserNameMapper(DefaultIdentityAsserterMBean identMBean) {
        if (identMBean.isUseDefaultUserNameMapper()) {
            this.mapper = new X509SubjectComponentMapperImpl(
                identMBean.getDefaultUserNameMapperAttributeType(),
                identMBean.getDefaultUserNameMapperAttributeDelimiter(),
                cssLogger);
        } else {
            String mapperClassName = identMBean.getUserNameMapperClassName();
            if (mapperClassName != null) {
               try {
                   this.mapper = (UserNameMapper) Class.forName(mapperClassName).newInstance();
               } catch (Exception e) {
                   throw new NestedRuntimeException(SecurityLogger.getCouldNotCreateMapper(), e);
               }
            }
        }
    }

    /**
     * A null list from the MBean leaves the current set as it was.
     */
    private void initTrustedClientPrincipals(DefaultIdentityAsserterMBean identMBean) {
        String[] trustedClientPrincipals = identMBean.getTrustedClientPrincipals();
        if (trustedClientPrincipals != null)
            this.trustedPrincipals = new HashSet(Arrays.asList(trustedClientPrincipals));
        if (log.isDebugEnabled()) {
            int len = trustedPrincipals != null ? trustedPrincipals.size() : 0;
            log.debug("Initialized Default Identity Asserter, # trusted principals = " + len + " active types = " + activeTypes);
        }
    }

    private void setIdentityDomain(String newIdentityDomain) {
        this.identityDomain = newIdentityDomain;
    }


    /**
     * Only activateUpdate acts. For each changed property it re-runs the matching init helper
     * against the proposed bean, so the new values take effect on later assertions. Property names
     * are compared exactly, except IdentityDomain, which is compared ignoring case.
     */
    private BeanUpdateListener createBeanUpdateListener() {
        return new BeanUpdateListener() {
            public void prepareUpdate(BeanUpdateEvent event) throws BeanUpdateRejectedException {}

            public void activateUpdate(BeanUpdateEvent event) {
                BeanUpdateEvent.PropertyUpdate[] updates = event.getUpdateList();
                // Events whose proposed bean is of another type are ignored.
                if (!(event.getProposedBean() instanceof DefaultIdentityAsserterMBean))
                    return; // if not a DefaultIdentityAsserter, then don't bother.
                DefaultIdentityAsserterMBean mBean = (DefaultIdentityAsserterMBean) event.getProposedBean();
                for (int i = 0; i < updates.length; i++) {
                    BeanUpdateEvent.PropertyUpdate update = updates[i];
                    String propertyName = update.getPropertyName();
                    if (propertyName.equals("DigestExpirationTimePeriod")) {
                        initDigestExpirationTime(mBean);
                    } else if (propertyName.equals("DigestReplayDetectionEnabled")
                        || propertyName.equals("DigestDataSourceName")) {
                        initEnableReplayDetection(mBean);
                    } else if (propertyName.equals("UseDefaultUserNameMapper")
                        || propertyName.equals("UserNameMapperClassName")
                        || propertyName.equals("DefaultUserNameMapperAttributeType")
                        || propertyName.equals("DefaultUserNameMapperAttributeDelimiter")) {
                        initUserNameMapper(mBean);
                    } else if (propertyName.equals("TrustedClientPrincipals")) {
                        initTrustedClientPrincipals(mBean);
                    } else if (propertyName.equals("VirtualUserAllowed")) {
                        initVirtualUserAllowed(mBean);
                    } else if(propertyName.equalsIgnoreCase("IdentityDomain")) {
                        String newIdentityDomain = mBean.getIdentityDomain();
                        setIdentityDomain(newIdentityDomain);
                    }
                }
            }

            public void rollbackUpdate(BeanUpdateEvent event) { /* not needed */ }
        };
    }
}
