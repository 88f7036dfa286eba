package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggableMessageSpi;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.ProvidersLogger;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.saml.manager.SAMLKeyManager;
import com.bea.common.security.saml.manager.SAMLRPConfigManager;
import com.bea.common.security.saml.registry.SAMLRelyingPartyConfig;
import com.bea.common.security.saml.utils.SAMLContextHandler;
import com.bea.common.security.saml.utils.SAMLProfile;
import com.bea.common.security.saml.utils.SAMLUtil;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeStatement;
import org.opensaml.SAMLAudienceRestrictionCondition;
import org.opensaml.SAMLAuthenticationStatement;
import org.opensaml.SAMLDoNotCacheCondition;
import org.opensaml.SAMLException;
import org.opensaml.SAMLNameIdentifier;
import org.opensaml.SAMLSubject;
import org.w3c.dom.Element;

import weblogic.security.providers.saml.cache.SAMLCredCacheKey;
import weblogic.security.service.ContextElement;
import weblogic.security.service.ContextHandler;
import weblogic.security.service.InvalidParameterException;
import weblogic.security.spi.SecurityServices;

/**
 * The <CODE>SAMLCreateAssertion</CODE> class is a utility for generating
 * OASIS SAML assertions for configured relying parties.
 */ 
public class SAMLCreateAssertion
{

  /**
   * Request parameters extracted from the context handler
   */ 
  public static class RequestParams
  {
    boolean initiatorIsString = false;
    String stringInitiator = null;
    Subject subjectInitiator = null;
    String credType = null;
    String partnerId = null;
    int profileId = 0;
    String targetURL = null;
    Element keyInfo = null;
    boolean isCachingRequested = false;
    SAMLCredCacheKey cacheKey = null;
    Map contextElementMap = null;

    private RequestParams()
    {
    }
  }

  private String issuerURI = null;
  private SAMLKeyManager keyManager = null;
  private SAMLRPConfigManager configManager = null;
  private LoggerSpi LOGGER = null;
  private SecurityServices securityServices;
  private SAMLNameMapperCache nameMapperCache = null;

  private final void logDebug(String msg)
  {
    if(LOGGER.isDebugEnabled())
      LOGGER.debug("SAMLCreateAssertion: " + msg);
  }

  /**
   * Creates the utility for the given issuer URI, using the supplied
   * configuration manager, key manager and name mapper cache.
   */
  public SAMLCreateAssertion(LoggerSpi LOGGER,
                             String issuerURI,
                             SAMLRPConfigManager configManager,
                             SAMLKeyManager keyManager,
                             SecurityServices securityServices,
                             SAMLNameMapperCache nameMapperCache)
  {
    this.LOGGER = LOGGER;
    this.issuerURI = issuerURI;
    this.configManager = configManager;
    this.keyManager = keyManager;
    this.securityServices  = securityServices;
    this.nameMapperCache = nameMapperCache;
  }

