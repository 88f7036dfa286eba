package weblogic.jsp.compiler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import weblogic.jsp.compiler.Diagnostic.Severity;

/**
 * Collects diagnostics for one source, plus nested lists. A list starts read-write, and
 * setReadOnly freezes it. Printing asserts the frozen state.
 */
public final class DiagnosticList {
  // ------------------------------------------------------------------------
  // Interface Filter
  // ------------------------------------------------------------------------

  /**
   * When a filter is specified when calling a print method, the filter decides which
   * diagnostics should be included in the output.
   */
  public interface Filter {
    /**
     * Return true to include the diagnostic. It is asked only about diagnostics that already meet
     * the severity floor.
     */
    public boolean accept(Diagnostic diag);
  }

  // ------------------------------------------------------------------------
  // Private Fields
  // ------------------------------------------------------------------------

  private static final Logger LOGGER = Logger.getLogger(DiagnosticList.class.getName());

  /**
   * Platform line separator. Printing also uses it to decide whether a source line already ends
   * with a separator.
   */
  private static final String NL = System.getProperty("line.separator");

  private final ILanguage _language;

  /**
   * Filled lazily from the language on the first localized add, and shared with copies.
   */
  private DiagnosticResourceCache _resourceCache;

  /**
   * Null for lists built with an initial size. setReadOnly also clears it unless running from the
   * command line. Everything that maps offsets to lines dereferences it.
   */
  private ILineInfo _lineInfo;

  /**
   * Created on first add; null means no diagnostics of its own.
   */
  private List<Diagnostic> _diagnostics;

  /**
   * Null until the first nested list is added.
   */
  private List<DiagnosticList> _nestedLists;

  private boolean _readOnly;

  // ------------------------------------------------------------------------
  // Public Constructors
  // ------------------------------------------------------------------------
  /**
   * Constructs a read-write DiagnosticList.
   * @param language the language
   * @param lineInfo required line info indicating the location of line separators
   */
  public DiagnosticList(ILanguage language, ILineInfo lineInfo) {
    super();
    // Line info is required here because offset-based adds look up line and column through it.
    if (lineInfo == null) {
      throw new IllegalArgumentException("lineInfo cannot be null");
    }
    _language = language;
    _lineInfo = lineInfo;
  }

  /**
   * Constructs a read-write DiagnosticList without line information, so this DiagnosticList
   * cannot create new Diagnostic objects from offsets. Prepared
   * {@link weblogic.jsp.compiler.Diagnostic} instances can still be added.
   *
   * @param language the language
   * @param initialSize size of underlying list
   */
  public DiagnosticList(ILanguage language, int initialSize) {
    // Offset-based adds work on this list only with a starting offset of -1, which skips the line
    // lookup.
    super();
    _language = language;
    _diagnostics = new ArrayList<Diagnostic>(initialSize);
    _lineInfo = null;
  }

  /**
   * Constructs a read-write copy of a DiagnosticList.
   * @param other the list to copy
   */
  public DiagnosticList(
    DiagnosticList other) {
    // Delta 0, full range and the same line info make mustCopy false. The copy therefore shares
    // the Diagnostic objects and nested lists; only the containers are new. The copy is read-write
    // whatever state the source was in.
    this(other, 0, Integer.MAX_VALUE, 0, other._lineInfo);
    // The source must still hold line info. A read-only list whose line info was cleared fails the
    // constructor's assertion when assertions are on.
    assert this._lineInfo != null;
  }

