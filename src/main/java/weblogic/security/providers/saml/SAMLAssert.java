package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggableMessageSpi;
import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.ProvidersLogger;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.saml.manager.SAMLAPConfigManager;
import com.bea.common.security.saml.manager.SAMLTrustManager;
import com.bea.common.security.saml.registry.SAMLAssertingPartyConfig;
import com.bea.common.security.saml.utils.SAMLProfile;
import com.bea.common.security.saml.utils.SAMLUtil;

import java.io.ByteArrayInputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.security.auth.callback.CallbackHandler;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeStatement;
import org.opensaml.SAMLAudienceRestrictionCondition;
import org.opensaml.SAMLCondition;
import org.opensaml.SAMLDoNotCacheCondition;
import org.opensaml.SAMLException;
import org.opensaml.SAMLNameIdentifier;
import org.opensaml.SAMLSubject;
import org.w3c.dom.Element;

import weblogic.security.service.ContextHandler;
import weblogic.security.spi.IdentityAssertionException;
import weblogic.security.spi.ProviderInitializationException;
import weblogic.security.spi.SecurityServices;

/**
 * This class does all of the work for verifying and mapping a SAML assertion to a
 * WebLogic user.
 */

public class SAMLAssert {
    /**
     * Set by the constructor and dereferenced by every logDebug call, so it must not be null.
     */
    private LoggerSpi LOGGER = null;

    // value for saml subject confirmation 0.1
    private final static String SAML_SUBJECT_CONF_ARTIFACT_01 = "urn:oasis:names:tc:SAML:1.0:cm:artifact-01";

    private boolean isV1CompatMode = false;

    // utility management
    private SecurityServices securityServices = null;
    private SAMLTrustManager trustManager = null;
    private SAMLAPConfigManager configManager = null;
    private SAMLNameMapperCache nameMapperCache = null;

    /** <code>logDebug</code> sends a debug message to the realm's logging
	mechanism if debug is enabled.

	@param msg  The message to be sent to logging.
    */
    private final void logDebug(String msg) {
	// The message is built only when debug is enabled.
	if (LOGGER.isDebugEnabled())
	    LOGGER.debug("SAMLAssertion: "+msg);
    }

    /** <code>logDebug</code> sends a debug message to the realm's logging
	mechanism if debug is enabled.

	@param msg  The message to be sent to logging.
    */
    private static final void logDebug(LoggerSpi logger, String msg) {
	if (logger.isDebugEnabled())
	    logger.debug("SAMLAssertion: "+msg);
    }

    /** <code>handleBadAssertion</code> is called when the assertion is determined to be
	invalid.  It will send a debug message to the logging mechanism if debug is
	enabled and it will throw the appropriate identity assertion exception.

	@param msg  The message to be sent to logging or stored in the exception.
    */
    private final void handleBadAssertion(String msg) throws IdentityAssertionException {
	// This always throws, so callers use it as a check that never returns; code after a failed
	// check is never reached, which is why the null results it guards are dereferenced right
	// after.
	logDebug(msg);
	throw new IdentityAssertionException(msg);
    }

    /**
     * Arguments are stored as given with no checks; later calls dereference them.
     */
    public SAMLAssert(LoggerSpi logger,
                      boolean isV1CompatMode,
		      SAMLAPConfigManager configManager,
                      SAMLTrustManager trustManager,
                      SecurityServices securityServices,
                      SAMLNameMapperCache nameMapperCache) throws ProviderInitializationException {
        this.LOGGER = logger;
        this.isV1CompatMode = isV1CompatMode;
	this.configManager = configManager;
        this.trustManager = trustManager;
        this.securityServices = securityServices;
        this.nameMapperCache = nameMapperCache;
    }

    /*
      assertToken parses the tokenValue into a saml assertion and verifies it: its validity,
      its signature (if signed) against the certificate configured in the asserting party
      config, the sender, the confirmation method, the issuer and the conditions.  It then
      calls a name mapper retrieved from the mapper classname in that asserting party config
      to get the correct username and groups, and returns a callback handler which returns
      those name and groups to the authenticator provider.

      @param tokenType  The type of the token: "SAML.Assertion.DOM", "SAML.Assertion" or "SAML.Assertion64"
      @param tokenValue The object containing the SAML assertion.
      @param handler  A ContextHandler
      @return A SAMLIACallbackHandler object that will allow the authenticator provider to login correctly.
      throws IdentityAssertionException*/

