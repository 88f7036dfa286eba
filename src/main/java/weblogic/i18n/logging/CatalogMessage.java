package weblogic.i18n.logging;

import weblogic.i18n.Localizer;

/**
 * One message of a catalog: its id, severity and arguments; the localizer gives its text.
 */
public class CatalogMessage {
	private final String id;
	private final int severity;
	private final Object[] args;
	private final Localizer localizer;
	private boolean stackTraceEnabled;
	private String diagnosticVolume;
	private boolean excludePartition;

	public CatalogMessage(String id, int severity, Object[] args, Localizer localizer) {
		this.id = id;
		this.severity = severity;
		// The array is kept as given, not copied, so later changes to it show in the message text.
		this.args = args;
		this.localizer = localizer;
	}

	public String getId() {
		return id;
	}

	/**
	 * The severity: 8 is an error, a smaller number is worse, a larger one is a warning or less.
	 */
	public int getSeverity() {
		return severity;
	}

	public Object[] getArguments() {
		return args;
	}

	public String getMessageText() {
		// The text is looked up and formatted anew on every call, with the arguments as they are
		// then.
		return localizer.getText(id, args);
	}

	/**
	 * The registry's logger reads this: only when it is true is a trailing Throwable argument
	 * attached to the record.
	 */
	public boolean isStackTraceEnabled() {
		return stackTraceEnabled;
	}

	public void setStackTraceEnabled(boolean stackTraceEnabled) {
		this.stackTraceEnabled = stackTraceEnabled;
	}

	public void setDiagnosticVolume(String diagnosticVolume) {
		this.diagnosticVolume = diagnosticVolume;
	}

	public void setExcludePartition(boolean excludePartition) {
		this.excludePartition = excludePartition;
	}
}