  /**
   * Creates a copy of a list of Diagnostic objects, adjusting their reported location positions
   * according to the provided line info and text region. Only Diagnostic instances that have a
   * starting offset within the range [startingPosition, endingPosition) will be copied into this
   * list. Each diagnostic will have delta added to its starting and ending offsets.
   *
   * @param startingOffset starting position within source text
   * @param endingOffset ending position within source text
   * @param delta the offset delta to apply to the copied diagnostic offsets
   * @param lineInfo the line info of the new source region.
   */
  public DiagnosticList(
    DiagnosticList other,
    final int startingOffset,
    final int endingOffset,
    final int delta,
    final ILineInfo lineInfo) {
    assert lineInfo != null;
    // Shifted starting offsets must stay non-negative.
    assert (startingOffset + delta) >= 0;

    _language = other._language;
    _resourceCache = other._resourceCache;
    // Shifting offsets or switching line info makes the stored line and column stale, so each kept
    // Diagnostic is rebuilt instead of shared.
    boolean mustCopy = delta != 0 || (lineInfo != other._lineInfo);
    _lineInfo = lineInfo;

    if (other._diagnostics == null) {
      _diagnostics = null;
    } else if (!mustCopy
      && delta == 0
      && startingOffset == 0
      && endingOffset == Integer.MAX_VALUE) {
      // Whole-list copy without changes keeps every entry in its order.
      _diagnostics = new ArrayList<Diagnostic>(other._diagnostics);
    } else {
      // case where we are copying list
      _diagnostics = new ArrayList<Diagnostic>();
      for (Diagnostic diag : other._diagnostics) {
        // Only the starting offset is tested against the half-open range; the ending offset may
        // lie past endingOffset. Example: range [10, 20) with delta 5 keeps a diagnostic at
        // 12..25. It is stored as 17..30, with line and column looked up at 17 in the new line
        // info.
        if (diag.getStartingOffset() >= startingOffset
          && diag.getStartingOffset() < endingOffset) {
          if (!mustCopy) {
            _diagnostics.add(diag);
          } else {
            _diagnostics.add(
              new Diagnostic(
                diag.getMessage(),
                diag.getId(),
                diag.getSeverity(),
                diag.getStartingOffset() + delta,
                diag.getEndingOffset() + delta,
                _lineInfo.getLine(diag.getStartingOffset() + delta),
                _lineInfo.getColumn(diag.getStartingOffset() + delta)));
          }
        }
      }
    }

    // Without mustCopy, nested lists are shared as they are and are not range-filtered. With
    // mustCopy, each is copied recursively with the same range, delta and line info.
    if (other._nestedLists == null) {
      _nestedLists = null;
    }else if (!mustCopy) {
      _nestedLists = new ArrayList<DiagnosticList>(other._nestedLists);
    } else {
      _nestedLists = new ArrayList<DiagnosticList>(other._nestedLists.size());
      for (DiagnosticList nestedList : other._nestedLists) {
        DiagnosticList nestedListCopy =
          new DiagnosticList(nestedList, startingOffset, endingOffset, delta, lineInfo);
        _nestedLists.add(nestedListCopy);
      }
    }
  }

  /**
   * Constructs a read-only DiagnosticList, that is initialized with content from two existing
   * read-only DiagnosticLists, suffixing the first list with the second.
   *
   * @param one the first list
   * @param two the second list
   */
  public DiagnosticList(DiagnosticList one, DiagnosticList two) {
    // Both inputs must be read-only; the exception message names the offending argument as 1 or 2.
    // The first list's diagnostics and nested lists come before the second's. Nested lists are
    // shared, not copied.
    super();

    if (!one.isReadOnly()) {
      throw new IllegalStateException("1");
    }
    if (!two.isReadOnly()) {
      throw new IllegalStateException("2");
    }
    assert one.isReadOnly();
    assert two.isReadOnly();
    // These checks run only with assertions enabled.
    assert one._language == two._language;
    assert one._resourceCache == null
      || two._resourceCache == null
      || one._resourceCache == two._resourceCache;
    this._language = one._language;
    this._resourceCache = one._resourceCache;
    // Line text for every diagnostic, including the second list's, is read through the first
    // list's line info. setReadOnly below may drop it again unless running from the command line.
    this._lineInfo = one._lineInfo;
    this._diagnostics = new ArrayList<Diagnostic>();
    if (one._diagnostics != null) {
      this._diagnostics.addAll(one._diagnostics);
    }
    if (two._diagnostics != null) {
      this._diagnostics.addAll(two._diagnostics);
    }
    if (one._nestedLists != null || two._nestedLists != null) {
      this._nestedLists = new ArrayList<DiagnosticList>();
      if (one._nestedLists != null) {
        this._nestedLists.addAll(one._nestedLists);
      }
      if (two._nestedLists != null) {
        this._nestedLists.addAll(two._nestedLists);
      }
    }
    setReadOnly();
  }

  public ILanguage getLanguage() {
    return _language;
  }