    public CallbackHandler assertToken(String tokenType, Object tokenValue, ContextHandler handler, String ownerDomain)
      throws IdentityAssertionException
    {
      SAMLAssertion assertion = null;
      String target = null;

      // convert the token into an assertion
      try {
        if (tokenType.equals("SAML.Assertion.DOM")) {
            // A tokenValue of the wrong type throws ClassCastException, which the catch below
            // reports as a parse failure.
            assertion = new SAMLAssertion((Element)tokenValue);
        } else if (tokenType.equals("SAML.Assertion")) {
          byte [] bstr = ((String)tokenValue).getBytes();
          assertion = new SAMLAssertion(new ByteArrayInputStream(bstr));
        } else if (tokenType.equals("SAML.Assertion64")) {
            byte [] bstr = SAMLUtil.base64Decode((String) tokenValue);
            assertion = new SAMLAssertion(new ByteArrayInputStream(bstr));
        } else {
            // AssertionError is an Error, not an Exception, so an unknown token type escapes the
            // catch below instead of being reported as a parse failure.
            throw new AssertionError(SecurityLogger.getUnknownTokenType(tokenType));
        }
      }
      catch (Exception ex) {
	  handleBadAssertion(ProvidersLogger.getSAMLCouldNotParseAssertion(ex.getMessage()) );
      }

      // Guard so that no null assertion reaches the private assertToken.
      if (assertion == null)
	  handleBadAssertion(ProvidersLogger.getSAMLCouldNotParseAssertion("unknown error") );

      return assertToken(assertion, handler, ownerDomain);
    }

