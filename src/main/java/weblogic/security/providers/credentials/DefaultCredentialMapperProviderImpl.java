/*
 * Maps an initiator to either a stored user name and password credential or a freshly signed HS256
 * JWT access token for a given resource, and keeps stored credentials in step with application
 * versions. initialize must run first: it sets the logger, records the domain name, loads the LDIF
 * credential mapper template into the store and builds the store helper that later lookups, copies
 * and deletions use. getCredentials and getCredential accept only two credential type strings and
 * return null for anything else. Password lookups go through the store helper, keyed by the
 * resource string and the user name (encoded with its identity domain when one is present). Tokens
 * are built from the domain secret and the expiration configured on the provider MBean.
 */
package weblogic.security.providers.credentials;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.legacy.spi.LegacyEncryptorSpi;
import com.bea.common.store.bootstrap.BootStrapPersistence;
import com.bea.common.store.bootstrap.BootStrapService;
import com.bea.common.store.service.StoreService;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.AccessController;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;

import weblogic.management.provider.ManagementService;
import weblogic.management.security.ProviderMBean;
import weblogic.management.security.RealmMBean;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.auth.callback.IdentityDomainNamesEncoder;
import weblogic.security.principal.IdentityDomainPrincipal;
import weblogic.security.providers.utils.SecurityHelper;
import weblogic.security.providers.utils.Utils;
import weblogic.security.service.ContextHandler;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.spi.ApplicationRemovalException;
import weblogic.security.spi.ApplicationVersionCreationException;
import weblogic.security.spi.ApplicationVersionRemovalException;
import weblogic.security.spi.CredentialMapperV2;
import weblogic.security.spi.CredentialProviderV2;
import weblogic.security.spi.Resource;
import weblogic.security.spi.SecurityServices;
import weblogic.security.spi.VersionableApplicationProvider;
import weblogic.security.spi.WLSUser;

/**
 * <p>
 * Credential mapping provider implementation that maps initiator
 * principal name to user name and password, or to an OAuth2 JWT access token.
 * <p>
 * See {@link javax.resource.spi.security.PasswordCredential}.
 * <p>
 * A user name may exist in more than one identity domain within the same realm, so when an
 * initiator carries an identity domain, the user name and identity domain are encoded together
 * before the credential is looked up.
 */
