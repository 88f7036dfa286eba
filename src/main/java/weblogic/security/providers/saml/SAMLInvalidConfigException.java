package weblogic.security.providers.saml;

/**
 * A SAML provider's configuration is invalid: a parameter (by name, with its value when it has
 * one, and the context it belongs to when it is part of one) is missing or bad.
 */
public class SAMLInvalidConfigException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final String paramName;
    private final String paramValue;
    private final String paramContext;

    /**
     * Unchecked, so it needs no throws clause. ("IssuerURI", null, null) gives "Invalid SAML
     * configuration parameter IssuerURI (missing)"; with value v and context c the message ends "=
     * 'v' in c".
     */
    public SAMLInvalidConfigException(String paramName, String paramValue, String paramContext) {
        super("Invalid SAML configuration parameter " + paramName
                + (paramValue != null ? " = '" + paramValue + "'" : " (missing)")
                + (paramContext != null ? " in " + paramContext : ""));
        this.paramName = paramName;
        this.paramValue = paramValue;
        this.paramContext = paramContext;
    }

    public String getParamName() { return paramName; }
    public String getParamValue() { return paramValue; }
    public String getParamContext() { return paramContext; }
}