    private CallbackHandler assertToken(SAMLAssertion assertion, ContextHandler handler, String ownerDomain)
      throws IdentityAssertionException
    {
      // Null arguments are treated as programming errors and raise AssertionError, not
      // IdentityAssertionException.
      if (assertion == null)
	throw new AssertionError(ProvidersLogger.getNullParameterSuppliedToMethod(
                "SAMLAssertion",
                "SAMLAssert.assertToken()"));

      if (handler == null)
	throw new AssertionError(ProvidersLogger.getNullHandlerInSAMLAssertion("SAMLAssert.assertToken()", "handler"));

      // check the basic validity of the assertion IAW the spec
      try {
	// Basic validity is checked before the subject, issuer or signature is trusted for the config
	// lookup.
	assertion.checkValidity();
	logDebug("Assertion passed basic validity check");
      }
      catch(Exception ex) {
	handleBadAssertion(ProvidersLogger.getSAMLAssertionCheckFail(ex.getMessage()));
      }

      // make sure the subject is correct
      SAMLSubject samlSubject = getSubject(assertion);

      // check the confirmation method
      String confirmationMethod = SAMLUtil.getConfirmationMethod(LOGGER, samlSubject);

      // get the config object
      String issuer = assertion.getIssuer();
      // The config is found from the issuer and confirmation method, so both must be read before
      // any signature or policy check that depends on the config.
      SAMLAssertingPartyConfig config = getAssertingParty(issuer, confirmationMethod, handler);

      // check if the assertion is signed
      boolean isSigned = assertion.isSigned();

      logDebug("Assertion is "+(isSigned ? "signed" : "not signed"));
      if ( !isSigned && config.isSignedAssertions() ) {
          handleBadAssertion(ProvidersLogger.getSAMLAssertionNotSigned());
      }

      // profile id 3 is Holder-of-Key
      if ( !isSigned && (config.getProfileId() == 3) )
        handleBadAssertion(ProvidersLogger.getSAMLAssertionNotSigned());

      if (isSigned) {
          String alias = config.getAssertionSigningCertAlias();

          // the alias is required for signed assertions unless in V1 compatibility mode
          if (alias == null && config.isSignedAssertions() && !isV1CompatMode)
              handleBadAssertion(ProvidersLogger.getSAMLNoSigningCertAlias());

          X509Certificate partnerCert = null;
          X509Certificate keyinfoCert = null;
          if (alias != null) {
            // get the certificate for that alias and verify the signature
              partnerCert = trustManager.getCertificate(alias);
              if (partnerCert == null)
                  handleBadAssertion(ProvidersLogger.getSAMLNoCertForAlias(alias));
              
              verifySignature(assertion, partnerCert);

              logDebug("Signature verified using trusted certificate");
          } else {
              // no alias configured, verify using the certificate in the keyinfo
              verifySignature(assertion, null);
              logDebug("Signature verified using keyinfo");
          }

          // grab the certificate from keyinfo and compare that to the configured trusted cert
          keyinfoCert = SAMLUtil.getEndCertFromSignedObject(LOGGER, assertion);
          
          // With no alias configured, the keyinfo certificate is the only thing linking the
          // signature to a key, so a signature without one is rejected.
          if (partnerCert == null && keyinfoCert == null) {
              handleBadAssertion(ProvidersLogger.getSAMLNoCertInSignature());
          }

          // When both certificates exist they must be equal, so a signature that checks out
          // against the configured certificate cannot carry a different certificate in its
          // keyinfo.
          if (partnerCert != null && keyinfoCert != null && !partnerCert.equals(keyinfoCert)) {
              handleBadAssertion(ProvidersLogger.getSAMLCertificateNotMatch());
          }

          // check to make sure Keyinfo Cert is trusted IAW spec (Version 1)
          if (partnerCert == null && isV1CompatMode) {
              if (trustManager.isCertificateTrusted(keyinfoCert)) {
                  logDebug("Keyinfo certificate is trusted");
              } else {
                  handleBadAssertion(ProvidersLogger.getSAMLCertificateNotTrusted());
              }
          }
      }

      // look for the message signer chain
      if ( isV1CompatMode && config.isTrustedSender() ) {
          logDebug("Sender trust check requested");
          // Neither element has to be present; an absent one yields null.
          X509Certificate clientCert = getEndCertFromHandler(LOGGER, handler, "com.bea.contextelement.saml.SSLClientCertificateChain");
          X509Certificate signerCert = getEndCertFromHandler(LOGGER, handler, "com.bea.contextelement.saml.MessageSignerCertificate");

          X509Certificate chkCert = null;
          // The message signer certificate takes precedence over the SSL client certificate when
          // both are present in the context.
          if ( signerCert != null ) {
              logDebug("Checking message signer certificate");
              chkCert = signerCert;
          }
          else if ( clientCert != null ) {
              logDebug("Checking SSL client certificate");
              chkCert = clientCert;
          }
          else {
              // This throws, so chkCert is never null at the trust check below.
              handleBadAssertion(ProvidersLogger.getSAMLNoSenderCert());
          }

          // check for trust of client certificate if it is trusted
          if (!trustManager.isCertificateTrusted(chkCert)) {
              handleBadAssertion(ProvidersLogger.getSAMLCertificateNotTrusted());
          } 
          logDebug("Sender certificate is trusted");
      }

      // check the confirmation. IAW spec must match asserting party config
      verifyConfirmationMethod(confirmationMethod, config);
      logDebug("Verified subject confirmation method");

      // verify the issuer - IAW spec must match partner config issuer name
      verifyIssuer(assertion, config);
      logDebug("Assertion issuer verified");

      // check the conditions - time limits and audience restrictions
      verifyConditions(assertion, config);
      logDebug("Assertion conditions verified");

      // get the name and the groups attribute info
      SAMLNameMapperInfo info = getUserInfo(assertion, config);

      // create the appropriate name mapper handler
      String mapperClassName = config.getNameMapperClass();
      // The mapper comes from the shared cache by class name; getUserInfo fetches it the same way,
      // so both calls use the same configured class.
      SAMLIdentityAssertionNameMapper nameMapperInstance = (SAMLIdentityAssertionNameMapper)nameMapperCache.getNameMapper(mapperClassName, SAMLIdentityAssertionNameMapper.class);
      if (nameMapperInstance == null) {
          logDebug("Failed to create name mapper: "+mapperClassName);
          handleBadAssertion(ProvidersLogger.getSAMLCouldNotCreateMapper(mapperClassName));
      }

      // check name mapper to make sure we got a non null username
      String username = null;
      // Throwable is caught so that any failure inside the mapper, Errors included, becomes an
      // IdentityAssertionException.
      try {
        username = nameMapperInstance.mapNameInfo(info, handler);
      } catch (Throwable thrown) {
          logDebug("Throwable while mapping name: "+thrown.toString());
          handleBadAssertion(ProvidersLogger.getSAMLMappingNameError(thrown.getMessage()));
      }

      // A null username rejects the assertion, but null groups are passed on to the callback
      // handler as they are.
      if (username == null)
          handleBadAssertion(ProvidersLogger.getSAMLMappingNoName());

      // now do groups
      Collection groups = null;
      try {
        groups = nameMapperInstance.mapGroupInfo(info, handler);
      } catch (Throwable thrown) {
          logDebug("Throwable while mapping groups: "+thrown.toString());
          handleBadAssertion(ProvidersLogger.getSAMLMappingGroupError(thrown.getMessage()));
      }

      // process any SAML attributes if we can (check that those mappers and matching
      // WLS attribute interfaces are implemented)
      processAttributes(assertion, nameMapperInstance, handler);

      // save the username for use in the authenticator
      return new SAMLIACallbackHandler(LOGGER, config.isVirtualUserEnabled(), username, groups, ownerDomain);
        
    }

