/*
 * Supplies the message patterns for the "weblogic.sca" logger, one per key from WlsScaMessageID.
 */
package weblogic.sca.engine.util;

import java.util.ListResourceBundle;

/**
 * A set of message IDs used for the java.util.logging package.
 */
public class WlsScaMessageBundle extends ListResourceBundle implements WlsScaMessageID{

	/**
	 * The numbered placeholders take the LogRecord parameters by position. For example,
	 * KEY_LOCAL_SERVICE_MATCH with {ref, svc} prints "Local SCA Service svc matches ref".
	 */
	private static final Object[][] MSGS = new Object[][]{
		{ KEY_SETUP_SERVICE, "Setting up SCA Service named: {0}" },
		{ KEY_SETUP_REFERENCE, "Setting up SCA Reference named: {0}" },
		{ KEY_LOCAL_SERVICE_MATCH, "Local SCA Service {1} matches {0}" },
		{ KEY_MESSAGE_INVOKER_PARAMS, "Token: {0}, Service Name: {1}, Method: {2}, Params: {3}, Context: {4}, keepResult: {5}" },
		{ KEY_INVOKE_EXTERNAL, "invokeExternal for method: {0}" },
		{ KEY_INVOKE_INTERNAL, "invokeInternal for method: {0}" },
		{ KEY_PREDEFINED_BEAN, "Got beanDef: {1} for bean: {0}" },
		};

	private static final Object[][] LOGMESSAGES = MSGS;
	
	@Override
	public Object[][] getContents() {
		// ListResourceBundle calls this to build its key-to-pattern lookup.
		return LOGMESSAGES;
	}
}