  // ------------------------------------------------------------------------
  // Mutation Methods
  // ------------------------------------------------------------------------

  /**
   * Adds a raw error message as a Diagnostic to this list.
   *
   * @param startingOffset
   * @param endingOffset
   * @param message
   */
  public synchronized void add(int startingOffset, int endingOffset, String message) {
    add(startingOffset, endingOffset, message, Severity.ERROR);
  }

  /**
   * Adds a raw error message with severity as a Diagnostic to this list.
   *
   * @param startingOffset
   * @param endingOffset
   * @param message
   * @param severity
   */
  public synchronized void add(
    int startingOffset,
    int endingOffset,
    String message,
    Severity severity) {
    // A starting offset of -1 stores line and column as -1 without consulting line info. Any other
    // offset needs line info.
    add(new Diagnostic(message, null, severity, startingOffset, endingOffset,
      (startingOffset == -1 ? -1 : _lineInfo.getLine(startingOffset)),
      (startingOffset == -1 ? -1 : _lineInfo.getColumn(startingOffset))));
  }

  /**
   * Adds a localizable error message as a Diagnostic to this list.
   *
   * @param startingOffset
   * @param endingOffset
   * @param messageId
   * @param substitutions
   */
  @Deprecated
  public synchronized void add(
    int startingOffset,
    int endingOffset,
    String messageId,
    Object[] substitutions) {
    add(startingOffset, endingOffset, messageId, substitutions, Severity.ERROR);
  }

  /**
   * Adds a localizable error message with a severity as a Diagnostic to this list.
   *
   * @param startingOffset
   * @param endingOffset
   * @param messageId
   * @param substitutions
   * @param severity
   */
  @Deprecated
  public synchronized void add(
    int startingOffset,
    int endingOffset,
    String messageId,
    Object[] substitutions,
    Severity severity) {
    add(startingOffset, endingOffset, messageId, substitutions, severity, null);
  }

  /**
   * Adds a localizable error message with a severity as a Diagnostic to this list. Can specify a
   * ResourceBundle that is used instead of the normal one.
   *
   * @param startingOffset
   * @param endingOffset
   * @param messageId
   * @param substitutions
   * @param severity
   * @param ide
   */
  @Deprecated
  public synchronized void add(
    int startingOffset,
    int endingOffset,
    String messageId,
    Object[] substitutions,
    Severity severity,
    ResourceBundle ide) {
    String message;
    // A caller-supplied bundle is wrapped for this one message and not kept. Otherwise the
    // language's cache is fetched once and reused.
    if (ide == null) {
      if (_resourceCache == null) {
        _resourceCache = _language.getDiagnosticResources();
      }
      message = _resourceCache.localize(messageId, substitutions);
    } else {
      message = new DiagnosticResourceCache(ide, null).localize(messageId, substitutions);
    }
    add(new Diagnostic(message, messageId, severity, startingOffset, endingOffset,
      (startingOffset == -1 ? -1 : _lineInfo.getLine(startingOffset)),
      (startingOffset == -1 ? -1 : _lineInfo.getColumn(startingOffset))));
  }

  /**
   * Adds a pre-created Diagnostic to this list.
   *
   * @param diagnostic
   */
  public synchronized void add(Diagnostic diagnostic) {
    // The checks run in this order, so a read-only list rejects any input first. An ending offset
    // of -1 means no end and skips the ordering check. Starting offset and starting line may be
    // -1, but not lower.
    if (_readOnly) {
      throw new IllegalArgumentException("diagnostic list is already in read-only state");
    } else if (diagnostic.getEndingOffset() != -1
      && diagnostic.getEndingOffset() < diagnostic.getStartingOffset()) {
      throw new IllegalArgumentException("ending offset " + diagnostic.getEndingOffset()
        + " less than starting offset " + diagnostic.getStartingOffset());
    } else if (diagnostic.getStartingOffset() < -1) {
      throw new IllegalArgumentException("negative starting offset " + diagnostic.getStartingOffset());
    } else if (diagnostic.getStartingLine() < -1) {
      throw new IllegalArgumentException("negative starting line " + diagnostic.getStartingLine());
    }

    if (_diagnostics == null) {
      _diagnostics = new ArrayList<Diagnostic>();
    }
    _diagnostics.add(diagnostic);
  }

