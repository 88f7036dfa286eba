package weblogic.i18n.logging;

/**
 * Told when the message loggers of MessageLoggerRegistry change, so a held logger can be looked up
 * again.
 */
public interface MessageLoggerRegistryListener {
	/**
	 * The call carries no details, so a listener looks up again every logger it holds.
	 */
	void messageLoggerRegistryUpdated();
}