    private void processAttributes (SAMLAssertion assertion,
                                    SAMLIdentityAssertionNameMapper nameMapperInstance,
                                    ContextHandler handler) throws IdentityAssertionException
    {
      // The attribute statements for the assertion subject are collected and
      //   - added to the attributes collection in the context handler, if present
      //   - passed to the attribute mapper, if the name mapper implements it and
      //     either no attributes collection is in the context handler or the
      //     attribute principals element is present

      // get the context
      Collection attrsToHandler = null;
      Object obj = handler.getValue("com.bea.contextelement.saml.Attributes");
      if (obj instanceof Collection)
	  attrsToHandler = (Collection)obj;

      /////// Collect the Contextual and Statement attributes if warranted
      boolean isAttributeMapper = (nameMapperInstance instanceof SAMLIdentityAssertionAttributeMapper);

      // process attributes ONLY if we have the attribute mapping interface available OR
      // plan to process the attributes here and add them to the context
      if ((attrsToHandler != null) || isAttributeMapper) {
	  Collection<SAMLAttributeStatementInfo> stmts = parseAttributeStatement(assertion);

          // dump those same attributes in the debug file if appropriate
          dumpAttributeStatements(stmts);

          // process any attributes put into the context if any
          int attrStatementsSize = (stmts == null ? 0 : stmts.size());

          // With no matching statements, the attribute mapper is not called and nothing is added
          // to the context collection.
          if (attrStatementsSize > 0) {
	      boolean addStatements = false;
              boolean callAttributeMapper = false;

	      if (attrsToHandler != null) {
		  addStatements = true;
                  // Only the presence of this element matters; its value is not read.
                  Object attributePrincipals = handler.getValue("com.bea.contextelement.saml.AttributePrincipals");
                  if ( attributePrincipals != null && isAttributeMapper )
                    callAttributeMapper = true;
	      }
	      else {
                  callAttributeMapper = true;
	      }

	      if (callAttributeMapper) {
                  ((SAMLIdentityAssertionAttributeMapper)nameMapperInstance).mapAttributeInfo(stmts, handler);
	      }

	      // The collection comes from the context handler and is changed in place, so the caller
	      // sees the added statements.
	      if (addStatements) {
		  // add it to the context
		  attrsToHandler.addAll(stmts);
	      }
          }
      }
    } /// end processAttributes

    private Collection<SAMLAttributeStatementInfo> parseAttributeStatement (SAMLAssertion assertion) throws IdentityAssertionException
    {
        // This method captures the Attribute and AttributeValue strings to be returned in a SAMLAttributeInfo object.
        // All of the Attribute information also needs to be included in AttributeStatement info.

	ArrayList<SAMLAttributeStatementInfo> result = new ArrayList<SAMLAttributeStatementInfo>();

	// This re-reads and revalidates the assertion subject and can throw for the same reasons as in
	// assertToken.
	SAMLSubject samlSubject = getSubject(assertion);
	SAMLNameIdentifier samlNameId = samlSubject.getNameIdentifier();

        Iterator stmtItr = assertion.getStatements();

	// iterate through the statements in the assertion looking for AttributeStatements
        // and building the results
        while (stmtItr.hasNext()) {
            Object stmt = stmtItr.next();
            
	    if (stmt instanceof SAMLAttributeStatement) {
		SAMLAttributeStatement attrStmt = (SAMLAttributeStatement) stmt;
		
		// grab the subject, must exist and must be equal to the subject for the assertion
		SAMLSubject subject = attrStmt.getSubject();
		// Every attribute statement must name a subject, including statements about other
		// subjects; one statement without it rejects the whole assertion.
		if (subject == null || subject.getNameIdentifier() == null)
		    handleBadAssertion(ProvidersLogger.getSAMLNotFoundIn("Subject", "AttributeStatement"));
		
		// only get statements that are for the calling subject
		SAMLNameIdentifier nameId = subject.getNameIdentifier();
		// Statements match only when name, qualifier and format are all equal. Objects.equals
		// treats two missing qualifiers or formats as equal.
		if (nameId.getName().equals(samlNameId.getName()) &&
		    java.util.Objects.equals(nameId.getNameQualifier(), samlNameId.getNameQualifier()) &&
		    java.util.Objects.equals(nameId.getFormat(), samlNameId.getFormat())) {

                    // A matching statement with no attributes still adds an empty entry to the
                    // result.
                    SAMLAttributeStatementInfo stmtInfo = new SAMLAttributeStatementInfo();

                    // grab all the attributes in that statement
                    Iterator attrIter = attrStmt.getAttributes();
                    while(attrIter.hasNext()) {
                        // get one attribute
                        SAMLAttribute attr =(SAMLAttribute)attrIter.next();
                        // create the attribute to be placed into the context handler
                        //   because the SAMLAttribute cannot be cloned prior to complete process
                        //   we can not use that, instead we pass those strings

                        // get the attribute values in that statement
                        Iterator valIter = attr.getValues();
                        ArrayList<String> values = new ArrayList<String>();
                        while (valIter.hasNext()) {
                            Object val = valIter.next();
                            // Values are kept as their string form, so the result holds no
                            // references into the parsed assertion.
                            values.add(val.toString());
                        }

                        // create the attribute object to be wrapped by the attribute statement info
                        SAMLAttributeInfo attrInfo = new SAMLAttributeInfo(attr.getName(), attr.getNamespace(), values);
                        stmtInfo.addAttributeInfo(attrInfo);
                    }
                    // add it to the list
                    result.add(stmtInfo);
		}
	    }
	}
	return result;
    }

