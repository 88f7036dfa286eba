package weblogic.security.providers.xacml;

/**
 * The server's converter of context handlers into environment attributes (each string-valued
 * element of the context handler).
 */
public class ContextConverterFactory extends com.bea.security.providers.xacml.ContextConverterFactory {
}
