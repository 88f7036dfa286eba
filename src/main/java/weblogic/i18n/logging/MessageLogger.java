package weblogic.i18n.logging;

/**
 * Writes catalog messages out; MessageLoggerRegistry finds the one for a catalog.
 */
public interface MessageLogger {
	/**
	 * A registry logger drops a message whose level its java.util.logging logger does not allow.
	 */
	void log(CatalogMessage message);
}
