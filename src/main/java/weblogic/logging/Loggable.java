package weblogic.logging;

import java.util.Locale;

import weblogic.i18n.logging.CatalogMessage;
import weblogic.i18n.logging.MessageLogger;
import weblogic.i18ntools.L10nLookup;

/**
 * A catalog message made but not yet logged: the caller logs it with log() and/or uses its text,
 * e.g. in an exception.
 */
public class Loggable {
	private final CatalogMessage message;
	private final MessageLogger logger;

	/**
	 * localizerClass names the resource bundle holding the catalog's texts, loaded through loader.
	 */
	public Loggable(String id, int severity, Object[] args, String localizerClass,
			MessageLogger logger, ClassLoader loader) {
		// The localizer is looked up in the default locale of construction time. A later locale
		// change does not alter this message's text.
		this.message = new CatalogMessage(id, severity, args,
				L10nLookup.getLocalizer(Locale.getDefault(), localizerClass, loader));
		this.logger = logger;
	}

	/**
	 * Takes effect only on a log() that comes after it.
	 */
	public void setStackTraceEnabled(boolean stackTraceEnabled) {
		message.setStackTraceEnabled(stackTraceEnabled);
	}

	public void setExcludePartition(boolean excludePartition) {
		message.setExcludePartition(excludePartition);
	}

	public void log() {
		logger.log(message);
	}

	/**
	 * The message text with its arguments.
	 */
	public String getMessageText() {
		return message.getMessageText();
	}

	/**
	 * The message id followed by the text.
	 */
	public String getMessage() {
		// For example, id "123" with text "Done" gives "<123> Done".
		return "<" + message.getId() + "> " + getMessageText();
	}

	public String toString() {
		return getMessage();
	}
}
