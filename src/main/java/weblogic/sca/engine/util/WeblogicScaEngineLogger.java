/*
 * Builds catalog log records for two message ids, either logging them right away through a shared
 * message logger or returning an unlogged Loggable for the caller to use. The nested initializer
 * holds the logger and localizer and is set up lazily, when a method first touches it. It looks up
 * the logger registered under this class's name and looks it up again on every registry update.
 * The logging methods return their id so callers can reuse it.
 */
package weblogic.sca.engine.util;

import java.util.Locale;

import weblogic.i18n.Localizer;
import weblogic.i18n.logging.CatalogMessage;
import weblogic.i18n.logging.MessageLogger;
import weblogic.i18n.logging.MessageLoggerRegistry;
import weblogic.i18n.logging.MessageLoggerRegistryListener;
import weblogic.i18ntools.L10nLookup;
import weblogic.logging.Loggable;

public class WeblogicScaEngineLogger {
	
	/**
	 * Logging error id 2161000
	 */
	public static String errorMustSpecifyAttribute(Object key, Object param0) {
		// The argument order (key, then param0) sets which catalog placeholder each value fills.
		Object[] args = new Object[] {key,param0};
		CatalogMessage currentLogRecord = new CatalogMessage("2161000", 
				8, 
				args,
				MessageLoggerInitializer.LOCALIZER
			);

		// Stack traces are off, diagnostic volume is "Off", and the record is not excluded from
		// partitions; the next method repeats the same settings.
		currentLogRecord.setStackTraceEnabled(false);
		currentLogRecord.setDiagnosticVolume("Off");
		currentLogRecord.setExcludePartition(false);
		// Reading INSTANCE here is what first loads the initializer class, which resolves the
		// logger and the localizer.
		MessageLoggerInitializer.INSTANCE.messageLogger.log(currentLogRecord);

		
		// Returning the id rather than the text lets a caller reuse it, for example in an
		// exception message.
		return "2161000";
	}
	
	/**
	 * Logging error id 2161001
	 */
	public static String errorMustHaveDifferentNameAndTarget(Object param0) {
		Object[] args = new Object[] {param0};
		CatalogMessage currentLogRecord = new CatalogMessage("2161001", 
				8, 
				args,
				MessageLoggerInitializer.LOCALIZER
			);

		currentLogRecord.setStackTraceEnabled(false);
		currentLogRecord.setDiagnosticVolume("Off");
		currentLogRecord.setExcludePartition(false);
		MessageLoggerInitializer.INSTANCE.messageLogger.log(currentLogRecord);

		
		return "2161001";
	}

	/**
	 * Returns an unlogged Loggable instance for error id 2161001
	 */
    public static Loggable errorMustHaveDifferentNameAndTargetLoggable(Object param0) { 
    	Object[] args = new Object[] {param0};
    	// Unlike the logging methods, this passes the localizer class name, the logger and this
    	// class's loader. The Loggable can then resolve its text itself when the caller uses it.
    	Loggable currentLogRecord =   new Loggable("2161001", 
				8, 
				args,
				LOCALIZER_CLASS,
				MessageLoggerInitializer.INSTANCE.messageLogger,
				WeblogicScaEngineLogger.class.getClassLoader()
		);

		currentLogRecord.setStackTraceEnabled(false);
		currentLogRecord.setExcludePartition(false);
    	/*
    	 * Not logged here; the caller decides what to do with the Loggable.
    	 */
    	return currentLogRecord;
    }

	private static MessageLogger findMessageLogger() {
		return MessageLoggerRegistry.findMessageLogger(WeblogicScaEngineLogger.class.getName());
	}

	private static final class MessageLoggerInitializer implements MessageLoggerRegistryListener {
		private static final MessageLoggerInitializer INSTANCE = new MessageLoggerInitializer();
		/**
		 * Resolved once, for the default locale at class initialization, so a later change of
		 * default locale does not change the localizer.
		 */
		private static final Localizer LOCALIZER = L10nLookup.getLocalizer(Locale.getDefault(), LOCALIZER_CLASS, WeblogicScaEngineLogger.class.getClassLoader());
		private MessageLogger messageLogger;

		private MessageLoggerInitializer() {
			// The logger is looked up before the listener is registered, so the field is set
			// before any update can replace it.
			this.messageLogger = findMessageLogger();
			MessageLoggerRegistry.addMessageLoggerRegistryListener(this);
		}

		/**
		 * Called by the registry; the logger is looked up again so log calls use whatever logger
		 * is now registered.
		 */
		public void messageLoggerRegistryUpdated() {
			this.messageLogger = findMessageLogger();
		}
	}
 
    /**
     * This is a compile-time constant, so it is inlined and its place after the nested class does
     * not affect that class's initialization.
     */
    private static final String LOCALIZER_CLASS = "weblogic.sca.engine.util.WeblogicScaEngineLogLocalizer";

}