    private void dumpAttributeInfo(SAMLAttributeInfo info)
    {
	// dump the info
	if (!LOGGER.isDebugEnabled() || info == null)
	    return;

	// dump this attribute
	logDebug("   attribute name="+info.getAttributeName()+", attribute namespace="+info.getAttributeNamespace());

	Collection<String> attrVals = info.getAttributeValues();
	if (attrVals == null || attrVals.size() == 0)
	    logDebug("      no attribute values found in attribute");
	else
	    // loop through the values
	    for (String value: attrVals)
		logDebug("      value="+value);
    }

    private void dumpAttributeStatements(Collection<SAMLAttributeStatementInfo> stmtInfos)
    {
	// Returns early so the statements are not walked when debug is off.
	if (!LOGGER.isDebugEnabled())
	    return;

	// dump the information for the attribute statements that were valid
	if (stmtInfos == null || stmtInfos.size() == 0) {
	    logDebug("No context or subject attribute were mapped");
	    return;
	}

	// loop through the attribute statements
	for (SAMLAttributeStatementInfo stmtInfo: stmtInfos) {
	    // grab the attributes in that statement
	    Collection<SAMLAttributeInfo> attrs = stmtInfo.getAttributeInfo();

	    if (attrs == null || attrs.size() == 0) {
		logDebug("no attributes found in attribute statement:"+stmtInfo.toString());
	    }
	    else {
		// loop through all of the attributes
		for (SAMLAttributeInfo info: attrs) {
		    // dump the attribute
		    dumpAttributeInfo(info);
		}
	    }
	}
    }