  /**
   * Creates an assertion for a named subject for the specified partner.
   *
   * @param partner the relying party to which the assertion
   * with the given username will be returned.
   * @param handler the context handler containing key information
   * @param subject either a String or a Subject
   * @param subjectIsString true if 'subject' is meant to be a String
   * @return SAMLAssertion on Success, null on failure
   */
  public SAMLAssertion getSAMLAssertion(SAMLRelyingPartyConfig partner,
                                        ContextHandler handler,
                                        Object subject,
                                        boolean subjectIsString)
  {
    // Get keyInfo for holder-of-key
    Element keyInfo = null;
    // Key info is taken from the handler only for holder-of-key partners. It is passed into the
    // subject and so ends up in the assertion.
    if ( partner.getProfileConfMethodName().equals("holder-of-key"))
    {
      keyInfo = (Element) handler.getValue("com.bea.contextelement.saml.subject.dom.KeyInfo");
    }

    // Map the subject to a name
    SAMLNameMapperInfo info = null;
    String subjectString = (subjectIsString) ? (String)subject : SAMLUtil.displaySubject((Subject)subject);
    // Get default attribute statment info
    Collection<SAMLAttributeStatementInfo> attrStmtInfo = null;
    // Attributes supplied in the handler take precedence: the attribute mapper below is consulted
    // only when this value is absent or not a Collection.
    Object obj = handler.getValue("com.bea.contextelement.saml.Attributes");
    if (obj != null) {
      if (obj instanceof java.util.Collection) {
        attrStmtInfo = (Collection) obj;
      } else {
        logDebug("The provided attributes in contexthandler is invalid. It should a Collection<SAMLAttributeStatementInfo>, but not "
          + obj.getClass().getName());
      }
    }
    
    String mapperClassName = partner.getNameMapperClass();
    // The mapper is looked up by class name through the cache. A missing or wrong-typed mapper
    // ends the request with null.
    SAMLCredentialNameMapper nameMapperInstance = (SAMLCredentialNameMapper)nameMapperCache.getNameMapper(mapperClassName, SAMLCredentialNameMapper.class); 

    if(nameMapperInstance == null)
    {
      logDebug("Failed to create name mapper: " + mapperClassName);
      return null;
    }

    try
    {
      // The default qualifier is set on the shared mapper instance before each mapping call.
      nameMapperInstance.setNameQualifier(configManager.getDefaultNameQualifier());

      // Call the name mapper, and get the attribute statement info
      if (subjectIsString)
        info = nameMapperInstance.mapName((String)subject, handler);
      else
      {
        info = nameMapperInstance.mapSubject((Subject)subject, handler);
        if (attrStmtInfo == null && nameMapperInstance instanceof SAMLCredentialAttributeMapper)
          attrStmtInfo = ((SAMLCredentialAttributeMapper)nameMapperInstance).mapAttributes((Subject)subject, handler);
      }
    }
    catch(Throwable t)
    {
      logDebug("Throwable while mapping name '" + subjectString + "': " + t.toString());
      SecurityLogger.logCouldNotGenerateSAMLAssertion(
        LOGGER, "Throwable while mapping name '" + subjectString + "'");
      return null;
    }

    // An empty name counts as no mapping, the same as a null name.
    if(info == null || info.getName() == null || info.getName().length() == 0)
    {
      logDebug("SAML name mapper returned no mapping for: " + subjectString);
      SecurityLogger.logCouldNotGenerateSAMLAssertion(
        LOGGER, "No name mapping for '" + subjectString + "'");
      return null;
    }

    // If no name format specified, add a default unspecified format
    if(info.getNameFormat() == null)
    {
      info.setNameFormat("urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");
      logDebug("SAML name mapper returned no name format for '" +
          info.getName() + "', using " + "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");
    }

    logDebug("Mapped subject '" + subjectString + "' to: " +
      "username='" + info.getName() + "'," +
      "qualifier='" + info.getNameQualifier() + "'," +
      "format='" + info.getNameFormat() + "'");

    dumpAttributeStatements(attrStmtInfo, subjectString);
    // If requested, add the groups attribute statement
    if(partner.isGroupsAttributeEnabled())
    {
      // Groups are cleared whenever they cannot produce a complete attribute.
      // generateSAMLAssertion then keys only on groups being non-null, so the name and namespace
      // checks here are what guarantee it.
      if(info.getGroups() != null && info.getGroups().size() != 0)
      {
        if(info.getGroupAttrName() != null &&
           info.getGroupAttrNamespace() != null)
        {
          logDebug("Groups attribute statement requested and group info is present");
        }
        else
        {
          info.setGroups(null);
          logDebug("Groups attribute statement requested but name mapper " +
                   "returned incomplete group info -- groups attribute " +
                   "statement will not be generated");
        }
      }
      else
      {
        info.setGroups(null); // make sure there are no groups in SAMLNameMapperInfo
        logDebug("Groups attribute statement requested but name mapper " +
                 "returned no groups -- groups attribute " +
                 "statement will not be generated");
      }
    }

    // Generate the SAMLAssertion
    SAMLAssertion assertion = generateSAMLAssertion(partner,
                                            info,
                                            keyInfo,
                                            attrStmtInfo,
                                            handler);

    // Add the assertion ID to the context handler
    if(assertion != null && handler instanceof SAMLContextHandler)
    {
      SAMLContextHandler samlHandler = (SAMLContextHandler)handler;
      ContextElement assertionID = new ContextElement("com.bea.contextelement.saml.AssertionID", assertion.getId());
      samlHandler.addElement(assertionID);

      // For an artifact profile, saves the expire time of the assertion, if there is one 
      if ( partner.getProfileConfMethodName().equals("artifact") &&
           assertion.getNotOnOrAfter() != null )
      {
	ContextElement notOnOrAfterTime =
                        new ContextElement("com.bea.contextelement.saml.AssertionExpireTime",
                                           new Long(assertion.getNotOnOrAfter().getTime()));
	samlHandler.addElement(notOnOrAfterTime);
      }
    }
    return assertion;
  }

