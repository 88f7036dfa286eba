package weblogic.sca.engine.parse;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * A custom namespace handler for WLS SCA annotations and tags parsers.
 */

public class WlsScaSpringNamespaceHandler extends NamespaceHandlerSupport {
	final static String SCA_SERVICE = "service";
	final static String SCA_REFERENCE = "reference";

	/**
	 * Maps the "service" and "reference" tags of this namespace to their parsers; each parser
	 * instance is shared by all tags of its kind.
	 */
	public void init() {
		registerBeanDefinitionParser(SCA_SERVICE, new WlsScaServiceParser());
		registerBeanDefinitionParser(SCA_REFERENCE,
				new WlsScaReferenceParser());
	}
}