    private SAMLNameMapperInfo getUserInfo (SAMLAssertion assertion, SAMLAssertingPartyConfig config)
        throws IdentityAssertionException
    {
        SAMLSubject samlSubject = getSubject(assertion);
        SAMLNameIdentifier samlNameId = samlSubject.getNameIdentifier();

	SAMLAttribute samlAttr = null;
	// The groups attribute is looked up only when enabled; otherwise the groups fields are set to
	// null below.
	if (config.isGroupsAttributeEnabled()) {

	    // grab the groups attribute namespace and name
	    String groupAttrName = null;
	    String groupAttrNamespace = null;

            String mapperClassName = config.getNameMapperClass();
            SAMLIdentityAssertionNameMapper nameMapperInstance = (SAMLIdentityAssertionNameMapper)
              nameMapperCache.getNameMapper(mapperClassName, SAMLIdentityAssertionNameMapper.class);
            if (nameMapperInstance == null) {
                logDebug("Failed to create name mapper: "+mapperClassName);
                handleBadAssertion(ProvidersLogger.getSAMLCouldNotCreateMapper(mapperClassName));
            }

	    try {
		groupAttrName = nameMapperInstance.getGroupAttrName();
		groupAttrNamespace = nameMapperInstance.getGroupAttrNamespace();
	    } catch (Throwable thrown) {
		handleBadAssertion(ProvidersLogger.getSAMLMappingGroupError(thrown.getMessage()));
	    }

	    // Both the attribute name and the namespace must come from the mapper; either one null
	    // rejects the assertion.
	    if (groupAttrName == null || groupAttrNamespace == null)
		handleBadAssertion(ProvidersLogger.getSAMLMappingNoName());

	    // look for the groups attribute
	    logDebug("Looking for AttributeName '"+groupAttrName+"'");
	    logDebug("Looking for AttributeNamespace '"+groupAttrNamespace+"'");

	    // iterate through the statements in the assertion looking for AttributeStatements
	    Iterator stmtItr = assertion.getStatements();
	    while (stmtItr.hasNext()) {

		Object stmt = stmtItr.next();
        
		if (stmt instanceof SAMLAttributeStatement) {
		    SAMLAttributeStatement attrS = (SAMLAttributeStatement) stmt;

		    SAMLSubject subject = attrS.getSubject();
		    if (subject == null || subject.getNameIdentifier() == null)
			handleBadAssertion(ProvidersLogger.getSAMLNotFoundIn("Subject", "AttributeStatement"));

		    SAMLNameIdentifier nameId = subject.getNameIdentifier();
		    if (nameId.getName().equals(samlNameId.getName()) &&
			java.util.Objects.equals(nameId.getNameQualifier(), samlNameId.getNameQualifier()) &&
			java.util.Objects.equals(nameId.getFormat(), samlNameId.getFormat())) {
                        
			// iterate through the attributes in the statement to look at the attribute name
			Iterator attrItr = attrS.getAttributes();
			while (attrItr.hasNext()) {
			    SAMLAttribute tmpAttr = (SAMLAttribute)attrItr.next();

			    // The break leaves only the attribute loop, and the statement loop keeps going, so
			    // a later matching statement replaces an earlier one. If two statements for this
			    // subject both carry the groups attribute, the values of the last one are used.
			    if (tmpAttr.getName().equals(groupAttrName) &&
				tmpAttr.getNamespace().equals(groupAttrNamespace)) {
				samlAttr = tmpAttr;
				logDebug("Found attribute statement with matching groups attribute");
				break;
			    }
			}
		    }
		}
	    }

	    // A missing groups attribute is not an error; the name info then carries null groups.
	    if (samlAttr == null)
		logDebug("ProcessGroups is true but did not find expected groups attribute statement");
	}

        // save the name in the name info
        SAMLNameMapperInfo info = new SAMLNameMapperInfo();
        info.setName(samlNameId.getName());
        info.setNameFormat(samlNameId.getFormat());
        info.setNameQualifier(samlNameId.getNameQualifier());

        // save the groups attribute info
        if (samlAttr != null) {

	    // get the attribute values
	    ArrayList attribValues = new ArrayList();
	    Iterator attribItr = samlAttr.getValues();
	    while (attribItr.hasNext()) {
		attribValues.add((String)attribItr.next());
	    }

	    // put them in the object
	    info.setGroupAttrName(samlAttr.getName());
	    info.setGroupAttrNamespace(samlAttr.getNamespace());
	    info.setGroups(attribValues);

        } else {
	    // put nulls in the object
	    info.setGroupAttrName(null);
	    info.setGroupAttrNamespace(null);
	    info.setGroups(null);
        }

        return info;
    }
	
    private  X509Certificate getEndCertFromHandler(LoggerSpi logger, ContextHandler handler, String contextElement)
       throws IdentityAssertionException
    {
        // A null handler yields null, the same as an absent element.
        if (handler == null)
            return null;

        if (contextElement == null) {
            String errMsg = "getEndCertFromHandler not passed ContextElement String";
            logDebug(errMsg);
            throw new IdentityAssertionException(ProvidersLogger.getNullParameterSuppliedToMethod("contextElement", "SAMLAssert.getEndCertFromHandler()"));
        }

        //  go get the contextElement out of the handler
        Object obj = handler.getValue(contextElement);
        if (obj == null) {
            String errMsg = contextElement + " contextElement not found in ContextHandler";
            logDebug(errMsg);
            // may not be present depending on mode
            return null;
        }

        // The element may hold a whole chain or a single certificate; any other type is rejected
        // rather than ignored.
        if (! ((obj instanceof X509Certificate[]) || (obj instanceof X509Certificate)) ) {
            String errMsg = "Invalid ContextHandler value for " + contextElement;
            logDebug(errMsg);

            LoggableMessageSpi spi =
                    ProvidersLogger.logSAMLProviderUnexpectedContextElementTypeLoggable(contextElement,
                                                                                        "X509Certificate[] or X509Certificate");
            throw new IdentityAssertionException(spi.getFormattedMessageBody());
        }

        if (obj instanceof X509Certificate[]) {
            X509Certificate[] certs = (X509Certificate[]) obj;
            if (certs == null || certs.length == 0) {
                String errMsg = "Invalid X509Certificate chain in ContextHandler";
                logDebug(errMsg);
                LoggableMessageSpi spi =
                        ProvidersLogger.logSAMLProviderNullOrEmptyCertificateChainLoggable();
                throw new IdentityAssertionException(spi.getFormattedMessageBody());
            }
            // The first element of a chain is taken as the end certificate.
            return certs[0];
        }

        X509Certificate cert = (X509Certificate) obj;
        return cert;
    }

    
    /**
     * This returns only a subject that has a name id with a non-null name; callers rely on that
     * when they read the name.
     */
    private SAMLSubject getSubject(SAMLAssertion assertion) throws IdentityAssertionException {
        SAMLSubject subject =  SAMLUtil.getSubject(assertion);
        if (subject == null)
            handleBadAssertion(ProvidersLogger.getSAMLNotFoundIn("subject", "assertion"));

        SAMLNameIdentifier nameId = subject.getNameIdentifier();
        if (nameId == null)
            handleBadAssertion(ProvidersLogger.getSAMLNotFoundIn("name id", "subject"));

        String name = nameId.getName();
        if (name == null) {
            handleBadAssertion(ProvidersLogger.getSAMLNotFoundIn("name", "name id"));
        }
        logDebug("Found subject for name: '"+name+"'");

        return subject;
    }