  /**
   * Generates an assertion.
   */
  private SAMLAssertion generateSAMLAssertion(SAMLRelyingPartyConfig config,
                                              SAMLNameMapperInfo info,
                                              Element keyInfo,
                                              Collection<SAMLAttributeStatementInfo> attrStmtInfo,
                                              ContextHandler  handler)
  {
    SAMLAssertion assertion = null;
    logDebug("Creating " + config.getProfileConfMethodName() + " assertion");
    logDebug("Assertion " + (config.isSignedAssertions() ? "IS" : "IS NOT") +
      " signed");
    logDebug("KeyInfo " + ((keyInfo!=null) ? "IS" : "IS NOT") +
      " supplied");
    logDebug("AttrStmtInfo " + ((attrStmtInfo!=null && attrStmtInfo.size()>0) ? "IS" : "IS NOT") +
      " supplied");

    // A SAMLException from any step is logged and turns into a null return; the AssertionError and
    // InvalidParameterException thrown by the helpers are not caught here.
    try {
      // Since we were able to map the username, we can generate an assertion

      // First set up the subject of the assertion
      SAMLSubject subject = createSubject(config, info, keyInfo);
      logDebug("Created SAMLSubject");

      //iterate the attributeStatemenInfo to generate new attribute statement
      ArrayList<SAMLAttributeStatement> samlAttrStmts = new ArrayList<SAMLAttributeStatement> ();
      // add groups attribute statement first
      if (config.isGroupsAttributeEnabled() && info.getGroups() != null) {
        SAMLAttributeStatement groupAttrStmt = createGroupsAttributeStatement(config, subject, false, info);
        samlAttrStmts.add(groupAttrStmt);
      }

      if ( attrStmtInfo != null && attrStmtInfo.size() > 0)
      {
        Iterator ite = attrStmtInfo.iterator();
        while (ite.hasNext())
        {
          Object o = ite.next();
          // Elements of the wrong type are skipped silently, since the handler value is only
          // checked to be a Collection.
          if ( !(o instanceof SAMLAttributeStatementInfo))
            continue;

          SAMLAttributeStatement attrStmt = createAttributeStatement(config, subject, (SAMLAttributeStatementInfo)o, true);
          // A null statement means the info carried no attributes; it is omitted rather than
          // failing the assertion.
          if (attrStmt != null)
            samlAttrStmts.add(attrStmt);
        }
      }

      SAMLAuthenticationStatement authStatement = null;

      // Check whether to include AuthenticationStatement
      boolean attributeOnly = SAMLUtil.getBooleanContextElement("com.bea.contextelement.saml.AttributeOnly", handler);

      // No AuthenticationStatement for an attribute only assertion
      if (!attributeOnly)
      {
        // Create the authentication statement
        authStatement = createAuthenticationStatement(
                                            config,
                                            subject,
                                            info,
                                            true);
      }

      // Now generate assertion
      assertion = createAssertion(config, authStatement,
                                  samlAttrStmts);
    }
    catch(SAMLException e) {
      String username = info.getName();
      Collection groups = info.getGroups();
      String errMsg = "Exception creating assertion for user: " +
        info.getName() +
        "groups: " + (groups != null ? groups.toString() : "(null)");
      logDebug(errMsg + " exception: " + e.toString());
      SecurityLogger.logUnableToGenerateSAMLAssertion(LOGGER, errMsg, e);
    }
    logDebug("Returning assertion");
    return assertion;
  }