  /**
   * Duplicates and cycles are not detected. A list added twice reports its diagnostics twice, and
   * a list reachable from itself makes get and setReadOnly recurse without end.
   */
  public synchronized void add(DiagnosticList diagnosticList) {
    if (diagnosticList == null) {
      throw new IllegalStateException("attempt to add 'null' as a nested diagnostic list");
    } else if (_readOnly) {
      throw new IllegalStateException("attempt to add nested diagnostic list to a read only parent list");
    }
    if (_nestedLists == null) {
      _nestedLists = new ArrayList<DiagnosticList>();
    }
    _nestedLists.add(diagnosticList);
  }

  /**
   * After this method is called, this DiagnosticList cannot be changed. If line information has
   * changed by then, that's your fault. e.g. adding a string after making it read only will cause
   * an exception and that's your fault too.
   */
  public synchronized void setReadOnly() {
    // clear the line info reference unless running from the command line
    if (!_language.getJavelin().isCommandline()) {
      // Outside the command line, offset-to-line lookups fail after this point. Printing with
      // source text then works only for diagnostics without a line.
      _lineInfo = null;
    }
    // Freezes nested lists too; those already read-only are left alone.
    if (_nestedLists != null) {
      for (DiagnosticList dlist : _nestedLists) {
        if (!dlist.isReadOnly()) {
          dlist.setReadOnly();
        }
      }
    }
    _readOnly = true;
  }

  /**
   * Does not restore line info cleared by setReadOnly.
   */
  public synchronized void setReadOnlyFalse() {
    if (_nestedLists != null) {
      for (DiagnosticList dlist : _nestedLists) {
        if (dlist.isReadOnly()) {
          dlist.setReadOnlyFalse();
        }
      }
    }
    _readOnly = false;
  }

  public synchronized boolean isReadOnly() {
    return _readOnly;
  }

  // ------------------------------------------------------------------------
  // Query Methods
  // ------------------------------------------------------------------------

  public List<Diagnostic> get(Severity severity) {
    // Returns a new sorted list of diagnostics at or above the given severity in enum declaration
    // order.
    return get(false, severity);
  }

  public List<Diagnostic> get(boolean includeNestedLanguageDiagnostics) {
    // Uses INFO as the severity floor.
    return get(includeNestedLanguageDiagnostics, Severity.INFO);
  }

  /**
   * Gets a sorted list of diagnostics of the specified min severity.
   *
   * @param severity
   */
  public List<Diagnostic> get(boolean includeNestedLanguageDiagnostics, Severity severity) {
    List<Diagnostic> result = get(includeNestedLanguageDiagnostics, severity, null, new ArrayList<Diagnostic>());
    // Sorted by Diagnostic's natural order. The list is new on each call, so callers may modify
    // it.
    Collections.sort(result);
    return result;
  }

  /**
   * Gets a sorted list of diagnostics according to filter. All diagnostics accepted by filter are
   * included.
   *
   * @param filter
   */
  public List<Diagnostic> get(boolean includeNestedLanguageDiagnostics, Filter filter) {
    List<Diagnostic> result =
      get(includeNestedLanguageDiagnostics, Severity.INFO, filter, new ArrayList<Diagnostic>());
    Collections.sort(result);
    return result;
  }

  /**
   * Printed diagnostics are sorted based on starting line if the diagnostic does not provide line
   * information, then line number is "-1"
   * @param fileName
   */
  public void print(String fileName) {
    // Built in a string first so the whole report reaches the logger as one INFO record. Needs
    // read-only state, and line info for located diagnostics because source text is shown.
    StringWriter writer = new StringWriter();
    this.print(true, fileName, new PrintWriter(writer), true, Severity.INFO);
    LOGGER.log(Level.INFO, writer.toString());
  }

  public void print(String fileName, PrintWriter writer, boolean showText, Severity severity) {
    print(true, fileName, writer, showText, severity);
  }

  /**
   * Prints out all diagnostics that match the given parameters.
   *
   * @param includeNestedLanguageDiagnostics
   * @param fileName
   * @param writer
   * @param showText
   * @param severity
   */
  public void print(
    boolean includeNestedLanguageDiagnostics,
    String fileName,
    PrintWriter writer,
    boolean showText,
    Severity severity) {
    _print(fileName, writer, showText, get(includeNestedLanguageDiagnostics, severity));
  }