public class DefaultCredentialMapperProviderImpl
implements CredentialProviderV2, CredentialMapperV2, VersionableApplicationProvider {
    // When this property is set, the mapper logs the contents of the ContextHandler passed to it.
    private static final boolean DUMP_CTX = Boolean.getBoolean("weblogic.security.DumpContextHandler");

    /**
     * Obtained once for the class and used only by getDomainSecret to reach the runtime domain
     * configuration.
     */
    private static final AuthenticatedSubject KERNEL_ID =
            AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());

    /**
     * Assigned in initialize; every method here calls it without a null check, so initialize must
     * have run first.
     */
    protected LoggerSpi logger = null;
    /**
     * Created at the end of initialize; it backs password lookups and the application copy and
     * delete operations.
     */
    protected CredentialMapperStoreHelper storeHelper;
    /**
     * Kept so shutdown can clear the services registered against it and so the token expiration
     * can be read by casting it to DefaultCredentialMapperMBean.
     */
    protected ProviderMBean credentialMapperMBean;
    /**
     * Used as both the issuer and the sole audience of every generated token, and passed to the
     * entry converter for the template load.
     */
    private String domainName;

    public void initialize(ProviderMBean mbean, SecurityServices services) {
        RealmMBean realmMBean = mbean.getRealm();
        String realmName = realmMBean.getName();
        ExtendedSecurityServices extServices = (ExtendedSecurityServices) services;
        logger = extServices.getLogger("com.bea.common.security.service.CredentialMappingService");

        BootStrapService bootStrapService = Utils.getBootStrapService(extServices);
        StoreService storeService = Utils.getStoreService(extServices);
        LegacyEncryptorSpi encryptor = Utils.getLegacyEncryptorSpi(extServices);

        credentialMapperMBean = mbean;

        // Registers the services against this MBean; shutdown undoes this by registering null for
        // the same MBean.
        SecurityHelper.setExtendedSecurityServices(mbean, extServices);
        domainName = extServices.getLegacyConfig().getDomainName();

        if (logger.isDebugEnabled())
            logger.debug("Default CredentialMapper initialize(): realm " + realmName + ", domain " + domainName);
        // The converter and persistence objects exist only to feed the template load below and are
        // not kept in fields.
        DefaultCredentialMapperEntryConverter entryConverter =
            new DefaultCredentialMapperEntryConverter(domainName, realmName, logger, encryptor);
        BootStrapPersistence bootstrapPersistence =
            new DefaultCredentialMapperBootstrapPersistence(storeService);

        // Load the LDIF credential mapper template into the store
        bootStrapService.loadLDIFCredentialMapperTemplate(logger, bootstrapPersistence,
                                                          entryConverter, domainName, realmMBean);

        // Created last; until initialize completes, credential lookups and application version
        // calls would dereference a null helper.
        storeHelper = new DefaultCredentialMapperStoreHelper(realmName, extServices);
    }

    public String getDescription() {
        return "Default Credential Mapper Implementation, Version 1.0";
    }

    public void shutdown() {
        if (logger.isDebugEnabled()) {
            logger.debug("shut down " + getClass().getName() + ".");
        }
        // Passing null removes the services registered in initialize for this provider's MBean.
        SecurityHelper.setExtendedSecurityServices(credentialMapperMBean, null);
    }

    /* (non-Javadoc)
     * @see weblogic.security.spi.CredentialProviderV2#getCredentialProvider()
     */
    @Override
    public CredentialMapperV2 getCredentialProvider() {
        // The provider serves as its own credential mapper.
        return this;
    }

    /* (non-Javadoc)
     * @see weblogic.security.spi.CredentialMapperV2#getCredentials(javax.security.auth.Subject,
     * javax.security.auth.Subject, weblogic.security.spi.Resource, weblogic.security.service.ContextHandler, java.lang.String)
     */
    @Override
    public Object[] getCredentials(Subject subjectA, Subject subjectB, Resource resource, ContextHandler ch, String c) {
        // Both subjects go through displaySubject so principal classes and identity domains appear
        // in the log.
        if (logger.isDebugEnabled())
            logger.debug("requestor=" + displaySubject(subjectA) + ", initiator=" + displaySubject(subjectB) +
                    ", resource=" + resource + ", credType=" + c);
        if (DUMP_CTX)
            logContextHandler("DefaultCredentialMapperProviderImpl", logger, ch);

        // Supports only for weblogic.UserPassword or weblogic.oauth2.jwt.access.token
        if (!"weblogic.UserPassword".equals(c) && !"weblogic.oauth2.jwt.access.token".equals(c)){
            if (logger.isDebugEnabled())
                logger.debug("not supported credential type " + c);
            return null;
        }

        ArrayList credList = new ArrayList<>();
        String resString = resource.toString();
        // Only WLSUser principals of the initiator are mapped; any other principal types in the
        // subject are ignored.
        Iterator subjectBPrincipals = subjectB.getPrincipals(WLSUser.class).iterator();
        while (subjectBPrincipals.hasNext()) {
        	Principal user = (Principal) subjectBPrincipals.next();
        	String username = user.getName();
        	// An identity domain is taken only from principals that implement
        	// IdentityDomainPrincipal; others are looked up by plain name.
        	String idDomain = (user instanceof IdentityDomainPrincipal) ? ((IdentityDomainPrincipal)user).getIdentityDomain() : null;
        	
        	Object credObject = null;
        	// The password path hands the identity domain over separately, while the token path
        	// encodes it into the name here so it becomes the token subject.
        	if ("weblogic.UserPassword".equals(c)) {
        		// passed in with the identity domain separate from the username -- encoded together by getPasswordCredential
        		credObject = getPasswordCredential(subjectA, username, idDomain, resString);
        	} else { // weblogic.oauth2.jwt.access.token
        		// encode the username and identity domain, if the identity domain was passed in
                if ((idDomain != null) && !idDomain.isEmpty())
                	username = IdentityDomainNamesEncoder.encodeNames(username, idDomain);
            	// The token path does not consult the store, so a token is produced for each
            	// WLSUser principal unless generation throws.
            	credObject = getOAuth2JWTAccessToken(subjectA, username, resString);
        	}
        	           
        	// Failed lookups and failed signing both return null and are skipped. For example, two
        	// WLSUser principals of which only one has a stored credential give an array of length
        	// one.
        	if (credObject != null)
                credList.add(credObject);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("returned " + credList.size() + " credentials");
        }

        return credList.toArray();
    }

    /* (non-Javadoc)
     * @see weblogic.security.spi.CredentialMapperV2#getCredential(javax.security.auth.Subject, java.lang.String,
     * weblogic.security.spi.Resource, weblogic.security.service.ContextHandler, java.lang.String)
     */
    @Override
    public Object getCredential(Subject subjectA, String userStr, Resource resource, ContextHandler ch, String c) {
        if (logger.isDebugEnabled())
            logger.debug("requestor=" + displaySubject(subjectA) + ", initiator=" + userStr + ", resource=" + resource +
                    ", credType=" + c);
        if (DUMP_CTX)
            logContextHandler("DefaultCredentialMapperProviderImpl", logger, ch);

        if (!"weblogic.UserPassword".equals(c) && !"weblogic.oauth2.jwt.access.token".equals(c)) {
            if (logger.isDebugEnabled())
                logger.debug("not supported credential type " + c);
            return null;
        }

        if ("weblogic.UserPassword".equals(c))
            return getPasswordCredential(subjectA, userStr, null, resource.toString());
        else
            return getOAuth2JWTAccessToken(subjectA, userStr, resource.toString());
    }

    /* (non-Javadoc)
     * @see weblogic.security.spi.VersionableApplicationProvider#createApplicationVersion(java.lang.String, java.lang.String)
     */
    @Override
    public void createApplicationVersion(String newApplicationIdentifier, String sourceApplicationIdentifier)
            throws ApplicationVersionCreationException {
        if (logger.isDebugEnabled()) {
            logger.debug("Default CredentialMapper createApplicationVersion(): " + newApplicationIdentifier + " with source " + sourceApplicationIdentifier);
        }

        // A null source means there is nothing to copy, so the new version starts without copied
        // credential mappings.
        if (sourceApplicationIdentifier == null) {
            return;
        }

        try {
            // Copies the source application's stored credential mappings under the new identifier;
            // any failure is wrapped so the caller sees a version creation error.
            storeHelper.applicationCopy(sourceApplicationIdentifier, newApplicationIdentifier, logger);
        } catch (Exception exc) {
            throw new ApplicationVersionCreationException(SecurityLogger.getAppVersionCreateCredMapError(newApplicationIdentifier), exc);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Default CredentialMapper createApplicationVersion(): successfully completed");
        }
    }

    /* (non-Javadoc)
     * @see weblogic.security.spi.VersionableApplicationProvider#deleteApplicationVersion(java.lang.String)
     */
    @Override
    public void deleteApplicationVersion(String applicationVersionIdentifier)
            throws ApplicationVersionRemovalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Default CredentialMapper deleteApplicationVersion(): " +
                "with application name of " + applicationVersionIdentifier);
        }

        try {
            // Same store operation as deleteApplication; the two methods differ only in the
            // exception type thrown on failure.
            storeHelper.applicationDeleted(applicationVersionIdentifier, logger);
        } catch (Exception exc) {
            throw new ApplicationVersionRemovalException(SecurityLogger.getCredMapRemovalError(), exc);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Default CredentialMapper deleteApplicationVersion(): successfully completed");
        }
    }

    /* (non-Javadoc)
     * @see weblogic.security.spi.ApplicationCleanupProvider#deleteApplication(java.lang.String)
     */
    @Override
    public void deleteApplication(String applicationIdentifier)
            throws ApplicationRemovalException {
        if (logger.isDebugEnabled()) {
            logger.debug("Default CredentialMapper deleteApplication(): " +
                "with application name of " + applicationIdentifier);
        }

        try {
            storeHelper.applicationDeleted(applicationIdentifier, logger);
        } catch (Exception exc) {
            throw new ApplicationRemovalException(SecurityLogger.getCredMapRemovalError(), exc);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Default CredentialMapper deleteApplication(): successfully completed");
        }
    }

    /**
     * Returns a password credential in the form of a PasswordCredential object.
     */
    private PasswordCredential getPasswordCredential(Subject requestor, String initiator, String idDomain, String resource) {
        // username is the store key and userStr is only for messages. For initiator "joe" in
        // domain "d1", the key is encodeNames("joe", "d1") and logs show "joe [d1]"; an empty
        // domain is treated like none.
        PasswordCredential pc = null;
        // encode the initiator and its identity domain, if the domain was passed in
        String username = initiator;
        String userStr = initiator;
        if ((idDomain != null) && !idDomain.isEmpty()) {
        	username = IdentityDomainNamesEncoder.encodeNames(initiator, idDomain);
        	userStr = initiator + " [" + idDomain + "]";
        }
        try {
            pc = storeHelper.getPasswordCredential(resource, username);
        }
        catch (Exception e) {
            SecurityLogger.logDefaultCredentialMapperGetCredentialsFailure(logger, displaySubject(requestor), userStr, resource, e);
        }

        if (logger.isDebugEnabled()) {
            String msg = (pc == null) ?
                "cannot find credential for " + userStr :
                "found credential for " + userStr + " mapped to " + pc.getUserName();
            logger.debug(msg);
        }

        return pc;
    }

    // Returns the domain secret
    private byte[] getDomainSecret() {
        // Read under the kernel identity; String.getBytes() with no argument uses the platform
        // default charset.
        return ManagementService.getRuntimeAccess(KERNEL_ID).getDomain().getSecurityConfiguration().getCredential().getBytes();
    }

    // Returns the token expiration setting
    private int getJWTTokenExpirationSettings() {
        // The cast requires the configured MBean to be a DefaultCredentialMapperMBean; a
        // ClassCastException here happens inside the token method's try block and results in a
        // null token.
        DefaultCredentialMapperMBean mbean = (DefaultCredentialMapperMBean) credentialMapperMBean;
        return mbean.getJWTTokenExpiration();
    }
    
    // Creates and returns a JWT Access token signed with HMAC SHA-256 using the domain secret
    // For more information on JWT tokens, see https://tools.ietf.org/html/rfc7519
    private String getOAuth2JWTAccessToken(Subject requestor, String initiator, String resource) {
        // Returns the compact serialized JWS string, or null if any step fails; the token is not
        // stored anywhere.
        String token = null;

        // generate JWT header and serialize tokens based on HMAC algorithm (JWS)
        byte[] sharedKey = getDomainSecret();
        // The padded bytes become the HMAC key; MACSigner throws if a key is shorter than 256
        // bits, and that exception is caught below.
        sharedKey = Utils.getPaddedBytes(sharedKey);

        try {
            // Create signer
            JWSSigner signer = new MACSigner(sharedKey);

            // Create the JWT claims set
            JWTClaimsSet.Builder claimsSetBuilder = new JWTClaimsSet.Builder();

            // notBefore is moved two minutes into the past so the token is already valid for a
            // receiver whose clock runs slightly behind.
            Calendar now = Calendar.getInstance();
            Calendar notBefore = now;
            notBefore.add(Calendar.MINUTE, -2);     // valid from two minutes before now

            // A separate Calendar instance, so expiration counts from the current time: with a
            // setting of 60, the token expires 60 minutes after creation, or 62 minutes after
            // notBefore. A setting of zero yields a token whose expiration is its creation time.
            Calendar expiration = Calendar.getInstance();
            int exp = getJWTTokenExpirationSettings();
            expiration.add(Calendar.MINUTE, exp);

            // Add the subject
            claimsSetBuilder.subject(initiator);

            // Add the audience (use domain name)
            claimsSetBuilder.audience(Arrays.asList(domainName));

            // Add the issuer (use domain name)
            claimsSetBuilder.issuer(domainName);

            // Add the issue time
            claimsSetBuilder.issueTime(now.getTime());

            // Add the notBefore
            claimsSetBuilder.notBeforeTime(notBefore.getTime());

            // Add the expiration
            claimsSetBuilder.expirationTime(expiration.getTime());

            // Claims are subject, audience, issuer, issue time, not-before and expiration; no
            // roles or group memberships are included.
            JWTClaimsSet claimsSet = claimsSetBuilder.build();

            // Create JWS header with HS256 algorithm
            JWSHeader header = new JWSHeader(JWSAlgorithm.HS256);

            // Create the signed JWT
            SignedJWT signedJWT = new SignedJWT(header, claimsSet);

            // Apply the HMAC
            signedJWT.sign(signer);

            // Serialize to compact form
            token = signedJWT.serialize();
        }
        catch (Exception ex) {
            // Any failure, whether from the key, the MBean cast, the claims or signing, is logged
            // with the requestor and initiator, and leaves the token null.
            SecurityLogger.logDefaultCredentialMapperGetCredentialsFailure(logger, displaySubject(requestor), initiator, resource, ex);
        }

        if (logger.isDebugEnabled()) {
            String msg = (token == null) ?
                "cannot generate JWT token for " + initiator :
                "generate token for " + initiator;
            logger.debug(msg);
        }

        return token;
    }

    /**
     * Called only when the DumpContextHandler system property is set; it still logs nothing unless
     * debug is enabled.
     */
    private void logContextHandler(String providerName, LoggerSpi thisLogger, ContextHandler ch) {

        // A null logger returns silently.
        if (thisLogger == null) {
            return;
        }

        if (ch == null) {
            if (thisLogger.isDebugEnabled()) {
                thisLogger.debug("ContextHandler for " + providerName + "is null.");
            }
            return;
        }

        if (thisLogger.isDebugEnabled()) {
            // Each name is logged with its value's toString, one line per entry.
            String[] ctxKeys = ch.getNames();
            thisLogger.debug("Logging ContextHandler for " + providerName);
            for (int ii=0; ii < ctxKeys.length; ii++) {
                thisLogger.debug("\t" + ctxKeys[ii] + "=" + ch.getValue(ctxKeys[ii]).toString());
            }
        }
    }

    /**
     * Builds a multi-line description for logs, e.g. "Subject: 1" followed by a line such as
     * Principal = class com.x.User("joe [d1]"). A null subject returns null, which string
     * concatenation prints as "null".
     */
    private static String displaySubject(Subject subject) {
        if (subject == null) return null;
        StringBuffer buf = new StringBuffer();
        buf.append("Subject: ");
        // The count printed covers every principal, including non-user ones such as groups.
        Set principals = subject.getPrincipals();
        buf.append(principals.size());
        buf.append("\n");

        Object[] pArray = principals.toArray();
        for (int i=0; i<pArray.length; i++) {
            Principal p = (Principal) pArray[i];
            buf.append("\tPrincipal = ");
            buf.append(p.getClass());
            buf.append("(\"");
            String userName = p.getName();
            // A null principal name is skipped, leaving empty quotes.
            if (userName != null)
            	buf.append(userName);
        	// show the identity domain of the user name, if any
            if (p instanceof IdentityDomainPrincipal) {
                String idDomain = ((IdentityDomainPrincipal)p).getIdentityDomain();
                // An empty identity domain is omitted, so the output matches the encoding rule
                // used in getPasswordCredential.
                if ((idDomain != null) && !idDomain.isEmpty())
                	buf.append(" ["+ idDomain + "]");
            }

            buf.append("\")\n");
        }
        return buf.toString();
    }
}