  /**
   * Create a SAMLSubject for the given relying party and mapped name.
   */
  private SAMLSubject createSubject(SAMLRelyingPartyConfig config,
                                    SAMLNameMapperInfo info,
                                    Element keyInfo)
          throws SAMLException
  {
    String confirmationMethod=config.getProfileConfMethodURN();

    // A missing confirmation method URN is treated as a broken invariant and thrown as an Error,
    // not a SAMLException.
    if (confirmationMethod == null || confirmationMethod.length() == 0) {
      LoggableMessageSpi spi = ProvidersLogger.logSAMLCouldNotMapConfirmMethLoggable();
      throw new java.lang.AssertionError(spi.getFormattedMessageBody());
    }
 
    // Exactly one confirmation method is placed in the subject.
    Collection confirmationMethods = Collections.singletonList(confirmationMethod);
    SAMLNameIdentifier nameId = new SAMLNameIdentifier(info.getName(),
                                                       info.getNameQualifier(),
                                                       info.getNameFormat());
    SAMLSubject subject = new SAMLSubject(nameId,
                                          confirmationMethods,
                                          null,
                                          keyInfo);
    logDebug("Created SAMLSubject for '" + info.getName() + "'");
    return subject;
  }

  // System property that allows signing with an expired or not yet valid certificate
  private static String allowExpiredCerts =
    "com.bea.common.security.saml.allowExpiredCerts";

