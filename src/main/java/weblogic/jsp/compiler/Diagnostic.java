package weblogic.jsp.compiler;

/**
 * Represents an error message (compiler diagnostic) that arises during
 * compilation or other processing of an AST.
 *
 */
public final class Diagnostic
	implements Comparable<Diagnostic>
{
    /** Severity levels for a problem
     */
    public static enum Severity {
    	/** Informational message
    	 */
        INFO,
        /** Warning of a serious but not necessarily fatal problem
         */
        WARNING,
        /** problem detected by IDE: not fatal
    	 */
        IDE_ERROR,
        /** Error causes compile to abort, but evaluation proceeds
         *  This is for problems that may cause compound errors or
         *  other problems later.
    	 */
        ERROR,
    	/** Stop compile immediately upon compile phase.
    	 */
        STOP_ERROR
    }

    /** The newline on the platform we're running on.
     */
    private static final String NL =
    	System.getProperty("line.separator");

    // Instance members
    private final Severity _severity;
    private final String _message;
    private final String _id;
    private final int _startingOffset;
    private final int _endingOffset;
    private final int _startingLine;
    private final int _startingColumn;

    /** Create a diagnostic instance to represent a parser error.
     */
    public Diagnostic(String message,
						   String id,
						   Severity severity,
                                                   int startingOffset,
						   int endingOffset,
						   int startingLine,
						   int startingColumn) {
    	if (message == null) {
            throw new IllegalArgumentException(
		"attempt to create diagnostic without a message string"
	    );
	}
    	// An ending offset of -1 marks an unknown end and skips the ordering check; e.g. start 10,
    	// end 5 is rejected, start 10, end -1 is accepted.
    	if (endingOffset != -1 && endingOffset < startingOffset) {
            throw new IllegalArgumentException(
		"attempt to create diagnostic with ending offset " + endingOffset
		+ " less than starting offset " + startingOffset
	    );
    	}
	// -1 is the only negative value allowed for offset, line and column, and stands for unknown.
	if (startingOffset < -1) {
            throw new IllegalArgumentException(
		"attempt to create diagnostic with negative starting offset " +
                startingOffset
	    );
	}
	if (startingLine < -1) {
            throw new IllegalArgumentException(
                "attempt to create diagnostic with negative starting line " +
                startingLine
            );
        }
	if (startingColumn < -1) {
            throw new IllegalArgumentException(
                "attempt to create diagnostic with negative starting column " +
                startingColumn
            );
	}
				    
	// Severity is not checked for null; a null severity makes toString throw on the switch and
	// compareTo throw.
	_message = message;
	_id = id;
	_severity = severity;
	_startingOffset = startingOffset;
	_endingOffset = endingOffset;
	_startingLine = startingLine;
        _startingColumn = startingColumn;
    }

    /** Get the text of the diagnostic message
     */
    public String getMessage() {
	return _message;
    }

    /** Get the id of the diagnostic message
     */
    public String getId() {
	return _id;
    }

    /** Get the severity of the diagnostic message
     */
    public Severity getSeverity() {
	return _severity;
    }

    /** Get the starting offset in the source file.
     */
    public int getStartingOffset() {
	return _startingOffset;
    }

    /** Get the ending offset in the source file.
     */
    public int getEndingOffset() {
	return _endingOffset;
    }

    /** Get the starting line.
     */
    public int getStartingLine() {
        return _startingLine;
    }

    /** Get the starting column.
     */
    public int getStartingColumn() {
        return _startingColumn;
    }

    /**
     * Check if an object is both a diagnostic and all its attributes
     * match this object.
     */
    public boolean equals(Object o) {
	if (o == null) {
	    return false;
	}
	if (!(o instanceof Diagnostic)) {
	    return false;
	}
	Diagnostic other = (Diagnostic) o;
	if (_startingOffset != other._startingOffset) {
	    return false;
	}
	if (_endingOffset != other._endingOffset) {
	    return false;
	}
	if (_startingLine != other._startingLine) {
	    return false;
	}
	if (_startingColumn != other._startingColumn) {
	    return false;
	}
	if (_severity != other._severity) {
	    return false;
	}
	// The message is never null, as the constructor rejects it, so equals needs no guard here.
	if (!_message.equals(other._message)) {
	    return false;
	}
	// The id may be null; two null ids count as equal.
	if (_id == null) {
	    if (other._id != null) {
		return false;
	    }
	}
	else {
	    if (other._id == null) {
		return false;
	    }
	    if (! _id.equals(other._id)) {
		return false;
	    }
	}
	
        // Line and column were already compared above, so these asserts hold whenever the method
        // gets this far.
        assert _startingLine == other._startingLine: 
	    "Diagnostic: " + this + " is equal to, but fails to match starting line of: " +
	    other + " ("+getStartingLine()+" -vs- "+other.getStartingLine()+").";
        assert _startingColumn == other._startingColumn: 
            "Diagnostic: " + this + " is equal to, but fails to match starting column of: " 
            + other + " ("+getStartingColumn()+" -vs- "+other.getStartingColumn()+").";
	return true;
    }

    /**
     * Produce a hash code from this diagnostic's message and offsets.
     */
    public int hashCode() {
	// Uses only fields that equals also compares, so equal diagnostics hash alike; e.g. offsets 4
	// and 4 cancel in the XOR, leaving only the message hash.
	return _message.hashCode() ^ _startingOffset ^ _endingOffset;
    }

    /**
     * Compare another diagnostic with this diagnostic.  The diagnostic
     * with the smallest starting offset has the lowest value.  Offset ties
     * are broken by the negated result of a call to <code>compareTo</code> on
     * this diagnostic's severity comparing to the other diagnostic's
     * severity.  Severity ties are broken arbitrarily and inconsistently with
     * equals.
     */
    public int compareTo(Diagnostic otherDiagnostic) {
	if (_startingOffset < otherDiagnostic._startingOffset) {
	    return -1;
	}
	if (_startingOffset > otherDiagnostic._startingOffset) {
	    return 1;
	}
	// Negated so that, at one offset, higher severity sorts first: STOP_ERROR before ERROR before
	// INFO.
	return - _severity.compareTo(otherDiagnostic._severity);
    }

    /** Get the message as a string suitable for a log entry.
     */
    public String toString() {
	StringBuilder buf = new StringBuilder();
	buf.append(_message);
	buf.append(" [");
	buf.append(_startingOffset);
	buf.append(", ");
	buf.append(_endingOffset);
	buf.append(']');
	// ERROR and STOP_ERROR add no suffix, so only the lesser severities are labelled.
	switch (_severity) {
	case IDE_ERROR:
		    buf.append(" : IDE error");
		    break;
	case WARNING:
		    buf.append(" : warning");
		    break;
	case INFO:
		    buf.append(" : info");
		    break;
	default:
	    	break;
	}
        // Ends with the platform line separator, so callers can concatenate entries straight into
        // a log.
        buf.append(NL);
        return buf.toString();
    }
}
