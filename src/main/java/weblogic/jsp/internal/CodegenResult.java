package weblogic.jsp.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.ICodegenResult;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ISourceFile;

public class CodegenResult implements ICodegenResult {
  private final ILocator _locator;
  private final DiagnosticList _diagnostics;
  private Map<ISourceFile, DiagnosticList> _genSrcFiles2Diags = null;
  private boolean _readOnly = false;

  public CodegenResult(ILocator locator) {

    // With no locator there is no diagnostic list. addDiagnostic then drops messages, and
    // getDiagnosticList returns null.
    if (locator == null) {
      _locator = null;
      _diagnostics = null;
    } else {
      _diagnostics = new DiagnosticList(locator.getAst().getLanguage(), 
          locator.getAst().getTokenStream(). getAbsoluteLineInfo());
      _locator = locator;
    }
    _genSrcFiles2Diags = null;
  }

  /**
   * return the locator that we are working for.
   * will return null if there was no locator.
   */
  public ILocator getLocator() {
    return _locator;
  }

  /**
   * Without aggregation the own, uncopied diagnostic list is returned.
   */
  public DiagnosticList getDiagnosticList(boolean aggregateUpstream) {
    if (_diagnostics == null)
      return null;

    if (aggregateUpstream) {
      // the own diagnostics are shared with the aggregate, so freeze them
      setReadOnly();
      // Combines this result's list with the locator's aggregated upstream list. After this call
      // the result is read-only, so addDiagnostic and setGenFilesResult throw
      // IllegalStateException.
      return new DiagnosticList(_diagnostics, _locator.getDiagnosticList(true));
    } else
      return _diagnostics;
  }

  public Map<ISourceFile, DiagnosticList> getGeneratedFileDiagnostics() {

    if (_genSrcFiles2Diags == null)
      return Collections.emptyMap();
    else
      return Collections.unmodifiableMap(_genSrcFiles2Diags);
  }

  public DiagnosticList getDiagnosticsList(ISourceFile genSrcFile) {

    if (_genSrcFiles2Diags == null)
      return null;

    return _genSrcFiles2Diags.get(genSrcFile);
  }

  //
  // Service routine to change the state of diagnostic messages to be
  // read only, so callers handed the list cannot modify it.
  //
  public void setReadOnly() {

    _readOnly = true;

    if (_diagnostics != null)
      _diagnostics.setReadOnly();
  }

  private void checkValid() {
    if (_readOnly)
      throw new IllegalStateException("read-only, not mutable.");
  }

  /**
   * add a diagnostic.
   */
  public void addDiagnostic(IAstNode node, String mesgId, Object[] mesgArgs) {

    // Runs before the null check, so a frozen result fails with IllegalStateException even for a
    // null node.
    checkValid();

    if (node == null) {
      throw new IllegalArgumentException("node cannot be null");
    }
    
    // We might not have any diagnostics
    if (_diagnostics == null)
      return;

    _diagnostics.add(node.getStartingOffset(), node.getEndingOffset(), mesgId, mesgArgs);
  }

  /**
   * set result for generated files.
   */
  public void setGenFilesResult(Map<SourceFile, ICodegenResult> results) {

    checkValid();

    // A null or empty map clears any earlier generated-file diagnostics.
    if (results == null || results.isEmpty()) {
      _genSrcFiles2Diags = null;
    } else {
      // Sized to avoid a rehash at the default 0.75 load factor. For example, 6 entries give
      // 6*4/3+1 = 9, which HashMap rounds up to 16.
      _genSrcFiles2Diags = new HashMap<ISourceFile, DiagnosticList>(results.size() * 4 / 3 + 1);
      Iterator<Map.Entry<SourceFile, ICodegenResult>> it = results.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<SourceFile, ICodegenResult> entry = it.next();
        ICodegenResult result = entry.getValue();
        // Aggregating freezes each generated file's result as a side effect.
        DiagnosticList diags = result.getDiagnosticList(true);
        _genSrcFiles2Diags.put(entry.getKey(), diags);
      }
    }

  }

}