    private void verifyConditions(SAMLAssertion assertion, SAMLAssertingPartyConfig config)
      throws IdentityAssertionException
    {
      // check notBefore and notOnOrAfter
      Date conditionNotBefore = assertion.getNotBefore() ; 

      logDebug("Assertion " + (conditionNotBefore!=null ? "contains" : "does not contain")+ " NotBefore condition");
      Date conditionNotOnOrAfter = assertion.getNotOnOrAfter() ;

      logDebug("Assertion " + (conditionNotOnOrAfter!=null ? "contains" : "does not contain") + " NotOnOrAfter condition");

      if( conditionNotBefore != null || conditionNotOnOrAfter != null ) {
	// The time is read once so both bounds are compared against the same instant.
	Date currentTime = new Date();

	// check not before
	if( conditionNotBefore != null ) {
          // NotBefore is inclusive and NotOnOrAfter is exclusive, with no clock skew allowance.
          // For NotBefore 10:00:00 and NotOnOrAfter 10:05:00, a check at exactly 10:00:00 passes
          // and one at exactly 10:05:00 fails.
          if( currentTime.before( conditionNotBefore ) )
            handleBadAssertion(ProvidersLogger.getSAMLAssertionInvalidBefore(conditionNotBefore.toString()));
						
          logDebug("NotBefore condition satisfied");
        }

	// check not on or after
	if( conditionNotOnOrAfter != null ) {
	  if( currentTime.compareTo( conditionNotOnOrAfter ) >= 0 )
           handleBadAssertion(ProvidersLogger.getSAMLAssertionInvalidOnOrAfter(conditionNotOnOrAfter.toString()));
						
          logDebug("NotOnOrAfter condition satisfied");
        }
      }

      // finally check any audience restrictions apply - an AudienceRestrictionCondition
      //   in the assertion must contain an Audience that matches
      //   one of the Audience URIs in this configuration.
      boolean assertionHasAudience = false;
      String [] partnerAudiences = config.getAudienceURIs();
	
      // Each AudienceRestrictionCondition must match on its own. A DoNotCache condition is
      // ignored, and any other condition type rejects the whole assertion.
      for(Iterator it = assertion.getConditions() ; it.hasNext() ; ) {
        SAMLCondition condition = (SAMLCondition) it.next();
        if( condition instanceof SAMLDoNotCacheCondition ) {
	  logDebug("Assertion has DoNotCache condition");
	  continue;
        } else if(condition instanceof SAMLAudienceRestrictionCondition) {
	  logDebug("Assertion has AudienceRestrictionCondition");
	  assertionHasAudience = true;

	  // only need to match at least one of the audience strings
	  boolean audienceValid = false;
          SAMLAudienceRestrictionCondition audiences = (SAMLAudienceRestrictionCondition) condition;

          for(Iterator assertionAudiences = audiences.getAudiences() ; assertionAudiences.hasNext() ; ) {
            String assertionAudience = (String) assertionAudiences.next();
            // If no audiences are configured, nothing can match here, so any assertion that
            // carries an audience restriction is rejected.
            for(int i=0 ; partnerAudiences != null && i < partnerAudiences.length ; i++ ) {
              if( assertionAudience.equals(partnerAudiences[i]) ) {
                logDebug("Found matching audience '"+assertionAudience+"'");
	        
                audienceValid = true;
                break;
              }
            }
	    
            if (audienceValid)
              break;
          }
          
          if( !audienceValid )
              handleBadAssertion(ProvidersLogger.getSAMLNoMatchingAudience());
          
          logDebug("AudienceRestriction condition satisfied (matching audience)");
        } else {
           // only support the two types above - otherwise fail
          handleBadAssertion(ProvidersLogger.getSAMLUnrecognizedAssertionCondition());
        }
      }
      
      // no audience restriction in the assertion: only acceptable if no audiences are configured
      if( !assertionHasAudience ) {
        // Configured audiences make an audience restriction mandatory in the assertion.
        if (partnerAudiences != null && partnerAudiences.length > 0)
            handleBadAssertion(ProvidersLogger.getSAMLNoMatchingAudience());
        logDebug("AudienceRestriction condition satisfied (no audiences required or found in assertion)");
      }
    }

