package weblogic.security.spi;

/**
 * The severity of an audit event. The levels are ordered INFORMATION < WARNING < ERROR <
 * SUCCESS < FAILURE; an auditor set to a level records the events at it and above.
 */
public class AuditSeverity {
    public static final AuditSeverity INFORMATION = new AuditSeverity("INFORMATION", 1);
    public static final AuditSeverity WARNING = new AuditSeverity("WARNING", 2);
    public static final AuditSeverity ERROR = new AuditSeverity("ERROR", 3);
    public static final AuditSeverity SUCCESS = new AuditSeverity("SUCCESS", 4);
    public static final AuditSeverity FAILURE = new AuditSeverity("FAILURE", 5);

    /**
     * getInstance looks up only these five, so it never returns a level built with the public
     * constructor.
     */
    private static final AuditSeverity[] ALL = {INFORMATION, WARNING, ERROR, SUCCESS, FAILURE};

    private final String name;
    /**
     * Compare levels by this number: 1 for INFORMATION up to 5 for FAILURE.
     */
    private final int severity;

    public AuditSeverity(String name, int severity) {
        this.name = name;
        this.severity = severity;
    }

    /** The level of the given name (any case), or null for a name that is no level. */
    public static AuditSeverity getInstance(String name) {
        for (AuditSeverity s : ALL) {
            // equalsIgnoreCase(null) is false, so getInstance(null) returns null.
            if (s.name.equalsIgnoreCase(name)) {
                return s;
            }
        }
        return null;
    }

    public int getSeverity() {
        return severity;
    }

    public String getSeverityString() {
        return name;
    }

    public String toString() {
        return name;
    }
}