  /**
   * Prints out all diagnostics accepted by filter.
   *
   * @param includeNestedLanguageDiagnostics
   * @param fileName
   * @param writer
   * @param showText
   * @param filter
   */
  public void print(
    boolean includeNestedLanguageDiagnostics,
    String fileName,
    PrintWriter writer,
    boolean showText,
    Filter filter) {
    _print(fileName, writer, showText, get(includeNestedLanguageDiagnostics, filter));
  }

  /**
   * Prints out all diagnostics of the given severity, accepted by filter.
   *
   * @param includeNestedLanguageDiagnostics
   * @param fileName
   * @param writer
   * @param showText
   * @param severity
   * @param filter
   */
  public void print(
    boolean includeNestedLanguageDiagnostics,
    String fileName,
    PrintWriter writer,
    boolean showText,
    Severity severity,
    Filter filter) {
    // A diagnostic must pass both the severity floor and the filter.
    List<Diagnostic> result =
      get(includeNestedLanguageDiagnostics, severity, filter, new ArrayList<Diagnostic>());
    Collections.sort(result);
    _print(fileName, writer, showText, result);
  }

  private void _print(
    String fileName,
    PrintWriter writer,
    boolean showText,
    List<Diagnostic> diagnostics) {
    // Holds even for an empty list, since this check comes before the size check.
    assert _readOnly;
    if (diagnostics.size() == 0 ) {
      return;
    }

    // Line and column are stored 0-based and printed 1-based. The "#" pattern prints digits
    // without grouping. Example: line 1233, column 0 prints "a.jsp:1234:1: " rather than "1,234".
    final String lineTemplate = "{0}:{1,number,#}:{2,number,#}: ";
    final String noLineTemplate = "{0}: ";

    // Errors carry no tag, so an error reads "file:line:col: message".
    String error = "";
    String warning = "warning: ";
    String info = "note: ";

    for (Diagnostic diagnostic : diagnostics) {
      int line = diagnostic.getStartingLine();
      // No location: only the file name prefix is written.
      if (line == -1) {
        String s = MessageFormat.format(noLineTemplate, fileName);
        writer.write(s);
      } else {
        String s = MessageFormat.format(lineTemplate, fileName,
                                        new Integer(line + 1), new Integer(diagnostic.getStartingColumn() + 1));
        writer.write(s);
      }

      // tag message with the correct Severity
      Severity severity = diagnostic.getSeverity();
      switch (severity) {
        case STOP_ERROR:   // fall thru
        case ERROR: // fall thru
        case IDE_ERROR:
          writer.write(error);
          break;
        case WARNING:
          writer.write(warning);
          break;
        case INFO:
          writer.write(info);
          break;
        default:
          // With assertions off, an unknown severity prints the message untagged.
          assert false : "unexpected severity: " + severity;
      }

      writer.write(diagnostic.getMessage());
      writer.write(NL);
      // The source excerpt appears only for located diagnostics. A line that already ends with NL
      // gets no second separator.
      if (showText && line != -1) {
        String startingLineText = getStartingLineText(diagnostic);
        writer.write(startingLineText);
        if (!startingLineText.endsWith(NL)) {
          writer.write(NL);
        }
        writer.write(getStartingLinePointer(diagnostic) + NL);
        String endingLineText = getEndingLineText(diagnostic);
        // Null ending text means a single-line span, so no second excerpt is printed.
        if (endingLineText != null) {
          writer.write(endingLineText);
          if (!endingLineText.endsWith(NL)) {
            writer.write(NL);
          }
          writer.write(getEndingLinePointer(diagnostic) + NL);
        }
      }
    }
    // The writer is flushed but left open for the caller.
    writer.flush();
  }

  public boolean hasSeverity(Severity severity) {
    return hasSeverity(false, severity);
  }

  public boolean hasSeverity(boolean includeNestedLanguageDiagnostics, Severity severity) {
    // Builds and sorts the full matching list just to test for emptiness.
    return get(includeNestedLanguageDiagnostics, severity).size() > 0;
  }

