/*
 * Message keys shared by the bundle, which maps each key to a pattern, and by WlsScaMessages,
 * which puts them into its log records.
 */
package weblogic.sca.engine.util;

public interface WlsScaMessageID {
	public static final String KEY_SETUP_SERVICE = "SCA-0001";
	public static final String KEY_SETUP_REFERENCE = "SCA-0002";
	public static final String KEY_LOCAL_SERVICE_MATCH = "SCA-0003";
	public static final String KEY_MESSAGE_INVOKER_PARAMS = "SCA-0004";
	public static final String KEY_INVOKE_EXTERNAL = "SCA-0005";
	public static final String KEY_INVOKE_INTERNAL = "SCA-0006";
	public static final String KEY_PREDEFINED_BEAN = "SCA-0007";
}