  /**
   * Generate an assertion with optional authentication AND attribute statements
   */
  private SAMLAssertion createAssertion(SAMLRelyingPartyConfig config,
                                        SAMLAuthenticationStatement authStatement,
                                        Collection<SAMLAttributeStatement> attrStatement)
          throws SAMLException
  {

    // The assertion is what we send to the remote security domain
    SAMLAssertion assertion = null;

    // This list is to contain all of the statements for the assertion
    Vector statements = new Vector();
    // Statement order is the authentication statement first, then the attribute statements in list
    // order, with the groups statement leading.
    if ( authStatement != null ) {
       statements.add(authStatement);
    }
    if ( attrStatement != null && attrStatement.size() > 0) {
       statements.addAll(attrStatement);
    }

    // This condition is used to restrict the audience for this
    // assertion to send to target resources
    Collection conditions = null;
    List uriList = null;
    if (config.getAudienceURIs() != null) {
       uriList = Arrays.asList(config.getAudienceURIs());
    }
    // A conditions collection is created only when some condition applies; otherwise null is
    // passed and the assertion carries no conditions element.
    if ((uriList != null) || (config.isDoNotCacheCondition())) {
        ArrayList conditionsList = new ArrayList(2);
        if (uriList != null) {
            SAMLAudienceRestrictionCondition audiences = new SAMLAudienceRestrictionCondition(uriList);
            conditionsList.add(audiences);
        }
        if (config.isDoNotCacheCondition()) {
            SAMLDoNotCacheCondition donotcache = new SAMLDoNotCacheCondition();
            conditionsList.add(donotcache);
        }
        conditions = conditionsList;
    }

    // Date at which to start believing assertion
    // and date at which to stop believing assertion
    Date notBefore = null;
    Date notOnOrAfter = null;

    // With a TTL of zero or less, both dates stay null and the assertion is built with no validity
    // window.
    if (config.getTimeToLive() > 0) {
        Date now = new Date();
        // Lifetime starts at now plus the offset, so a negative offset backdates the assertion to
        // tolerate clock skew. Both offset and TTL are in seconds and scaled by 1000 to
        // milliseconds; for example offset -30 and TTL 120 give notBefore = now - 30 s and
        // notOnOrAfter = now + 90 s.
        notBefore = new Date(now.getTime() + config.getTimeToLiveOffset()*1000);
        notOnOrAfter = new Date(notBefore.getTime() +
           (config.getTimeToLive()*1000));
    }

    assertion = new SAMLAssertion(issuerURI,
                                  notBefore,
                                  notOnOrAfter,
                                  conditions,
                                  null,
                                  statements);

    // Sign the assertion if required
    if(config.isSignedAssertions()) {

      // Get the latest signing key
      SAMLKeyManager.KeyInfo keyInfo = keyManager.getAssertionSigningKeyInfo();
      // Each of these checks returns null instead of an unsigned assertion, so a signing config
      // never silently produces unsigned output.
      if(keyInfo == null) {
        logDebug(
          "SAMLCreateAssertion: Couldn't get signing key");
        return null;
      }
      if(keyInfo.getKey() == null) {
        logDebug("SAMLCreateAssertion: Signing key is null!");
        return null;
      }
      if(keyInfo.getCertAsList() == null) {
        logDebug("SAMLCreateAssertion: Signing cert is null!");
        return null;
      }
      // Read on every signing call, so changing the system property takes effect without a
      // restart. It relaxes both the expired check and the not-yet-valid check.
      boolean allowExpired = Boolean.getBoolean(allowExpiredCerts);
      try{
        // Check the validity of the certificate.
        ((X509Certificate)keyInfo.getCert()).checkValidity();
      } catch (CertificateExpiredException cee){
        // There is an option to bypass expiration checks.
        logDebug("SAMLCreateAssertion: Using expired certificate to sign");
        if( !allowExpired)
           throw new InvalidParameterException(
        	   "Using expired certificate to sign: "+cee.getMessage());
      } catch (CertificateNotYetValidException cnyve){
        logDebug("SAMLCreateAssertion: Not yet valid certificate being used to sign");
        if( !allowExpired )
           throw new InvalidParameterException(
        	   "Certificate being used to sign is not yet valid: "+cnyve.getMessage());
      }

      try {
        // With key info excluded, an empty certificate list is passed, so the signature carries no
        // certificate and the receiver must already hold the key.
        if (config.isKeyinfoIncluded()) {
          logDebug("SAMLCreateAssertion: Signing assertion, keyinfo is included");
          assertion.sign(SAMLSecurityServiceHelper.SignatureMethod_RSA_SHA1_URI,
                                              keyInfo.getKey(), keyInfo.getCertAsList());
        }
        else {
          logDebug("SAMLCreateAssertion: Signing assertion, keyinfo is not included");
          assertion.sign(SAMLSecurityServiceHelper.SignatureMethod_RSA_SHA1_URI,
                                              keyInfo.getKey(), new ArrayList());
        }
        logDebug("SAMLCreateAssertion: Signed assertion");
      }
      catch(Exception e) {
        logDebug("SAMLCreateAssertion: Caught exception while signing: " +
          e.toString());
        return null;
      }
    }
    logDebug("SAMLCreateAssertion: Created SAMLAssertion");
    return assertion;
  }