  public boolean hasSeverity(boolean includeNestedLanguageDiagnostics, Filter filter) {
    return get(includeNestedLanguageDiagnostics, filter).size() > 0;
  }

  public List<DiagnosticList> getNestedDiagnosticLists() {
    // Returns a copy of the container, so changes to it do not affect this list. The nested list
    // objects themselves are shared.
    return (_nestedLists == null ? Collections.<DiagnosticList>emptyList() : new ArrayList<DiagnosticList>(_nestedLists));
  }

  public ILineInfo getLineInfo() {
    return _lineInfo;
  }

  public String toString() {
    // Printed with the file name "unknown" and with source text, so it needs read-only state and
    // line info just as print does.
    assert _readOnly;
    StringWriter writer = new StringWriter();
    this.print(true, "unknown", new PrintWriter(writer), true, Severity.INFO);
    return writer.toString();
  }

  public int getStartingLine(Diagnostic diagnostic) {
    return diagnostic.getStartingLine();
  }

  public int getStartingColumn(Diagnostic diagnostic) {
    return diagnostic.getStartingColumn();
  }

  /**
   * The ending offset is exclusive, so an offset landing exactly on a line start belongs to the
   * previous line, except on line 0. Example: if line 3 starts at offset 40, ending offset 40
   * gives line 2 and offset 43 gives line 3.
   */
  public int getEndingLine(Diagnostic diagnostic) {
    int endingOffset = diagnostic.getEndingOffset();
    if (endingOffset == -1) {
      return -1;
    }
    int endingLine = _lineInfo.getLine(endingOffset);
    int maybe = endingOffset - _lineInfo.getStartingOffset(endingLine);
    return (maybe > 0 || endingLine == 0 ? endingLine : endingLine - 1);
  }

  /**
   * @returns -1 if no ending position. Correct column otherwise.
   */
  public int getEndingColumn(Diagnostic diagnostic) {
    // Same rule as getEndingLine: an ending offset at a line start reports the previous line's
    // length as the column. Example: with line 3 starting at 40, ending offset 43 gives column 3.
    int endingOffset = diagnostic.getEndingOffset();
    if (endingOffset == -1) {
      return -1;
    }
    int endingLine = _lineInfo.getLine(endingOffset);
    int maybe = endingOffset - _lineInfo.getStartingOffset(endingLine);
    return maybe > 0 || endingLine == 0 ? maybe : _lineInfo.getLength(endingLine - 1);
  }

  /**
   * Null when the diagnostic has no line.
   */
  public String getStartingLineText(Diagnostic diagnostic) {
    int startingLine = getStartingLine(diagnostic);
    if (startingLine == -1) {
      return null;
    }
    return _lineInfo.getText(startingLine);
  }

  /**
   * @returns null if the error is only one line
   */
  public String getEndingLineText(Diagnostic diagnostic) {
    int startingLine = getStartingLine(diagnostic);
    if (startingLine == -1) {
      return null;
    }
    int endingLine = getEndingLine(diagnostic);
    // Single-line spans return null, so callers print only one excerpt.
    if (endingLine == startingLine) {   // same line
      return null;
    }
    return getLineInfo().getText(endingLine);
  }