    private SAMLAssertingPartyConfig getAssertingParty(String issuer, String confirmationMethod, ContextHandler handler) throws IdentityAssertionException 
    {
      SAMLAssertingPartyConfig partner = null;
      // A non-blank partner id in the context takes precedence: target, issuer and confirmation
      // method are then not used for the lookup. They are still checked against the found config
      // later by verifyConfirmationMethod and verifyIssuer.
      String partnerId = (String) handler.getValue( "com.bea.contextelement.saml.PartnerId" ) ;
      if (partnerId != null && partnerId.trim().length() > 0) {
	logDebug("Looking up asserting party using partnerId '"+partnerId+"'");
	partner = configManager.findAssertingParty(partnerId);
        if (partner == null)
            handleBadAssertion(ProvidersLogger.getSAMLCouldNotGetPartner(partnerId));
	logDebug("Found asserting party");
	return partner;
      }

      // get the target
      String target = (String) handler.getValue( "com.bea.contextelement.saml.TargetResource" ) ;
      // The target is required only on this path, where the partner is looked up from the request
      // parameters.
      if (target == null || target.length() == 0)
	  handleBadAssertion(ProvidersLogger.getSAMLNoTargetInContextHandler());
      logDebug("Target for assertion is: '" + target + "'");

      // trim the issuer
      if (issuer != null) {
	  // The issuer is trimmed here, as verifyIssuer also does, so surrounding whitespace does not
	  // break the match.
	  issuer = issuer.trim();
      }
      logDebug("Assertion issuer is: '"+issuer+"'");

      // check for null confirmation method.
      if (confirmationMethod == null)
          handleBadAssertion(ProvidersLogger.getSAMLNotFoundIn("confirmation method", "assertion"));
      logDebug("Assertion subject confirmation method is: '" + confirmationMethod + "'");

      // get the partner (assuming no partner ID was set) using the info in the assertion
      String conf = SAMLProfile.mapConfMethodURNToConfMethodName(confirmationMethod);
      if (conf == null)
          handleBadAssertion(ProvidersLogger.getSAMLCouldNotMapConfirmMethod(confirmationMethod));

      partner = configManager.findAssertingPartyByRequestParams(conf, issuer, target);
      if (partner == null)
	  handleBadAssertion(ProvidersLogger.getSAMLCouldNotGetAssertParty());
      logDebug("Found asserting party '"+partner.getPartnerId()+"'");

      return partner;
    }

    private void verifySignature(SAMLAssertion assertion, X509Certificate cert) throws IdentityAssertionException {
	
	try {
	    // A null certificate means verifying with the key carried in the signature's keyinfo
	    // rather than a configured certificate.
	    if (cert != null)
		assertion.verify(cert);
	    else
		assertion.verify();
	}
	catch (SAMLException ex) {
	    handleBadAssertion(ProvidersLogger.getSAMLCouldNotVerifySignature(ex.getMessage()));
	}
	
    }

    private void verifyIssuer(SAMLAssertion assertion, SAMLAssertingPartyConfig config) throws IdentityAssertionException {
	
	String assertionIssuer = assertion.getIssuer();
	if (assertionIssuer == null)
	    handleBadAssertion(ProvidersLogger.getSAMLNotFoundIn("issuer", "assertion"));

	// Only the assertion issuer is trimmed; the configured issuer is compared exactly and
	// case-sensitively.
	assertionIssuer = assertionIssuer.trim();

	logDebug("Assertion issuer is '"+assertionIssuer+"'");
	String partnerIssuer = config.getIssuerURI();
	if (partnerIssuer == null)
	    handleBadAssertion(ProvidersLogger.getSAMLNoAssertPartyIssuerConfig());

	if (!partnerIssuer.equals(assertionIssuer))
	    handleBadAssertion(ProvidersLogger.getSAMLAssertPartyNotMatch());
    }

    private void verifyConfirmationMethod(String confirmationMethod, SAMLAssertingPartyConfig config) throws IdentityAssertionException {
	
	// check for null confirmation method
	if (confirmationMethod == null)
	    handleBadAssertion(ProvidersLogger.getSAMLNotFoundIn("confirmation method", "assertion"));

	logDebug("Assertion subject confirmation method is: '" + confirmationMethod + "'");

	// The assertion URN must equal the profile URN of the config exactly.
	if (!config.getProfileConfMethodURN().equals(confirmationMethod))
	    handleBadAssertion(ProvidersLogger.getSAMLConfirmMethodNotMatch());
    }
}
