/*
 * Holds the results of checking one Java source file: its AST, a diagnostic list, the files it
 * depends on, cookies, a check result and a range map. Diagnostics are added while the locator is
 * writable; setReadOnly freezes both the flag and the list, and getDiagnosticList asserts that
 * freeze has happened. A locator built with suppressDiag set silently ignores every
 * diagnostic-adding overload. Most members synchronize on the locator, so one locator can be
 * shared across threads.
 */
package weblogic.jsp.internal.java;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.IJavelinFile;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.jsp.languages.LocatorBase;

public class JavaLocator 
    extends LocatorBase 
    implements IJavaLocator
{
    /**
     * Shared empty argument array for the token diagnostic overload that takes no message
     * arguments.
     */
    private final static Object[] EMPTY_ARGS = new Object[0];
    /**
     * Only stored and returned here; null until setJavaRangeMap is called.
     */
    private Map<String,ICompositeFileBuilder.Range> _javeRangeMap = null;
    private final JavaSourceFile _sourceFile;
    private final IAst _ast;
    /**
     * Not final, because setWritable and setDiagnosticList both replace it.
     */
    private DiagnosticList _diagnosticList;
    private final Set _fileDependencies;
    /**
     * Created on the first setCookie; before that getCookie returns null for any key.
     */
    private Map _cookies;
    private ICheckResult _checkResult;
    private boolean _readOnly;
    /**
     * Fixed at construction; every addDiagnostic overload checks it before adding.
     */
    private final boolean _suppressDiag;
    
    public JavaLocator(JavaSourceFile sourceFile, IAst ast) {
        this(sourceFile,ast,false);
    }

    public JavaLocator(JavaSourceFile sourceFile, IAst ast, boolean suppressDiag) {
        assert sourceFile != null;
        assert ast != null;

        _sourceFile = sourceFile;
        _ast = ast;
        // The list is built from getLanguage() and the absolute line info of the AST's token
        // stream, and createJavaDocDiagnosticList reuses that line info later.
        _diagnosticList = new DiagnosticList(getLanguage(), ast.getTokenStream().getAbsoluteLineInfo());
        _fileDependencies = new HashSet();
        _suppressDiag = suppressDiag;
    }


    synchronized public IAst getAst() {
        return _ast;
    }

    synchronized public Map<String,ICompositeFileBuilder.Range> getJavaRangeMap() {
        return _javeRangeMap;
    }

    synchronized public void setJavaRangeMap(Map<String,ICompositeFileBuilder.Range> javeRangeMap) {
        this._javeRangeMap = javeRangeMap;
    }

    synchronized public void setReadOnly() {
        _diagnosticList.setReadOnly();
        _readOnly = true;
    }

    synchronized public void setReadOnlyFalse() {
        _diagnosticList.setReadOnlyFalse();
        _readOnly = false;
    }

    /**
     * Unlike setReadOnlyFalse, which reopens the same list, this swaps in a new DiagnosticList
     * built from the current one.
     */
    synchronized void setWritable() {
        _diagnosticList = new DiagnosticList(_diagnosticList);
        _readOnly = false;
    }

    synchronized public void ensureReadOnly() {
        assert _readOnly == true;
    }

    /**
     * Only the local set update runs under the locator's lock; the application-level dependency is
     * registered after the lock is released.
     */
    public void addDependency(IJavelinFile javFile) {
        assert !_readOnly;

        synchronized (this) {
            _fileDependencies.add(javFile);
        }
        _sourceFile.getCPL().getApplication().addDependency(_sourceFile,javFile);
    }

    /**
     * Gets a set of all dependencies that this locator depends on.
     *
     * @return A set of IJavelinFiles that have been previously added
     * by calls to addDependency().
     */
    synchronized public Set getFileDependencies() {
       return Collections.unmodifiableSet(_fileDependencies);
    }

    synchronized public Object getCookie(Object key) {
        if (_cookies == null)
            return null;

        return _cookies.get(key);
    }

    synchronized public void setCookie(Object key, Object obj) {
        if (_cookies == null)
            _cookies = new HashMap();

        _cookies.put(key, obj);
    }

    synchronized public ICheckResult getCheckResult() {
        return _checkResult;
    }

    synchronized public void setCheckResult(ICheckResult checkResult) {
        _checkResult = checkResult;
    }
    
    public JavaSourceFile getSourceFile() {
        return _sourceFile;
    }

    /**
     * Retrieves the DiagnosticList associated with this Locator. If
     * aggregateUpstream is true, the result also includes the
     * diagnostics of the AST.
     */
    synchronized public DiagnosticList getDiagnosticList(boolean aggregateUpstream) {
        // With assertions enabled, setReadOnly must have been called first.
        assert _readOnly;
        if (aggregateUpstream) {
            // Builds a new combined list on each call from this locator's diagnostics and the
            // AST's aggregated ones.
            return new DiagnosticList(_diagnosticList,_ast.getDiagnosticList(true));
        }
        return _diagnosticList;
    }

    /**
     * Returns true if this Locator contains errors
     */
    synchronized public boolean containsErrorsSoFar() {
        // Builds a temporary list from the current diagnostics so it can be marked read-only
        // without freezing the live list, and consults the AST's diagnostics only when this
        // locator's own list has no IDE_ERROR.
        DiagnosticList tempDiags = new DiagnosticList(_diagnosticList);
        
        tempDiags.setReadOnly();
        
        boolean diagErrors = tempDiags.hasSeverity(true,Diagnostic.Severity.IDE_ERROR);
        
        if (diagErrors) {
            return true;
        } else {
            DiagnosticList astDiags = _ast.getDiagnosticList(true);
            
            return astDiags.hasSeverity(true,Diagnostic.Severity.IDE_ERROR);
        }
    }
    
    synchronized public void addDiagnostic(IAstNode node, String mesgId, Object ... mesgArgs) {
        // Diagnostics added without a severity default to ERROR.
        addDiagnostic(node,mesgId,Diagnostic.Severity.ERROR,mesgArgs);
    }
    
    synchronized public void addDiagnostic(IAstNode node, String mesgId, Diagnostic.Severity severity, Object ... mesgArgs) {
        // Suppression is checked before the read-only assertion here, whereas the token and
        // message overloads assert first.
        if (_suppressDiag) {
            return;
        }
        
        assert !_readOnly;

        // A null node is rejected with IllegalArgumentException rather than left to fail when its
        // offsets are read.
        if (node == null) {
            throw new IllegalArgumentException("node cannot be null");
        }

        int start = node.getStartingOffset();
        int end = node.getEndingOffset();
        
        _diagnosticList.add(start, end, mesgId, mesgArgs, severity);
    }

    
    /**
     * Adds a diagnostic spanning the specified token to the list of
     * diagnostics for this locator.
     */
    synchronized public void addDiagnostic(IToken token, String mesgID){
        assert !_readOnly;
        if (_suppressDiag) {
            return;
        }
        
        if (token == null) {
            throw new IllegalArgumentException("token cannot be null");
        }
        
        // Uses the DiagnosticList overload that takes no severity, together with the shared empty
        // argument array.
        _diagnosticList.add(token.getStartingOffset(), token.getEndingOffset(),
                            mesgID, EMPTY_ARGS);
        
    }

    synchronized public void addDiagnostic(IToken token, String mesgId, Diagnostic.Severity severity, Object ... mesgArgs){
        assert !_readOnly;
        if (_suppressDiag) {
            return;
        }
        
        if (token == null) {
            throw new IllegalArgumentException("token cannot be null");
        }
        
        _diagnosticList.add(token.getStartingOffset(), token.getEndingOffset(),
                            mesgId, mesgArgs, severity);
        
    }

    synchronized public void addDiagnostic(String mesgId, Diagnostic.Severity severity, Object ... mesgArgs){
        assert !_readOnly;
        if (_suppressDiag) {
            return;
        }
        
        // Offsets of -1 mark a diagnostic that has no source span.
        _diagnosticList.add(-1, -1, mesgId, mesgArgs, severity);
    }

    synchronized public void addDiagnostic(String mesg, Diagnostic.Severity severity, int startPos, int endPos){
        assert !_readOnly;
        if (_suppressDiag) {
            return;
        }
        
        _diagnosticList.add(startPos, endPos, mesg, severity);


    }

    /**
     * Replaces the list without touching the read-only flag.
     */
    synchronized void setDiagnosticList(DiagnosticList diagnosticList) {
        _diagnosticList = diagnosticList;
    }

    public boolean suppressDiagnostics() {
        return _suppressDiag;
    }

    public DiagnosticList createJavaDocDiagnosticList(ILanguage language) {
        // The new list shares this locator's line info but takes the nested language passed in.
        return new DiagnosticList(language, this._diagnosticList.getLineInfo());
    }

    public void addNestedDiagnosticList(DiagnosticList dlist) {
        // mark as read only
        dlist.setReadOnly();

        // Only add if it has diagnostics of severity INFO
        if (dlist.hasSeverity(true, Diagnostic.Severity.INFO)) {
            _diagnosticList.add(dlist);
        }
    }

    synchronized public boolean isReadOnly() {
        return _readOnly;
    }
}