  /**
   * Create an authentication statement given the user information from
   * the name mapper.
   */
  private SAMLAuthenticationStatement createAuthenticationStatement(
                                        SAMLRelyingPartyConfig config,
                                        SAMLSubject subject,
                                        SAMLNameMapperInfo info,
                                        boolean cloneSubject)
          throws SAMLException
  {
    SAMLAuthenticationStatement statement = null;

    // Parse the authentication method from the name mapper info
    String authMethod = info.getAuthenticationMethod();
    // A null or empty method falls back to the SAML 1.0 unspecified method.
    authMethod = (authMethod == null || authMethod.equals("")) ?
                 "urn:oasis:names:tc:SAML:1.0:am:unspecified" :
                 authMethod;

    try {
      // If necessary, clone the subject so that it does not place
      // any restrictions on where the assertion, which this authentication
      // statement will belong, is sent
      SAMLSubject authSubject = subject;
      // Each statement that clones gets its own subject copy, so statements never share one
      // subject object.
      if(cloneSubject) {
        logDebug("SAMLCreateAssertion: Cloning SAMLSubject");
        authSubject = (SAMLSubject)subject.clone();
      }

      // authenticationInstant is set to the current date
      statement = new SAMLAuthenticationStatement(authSubject,
                                                  authMethod,
                                                  new Date(),
                                                  null,
                                                  null,
                                                  null);
    }
    catch(CloneNotSupportedException e) {
      String errMsg = "Exception while creating authentication statement " +
              e.toString();
      logDebug(errMsg);
      LoggableMessageSpi spi = ProvidersLogger.logSAMLAssertionCreateFailLoggable(e.getMessage());
      throw new SAMLException(spi.getFormattedMessageBody());
    }
    logDebug("SAMLCreateAssertion: Created SAMLAuthenticationStatement");
    return statement;
  }

  private SAMLAttributeStatement createGroupsAttributeStatement(
                                        SAMLRelyingPartyConfig config,
                                        SAMLSubject subject,
                                        boolean cloneSubject,
                                        SAMLNameMapperInfo info)
          throws SAMLException
  {
    SAMLAttributeStatement statement = null;

    try {
      // If necessary, clone the subject so that it does not place
      // any restrictions on where the assertion, which this attribute
      // statement will belong, is sent
      SAMLSubject attrSubject = subject;
      // The groups statement is created with cloneSubject false, so it uses the original subject
      // while the other statements receive clones.
      if(cloneSubject) {
        logDebug("SAMLCreateAssertion: Cloning SAMLSubject");
        attrSubject = (SAMLSubject)attrSubject.clone();
      }

      // Create the attribute statement from the name mapper information
      SAMLAttribute attr = new SAMLAttribute(info.getGroupAttrName(),
                                             info.getGroupAttrNamespace(),
                                             null, // no type
                                             0,    // no lifetime
                                             info.getGroups());
      ArrayList attrs = new ArrayList();
      attrs.add(attr);
      statement = new SAMLAttributeStatement(attrSubject, attrs);
    }
    catch(CloneNotSupportedException e) {
      String errMsg = "Exception while creating authentication statement " +
              e.toString();
      logDebug(errMsg);
      LoggableMessageSpi spi = ProvidersLogger.logSAMLAssertionCreateFailLoggable(e.getMessage());
      throw new SAMLException(spi.getFormattedMessageBody());
    }
    logDebug("SAMLCreateAssertion: Created SAMLAttributeStatement");
    return statement;
  }