  /**
   * Gets a pointer showing where this error starts and ends on the first line of the error.
   * @returns null if there is no starting position.
   */
  public String getStartingLinePointer(Diagnostic diagnostic) {
    // Builds a marker line: spaces up to the starting column, then '^', then '-' across the span.
    // A single-line span ends with a second '^' on its last character. Each tab widens the marker
    // by a fixed 8 columns.
    int startingLine = getStartingLine(diagnostic);
    if (startingLine == -1) {
      return null;
    }
    StringBuilder buf = new StringBuilder();
    int endingLine = getEndingLine(diagnostic);
    int startingColumn = diagnostic.getStartingColumn();
    String text = getStartingLineText(diagnostic);
    int tabstop = 8;

    // go up to column
    for (int i = 0; i < startingColumn; i++) {
      // A starting column past the end of the line text throws IllegalStateException.
      if( i > text.length() - 1){
        throw new IllegalStateException();
      }
      char c = text.charAt(i);
      if (c == '\t') {
        for (int j = 0; j < tabstop; j++) {
          buf.append(' ');
        }
      } else {
        buf.append(' ');
      }
    }

    buf.append('^');

    if (startingLine == endingLine) {    // single-line error
      int stoppingColumn = getEndingColumn(diagnostic);
      if( stoppingColumn > 1 && text.charAt(stoppingColumn - 2) == '\r'){
        // ignore return at end of windows lines
        stoppingColumn--;
      }
      // Example: text "abcdef" with starting column 1 and ending column 5 gives " ^--^", marking
      // characters 1 through 4.
      for (int i = startingColumn + 1; i < stoppingColumn - 1; i++) {
        char c = text.charAt(i);
        // append the same <code>char</code> if not a <code>tab</code>, otherwise
        // append tabstop number of <code>char</code>
        if (c == '\t') {
          for (int j = 0; j < tabstop; j++) {
            buf.append('-');
          }
        } else {
          buf.append('-');
        }
      }
      // A one-character span gets only the single caret.
      if (stoppingColumn - startingColumn > 1) {
        buf.append('^');
      }
    } else {
      // multi-line error
      int stoppingColumn = getLineInfo().getLength(startingLine);
      // Trailing CR and LF are dropped so the dashes stop at the last visible character. The rest
      // of the span is marked by the ending-line pointer.
      while( stoppingColumn > 0){
        if( text.charAt(stoppingColumn - 1) == '\r' || text.charAt(stoppingColumn - 1) == '\n'){
          stoppingColumn --;
        }
        else{
          break;
        }
      }

      for (int i = startingColumn + 1; i < stoppingColumn; i++) {
        char c = text.charAt(i);
        // append the same <code>char</code> if not a <code>tab</code>, otherwise
        // append tabstop number of <code>char</code>
        if (c == '\t') {
          for (int j = 0; j < tabstop; j++) {
            buf.append('-');
          }
        } else {
          buf.append('-');
        }
      }
    }
    return buf.toString();
  }

  /**
   * Gets a pointer marking a segment of the last line of the error, which ends the error.
   * @param diagnostic
   * @returns null if the error is one line only
   */
  public String getEndingLinePointer(Diagnostic diagnostic) {
    int startingLine = getStartingLine(diagnostic);
    if (startingLine == -1) {
      return null;
    }
    int endingLine = getEndingLine(diagnostic);
    if (startingLine == endingLine) {
      return null;
    }
    String text = getEndingLineText(diagnostic);
    StringBuilder buf = new StringBuilder();

    int tabstop = 8;

    int stoppingColumn = getEndingColumn(diagnostic);
    if( stoppingColumn > 1 && text.charAt(stoppingColumn - 2) == '\r'){
      stoppingColumn--;
    }

    // Dashes run along the ending line, and a caret marks its last spanned character. Tab width
    // here starts at 8, shrinks by one per character and wraps back to 8. A tab first on the line
    // adds 8 dashes; one third on the line adds 6.
    for (int i = 0; i < stoppingColumn - 1; i++) {
      char c = text.charAt(i);
      // append the same <code>char</code> if not a <code>tab</code>, otherwise
      // append tabstop number of <code>char</code>
      if (c == '\t') {
        for (int j = 0; j < tabstop; j++) {
          buf.append('-');
        }
      } else {
        buf.append('-');
      }
      if (--tabstop == 0) {
        tabstop = 8;
      }
    }
    buf.append('^');

    return buf.toString();
  }

  private List<Diagnostic> get(
    boolean includeNestedLanguageDiagnostics,
    Severity severity,
    Filter filter,
    List<Diagnostic> result) {
    // Severity uses enum declaration order: diagnostics whose severity is declared at or after the
    // given one match. Matches are appended unsorted, this list's first, then each nested list
    // depth-first; callers sort.
    if (_diagnostics != null) {
      for (Diagnostic diag : _diagnostics) {
        if ((diag.getSeverity().compareTo(severity) >= 0)
          && ((filter == null) || filter.accept(diag))) {
          result.add(diag);
        }
      }
    }
    if (_nestedLists != null) {
      for (DiagnosticList nestedList : _nestedLists) {
        // Passes the same accumulator down, so one list collects the whole tree.
        nestedList.get(true, severity, filter, result);
      }
    }
    return result;
  }
}
