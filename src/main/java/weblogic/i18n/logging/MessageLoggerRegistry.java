package weblogic.i18n.logging;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The message loggers by catalog logger name. Each writes to the java.util.logging logger of the
 * same name.
 */
public class MessageLoggerRegistry {
	private static final Map<String, MessageLogger> LOGGERS = new ConcurrentHashMap<String, MessageLogger>();
	private static final List<MessageLoggerRegistryListener> LISTENERS = new CopyOnWriteArrayList<MessageLoggerRegistryListener>();

	public static MessageLogger findMessageLogger(String name) {
		// There is one logger per name, made on first lookup. computeIfAbsent keeps two threads
		// that look up at once from making two.
		return LOGGERS.computeIfAbsent(name, JulMessageLogger::new);
	}

	public static void addMessageLoggerRegistryListener(MessageLoggerRegistryListener listener) {
		LISTENERS.add(listener);
	}

	private static final class JulMessageLogger implements MessageLogger {
		private final Logger logger;

		JulMessageLogger(String name) {
			this.logger = Logger.getLogger(name);
		}

		public void log(CatalogMessage message) {
			int severity = message.getSeverity();
			// Severity 8 or less is SEVERE, 9 to 16 is WARNING and above 16 is INFO. For example,
			// 16 gives WARNING and 32 gives INFO.
			Level level = severity <= 8 ? Level.SEVERE : severity <= 16 ? Level.WARNING : Level.INFO;
			// This is checked before the text is formatted, so a dropped message costs no catalog
			// lookup.
			if (!logger.isLoggable(level))
				return;
			LogRecord record = new LogRecord(level, "<" + message.getId() + "> " + message.getMessageText());
			// The record names the catalog logger as its source.
			record.setLoggerName(logger.getName());
			Object[] args = message.getArguments();
			// With stack traces on, a Throwable given as the last argument is written with the record.
			if (message.isStackTraceEnabled() && args != null && args.length > 0
					&& args[args.length - 1] instanceof Throwable)
				record.setThrown((Throwable) args[args.length - 1]);
			logger.log(record);
		}
	}
}