  /**
   * Validates the parameters of an assertion request, and converts them into
   * a private class purposed for internal use.
   */
  public
  RequestParams validateParameters(boolean initiatorIsString,
                                  Object initiator,
                                  String credType,
                                  ContextHandler handler,
                                  boolean cacheEnabled)
                                  throws InvalidParameterException
  {
    RequestParams params = new RequestParams();
    params.initiatorIsString = initiatorIsString;
    if(params.initiatorIsString)
      params.stringInitiator = (String)initiator;
    else
      params.subjectInitiator = (Subject)initiator;
    params.credType = credType;

    if(cacheEnabled)
      params.isCachingRequested = SAMLUtil.getBooleanContextElement("com.bea.contextelement.saml.CachingRequested", handler);

    // Get the partner ID, and the assertion information associated with it
    params.partnerId = SAMLUtil.getStringContextElement("com.bea.contextelement.saml.PartnerId", handler);

    // Get the target URL, and the assertion information associated with it
    params.targetURL = SAMLUtil.getStringContextElement("com.bea.contextelement.saml.TargetResource", handler);

    // Get the confirmation method
    String confirmationMethod = SAMLUtil.getStringContextElement("com.bea.contextelement.saml.subject.ConfirmationMethod", handler);
    params.profileId = SAMLProfile.mapConfMethodNameToId(confirmationMethod);

    // Get the keyinfo (holder-of-key)
    if (params.profileId == 3)
      params.keyInfo = SAMLUtil.getKeyInfoContextElement(handler);

    // A partner ID takes precedence over what the context handler supplied: the target URL and
    // profile from its relying party config replace the ones read above. This lookup assumes the
    // partner exists, since its result is dereferenced at once.
    if ( params.partnerId != null)
    {
      SAMLRelyingPartyConfig partner = configManager.findRelyingParty(params.partnerId);
      params.targetURL = partner.getTargetURL();
      params.profileId = partner.getProfileId();
    }

    // Test for validity
    if(params.profileId == 0)
    {
      LoggableMessageSpi loggableMessageSpi = SecurityLogger.logCouldNotGenerateSAMLAssertionLoggable( "No valid subject confirmation method");
      throw new InvalidParameterException(loggableMessageSpi.getFormattedMessageBody());
    }

    if(params.partnerId == null && params.targetURL == null)
    {
      LoggableMessageSpi loggableMessageSpi = SecurityLogger.logCouldNotGenerateSAMLAssertionLoggable( "No partner ID or target resource");
      throw new InvalidParameterException(loggableMessageSpi.getFormattedMessageBody());
    }

    // This check runs after the partner override, so a partner configured for profile 3 fails here
    // unless the handler also named that method and supplied key info.
    if( (params.profileId == 3) &&
        (params.keyInfo == null) )
    {
      LoggableMessageSpi loggableMessageSpi = SecurityLogger.logCouldNotGenerateSAMLAssertionLoggable( "No keyinfo for holder-of-key assertion");
      throw new InvalidParameterException(loggableMessageSpi.getFormattedMessageBody());
    }

    // Check for caching limitations (only the artifact profile supports caching)
    if(params.isCachingRequested)
    {
      // Only profile 4 keeps the caching request; for any other profile the request is turned off
      // quietly instead of failing.
      if(params.profileId != 4)
      {
        logDebug("Disabling caching for unsupported confirmation method '" +
          SAMLProfile.mapIdToConfMethodName(params.profileId) + "'");
        params.isCachingRequested = false;
      }
      else
      {
        // Cache assertion supplied credentials only
        HashMap ctxMap = new HashMap();
        String[] names = handler.getNames();
        // Every context element must be a String for the map to serve as a cache key. The
        // CachingRequested flag is the one non-String element tolerated; any other non-String
        // value disables caching and drops the map entirely.
        for(int i = 0; names != null && i < names.length; i++)
        {
          Object obj = handler.getValue(names[i]);
          if(obj != null && (obj instanceof String))
            ctxMap.put(names[i], obj);
          else if(!names[i].equals("com.bea.contextelement.saml.CachingRequested"))
          {
            logDebug("Disabling caching -- non-String element found in context handler");
            params.isCachingRequested = false;
            ctxMap = null;
            break;
          }
        }
        params.contextElementMap = ctxMap;
      }
    }

    return params;
  }

  /**
   * Look up the relying party for an assertion.
   */
  public SAMLRelyingPartyConfig
  getRelyingPartyConfig(RequestParams params)
  {
    // Look up the appropriate configuration information
    if ( params.partnerId != null)
      return configManager.findRelyingParty(params.partnerId);
    else
    {
      String confirmationMethod = SAMLProfile.mapIdToConfMethodName(params.profileId);
      
      return configManager.findRelyingPartyByRequestParams(
        confirmationMethod, params.targetURL);
    }
  }

