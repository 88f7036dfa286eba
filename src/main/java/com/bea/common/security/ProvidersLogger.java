/*
 * Turns the message keys of the providers catalog into localized text or into unlogged messages,
 * sending every call through one shared MessageCatalog. The get methods pass their arguments, in
 * order, to MessageCatalog.text and return the string. Nothing is logged on that path. The five
 * log...Loggable methods build a LoggableMessageSpi through MessageCatalog.loggableSpi, so nothing
 * is written until the caller invokes log() on the result. No method here writes to the logger
 * directly.
 */
package com.bea.common.security;

import com.bea.common.logger.spi.LoggableMessageSpi;

/**
 * Message catalog of the security providers: each get method returns a message's text with its
 * arguments, each log method writes it to the "com.bea.common.security.ProvidersLogger" logger and returns its key, and each
 * Loggable method returns it unlogged. The texts are in the com.bea.common.security.ProvidersLogLocalizer bundle.
 */
public class ProvidersLogger {
    /**
     * Built once, during class initialisation. MessageCatalog resolves its localizer for
     * Locale.getDefault() at that moment, so later changes to the default locale do not reach
     * these texts. If that lookup throws, the class fails to initialise and every method below
     * fails with it.
     */
    private static final MessageCatalog CATALOG = new MessageCatalog("com.bea.common.security.ProvidersLogger", "com.bea.common.security.ProvidersLogLocalizer", ProvidersLogger.class.getClassLoader());

    /**
     * arg0 becomes the one element of the argument array given to the localizer. A null arg0 is
     * passed on as a null element, not as a null array, because its static type is Object.
     */
    public static String getCouldNotDecryptPassword(Object arg0) {
        return CATALOG.text("CouldNotDecryptPassword", arg0);
    }

    public static String getNullHandlerInSAMLAssertion(Object arg0, Object arg1) {
        return CATALOG.text("NullHandlerInSAMLAssertion", arg0, arg1);
    }

    public static String getNullParameterSuppliedToMethod(Object arg0, Object arg1) {
        return CATALOG.text("NullParameterSuppliedToMethod", arg0, arg1);
    }

    /**
     * With no arguments, Java still builds the varargs array, so MessageCatalog.text receives a
     * zero-length array rather than null.
     */
    public static String getSAMLAssertPartyNotMatch() {
        return CATALOG.text("SAMLAssertPartyNotMatch");
    }

    public static String getSAMLAssertionCheckFail(Object arg0) {
        return CATALOG.text("SAMLAssertionCheckFail", arg0);
    }

    public static String getSAMLAssertionInvalidBefore(Object arg0) {
        return CATALOG.text("SAMLAssertionInvalidBefore", arg0);
    }

    public static String getSAMLAssertionInvalidOnOrAfter(Object arg0) {
        return CATALOG.text("SAMLAssertionInvalidOnOrAfter", arg0);
    }

    public static String getSAMLAssertionNotSigned() {
        return CATALOG.text("SAMLAssertionNotSigned");
    }

    public static String getSAMLCertificateNotMatch() {
        return CATALOG.text("SAMLCertificateNotMatch");
    }

    public static String getSAMLCertificateNotTrusted() {
        return CATALOG.text("SAMLCertificateNotTrusted");
    }

    public static String getSAMLConfirmMethodNotMatch() {
        return CATALOG.text("SAMLConfirmMethodNotMatch");
    }

    public static String getSAMLCouldNotCreateMapper(Object arg0) {
        return CATALOG.text("SAMLCouldNotCreateMapper", arg0);
    }

    public static String getSAMLCouldNotGetAssertParty() {
        return CATALOG.text("SAMLCouldNotGetAssertParty");
    }

    public static String getSAMLCouldNotGetPartner(Object arg0) {
        return CATALOG.text("SAMLCouldNotGetPartner", arg0);
    }

    public static String getSAMLCouldNotMapConfirmMethod(Object arg0) {
        return CATALOG.text("SAMLCouldNotMapConfirmMethod", arg0);
    }

    public static String getSAMLCouldNotParseAssertion(Object arg0) {
        return CATALOG.text("SAMLCouldNotParseAssertion", arg0);
    }

    public static String getSAMLCouldNotVerifySignature(Object arg0) {
        return CATALOG.text("SAMLCouldNotVerifySignature", arg0);
    }

    public static String getSAMLInvalidNameMapperClassName(Object arg0) {
        return CATALOG.text("SAMLInvalidNameMapperClassName", arg0);
    }

    public static String getSAMLMappingGroupError(Object arg0) {
        return CATALOG.text("SAMLMappingGroupError", arg0);
    }

    public static String getSAMLMappingNameError(Object arg0) {
        return CATALOG.text("SAMLMappingNameError", arg0);
    }

    public static String getSAMLMappingNoName() {
        return CATALOG.text("SAMLMappingNoName");
    }

    public static String getSAMLNoAssertPartyIssuerConfig() {
        return CATALOG.text("SAMLNoAssertPartyIssuerConfig");
    }

    public static String getSAMLNoCertForAlias(Object arg0) {
        return CATALOG.text("SAMLNoCertForAlias", arg0);
    }

    public static String getSAMLNoCertInSignature() {
        return CATALOG.text("SAMLNoCertInSignature");
    }

    public static String getSAMLNoMatchingAudience() {
        return CATALOG.text("SAMLNoMatchingAudience");
    }

    public static String getSAMLNoSenderCert() {
        return CATALOG.text("SAMLNoSenderCert");
    }

    public static String getSAMLNoSigningCertAlias() {
        return CATALOG.text("SAMLNoSigningCertAlias");
    }

    public static String getSAMLNoTargetInContextHandler() {
        return CATALOG.text("SAMLNoTargetInContextHandler");
    }

    public static String getSAMLNotFoundIn(Object arg0, Object arg1) {
        return CATALOG.text("SAMLNotFoundIn", arg0, arg1);
    }

    public static String getSAMLUnrecognizedAssertionCondition() {
        return CATALOG.text("SAMLUnrecognizedAssertionCondition");
    }

    /**
     * Severity 8, which MessageCatalog.log documents as error. The CatalogMessage is built now,
     * but the logger is looked up and written to only when log() is called. Each further call to
     * log() writes the message again.
     */
    public static LoggableMessageSpi logSAMLAssertionCreateFailLoggable(Object arg0) {
        return CATALOG.loggableSpi("SAMLAssertionCreateFail", 8, arg0);
    }

    /**
     * Severity 64, documented in MessageCatalog as info. Each call returns a new object with its
     * own CatalogMessage.
     */
    public static LoggableMessageSpi logSAMLCouldNotMapConfirmMethLoggable() {
        return CATALOG.loggableSpi("SAMLCouldNotMapConfirmMeth", 64);
    }

    public static LoggableMessageSpi logSAMLProviderNullOrEmptyCertificateChainLoggable() {
        return CATALOG.loggableSpi("SAMLProviderNullOrEmptyCertificateChain", 64);
    }

    /**
     * toString() of the returned object returns getFormattedMessageBody(). The result can
     * therefore be concatenated, or handed to a LoggerSpi method that takes the message's text
     * from toString().
     */
    public static LoggableMessageSpi logSAMLProviderUnexpectedContextElementTypeLoggable(Object arg0, Object arg1) {
        return CATALOG.loggableSpi("SAMLProviderUnexpectedContextElementType", 64, arg0, arg1);
    }

    public static LoggableMessageSpi logSAMLProvidereNotInitLoggable(Object arg0, Object arg1) {
        return CATALOG.loggableSpi("SAMLProvidereNotInit", 64, arg0, arg1);
    }
}