  /**
   * Create an attribute statement 
   */
  private SAMLAttributeStatement createAttributeStatement(
                                        SAMLRelyingPartyConfig config,
                                        SAMLSubject subject,
                                        SAMLAttributeStatementInfo stmtInfo,
                                        boolean cloneSubject)
          throws SAMLException
  {
    SAMLAttributeStatement statement = null;

    // If necessary, clone the subject so that it does not place
    // any restrictions on where the assertion, which this attribute
    // statement will belong, is sent
    SAMLSubject attrSubject = subject;
    try {
      if(cloneSubject) {
        logDebug("SAMLCreateAssertion: Cloning SAMLSubject");
        attrSubject = (SAMLSubject)attrSubject.clone();
      }
    } catch(CloneNotSupportedException e) {
      String errMsg = "Exception while creating attribute statement " +
          e.toString();
      logDebug(errMsg);
      LoggableMessageSpi spi = ProvidersLogger.logSAMLAssertionCreateFailLoggable(e.getMessage());
      throw new SAMLException(spi.getFormattedMessageBody());
    }

    Collection<SAMLAttributeInfo> attrInfos = stmtInfo.getAttributeInfo();
    // An info with no attributes produces null, which the caller skips, instead of an empty
    // statement.
    if (attrInfos == null || attrInfos.size() == 0)
    {
      logDebug("SAMLCreateAssertion: no attributes in SAMLAttributeStatementInfo");
      return null;
    }

    ArrayList<SAMLAttribute> attributes = new ArrayList<SAMLAttribute>();
    Iterator ite = attrInfos.iterator();
    while (ite.hasNext())
    {
      // This cast assumes every element is a SAMLAttributeInfo; any other element throws
      // ClassCastException.
      SAMLAttributeInfo attrInfo = (SAMLAttributeInfo)ite.next();

      // Create the attribute from the attribute information
      SAMLAttribute attr = new SAMLAttribute(attrInfo.getAttributeName(),
                                             attrInfo.getAttributeNamespace(),
                                             null, // no type
                                             0,    // no lifetime
                                             attrInfo.getAttributeValues());
      attributes.add(attr);
    }
    statement = new SAMLAttributeStatement(attrSubject, attributes);
    return statement;
  }
  
  private void dumpAttributeInfo(SAMLAttributeInfo info)
  {
    // Returns early when debug logging is off so the values are never iterated.
    if(!LOGGER.isDebugEnabled() || info == null)
      return;
   
    logDebug( "   attribute name="+info.getAttributeName()+", attribute namespace="+info.getAttributeNamespace());
    Collection <String> attrVals = info.getAttributeValues();
    if (attrVals == null || attrVals.size() == 0) 
      logDebug("      no attribute values found in attribute");
    else {
      for (String value : attrVals) 
            logDebug("      value="+value);
    }
    return;
  }

  private void dumpAttributeStatements(
                                       Collection<SAMLAttributeStatementInfo> stmtInfos,
                                       String subjectString)
  {
    // This walk exists only for logging and is skipped entirely unless debug is enabled.
    if(!LOGGER.isDebugEnabled())
      return;
    if (stmtInfos == null || stmtInfos.size() == 0)
    {
        logDebug("No context or subject attribute were mapped");
        return;
    }
    logDebug("Mapped context and subject'" + subjectString + "' to attributes: ");
    for (SAMLAttributeStatementInfo stmtInfo : stmtInfos)
    {
      Collection<SAMLAttributeInfo> attrs = stmtInfo.getAttributeInfo();
      if (attrs == null || attrs.size() == 0)
        logDebug("no attributes found in attribute statement:" + stmtInfo.toString());
      else {
          for (SAMLAttributeInfo info : attrs)
            dumpAttributeInfo(info);
      }
    }
      
    return;
  }
}
