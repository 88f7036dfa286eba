/*
 * Implements a source file for a top-level language whose lexing, parsing, checking and extra-info
 * queries are all delegated to one analyzer created from that language. Parsing runs the analyzer
 * inside ProxyParseEnv, which records every token stream, nested-language Ast and included file it
 * creates, so parse() can make them all read-only afterwards. Checking runs inside ProxyEnv, which
 * can reuse or create generated Java source files and build a composite mapped Java file. _check
 * then reconciles generated files, dependencies and diagnostics, and caches the locator under the
 * file lock. codeGen reuses that locator only when the current thread already holds a mapped file
 * from CompositeFileBuilder.close; otherwise it checks again, then compiles that per-thread file
 * and clears it.
 */
package weblogic.jsp.internal;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.CheckResultMap;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.ICodegenResult;
import weblogic.jsp.compiler.IJavelinFile;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.java.JavaLanguage;
import weblogic.jsp.internal.java.JavaLocator;
import weblogic.jsp.internal.java.JavaSourceFile;
import weblogic.jsp.internal.java.MappedJavaSourceFile;
import weblogic.jsp.internal.text.LineInfo;
import weblogic.jsp.internal.text.StringTextBuffer;
import weblogic.jsp.internal.text.TransformedBuffer;
import weblogic.jsp.internal.tokens.TokenStream;
import weblogic.jsp.internal.tokens.TokenStreamBuilder;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.jsp.languages.IIncludeInfo;
import weblogic.jsp.languages.ITransducer;
import weblogic.jsp.languages.Language;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.filesystem.FS;

/**
 * Shared state (_locator, _generatedSourceFiles, _loaded) is read and written under getLock(),
 * while build properties travel through a volatile field and the mapped file through a
 * ThreadLocal.
 */
public final class ProxySourceFile extends SourceFile
{
  /**
   * Created once in the constructor and reused for every lex, incremental lex, parse, check and
   * getExtraInfo call on this file.
   */
  private final IAnalyzer _analyzer;
  /**
   * Locator from the last completed check, or null after a relex or unload; always accessed under
   * getLock() except where lex and incLex reset it.
   */
  private ILocator _locator;
  /**
   * Null until codeGen first runs; read by parse environments, source-file builders and
   * generated-file code generation.
   */
  private volatile Map _buildProperties;
  /**
   * Holds the mapped source file produced by a CompositeFileBuilder on the current thread, so
   * concurrent builds of this file do not see each other's output; codeGen clears it when it
   * finishes.
   */
  private ThreadLocal<MappedSourceFile> _local;
  private volatile IFile _outputDir;

  /**
   * The ICPL is cast to CPL for the superclass, so callers must pass a CPL instance or
   * construction fails with ClassCastException.
   */
  public ProxySourceFile(final IFile ifile, final ICPL cpl, final Language lang) {
    super((CPL)cpl, ifile, lang); 
    this._analyzer = lang.createAnalyzer(cpl, ifile);
    this._local = new ThreadLocal<MappedSourceFile>();
  }

  /**
   * Any cached locator is dropped because it describes the old text; the analyzer fills a fresh
   * TokenStream through a builder, with no outer-language argument, and the result is frozen
   * before it is returned.
   */
  protected ITokenStream lex(final ITextBuffer buf) {
    if(Debug.ON)
      Debug.log(this.toString());
    this._locator = null;

    ITokenStream tokenStream = new TokenStream(getLanguage(), buf);
    ITokenStream result = this._analyzer.lex(new TokenStreamBuilder(tokenStream), null);
    result.setReadOnly();
    return result;
  }

  /**
   * Gives the analyzer the old stream plus the edit (offset, deleted and inserted sizes) so it can
   * relex only the changed part of the current _textBuffer.
   */
  protected ITokenStream incLex(final ITokenStream oldTokenStream,
      final int startingOffset, final int deletedSize,
      final int insertedSize)
  {
    if (Debug.ON) {
      Debug.log("file:"+this._ifile);
    }
    this._locator = null;

    IAnalyzer.ITokenStreamBuilder builder;

    // A new stream derived from the old one is built only when the old stream is a TokenStream;
    // any other stream type reaches the analyzer with a null builder.
    if (oldTokenStream instanceof TokenStream) {
      ITokenStream newTokenStream = new TokenStream((TokenStream)oldTokenStream,
          this._textBuffer, new LineInfo(this._textBuffer));
      builder = new TokenStreamBuilder(newTokenStream);
    }
    else {
      ITokenStream newTokenStream = null;
      builder = null;
    }

    ITokenStream result = this._analyzer.incLex(oldTokenStream, builder, startingOffset, deletedSize, insertedSize);
    // A null result means the analyzer declined the incremental relex, so the whole current text
    // is lexed from scratch.
    if (result == null) {
      TokenStream ts = new TokenStream(getLanguage(), this._textBuffer);
      result = this._analyzer.lex(new TokenStreamBuilder(ts), null);
    }
    return result;
  }

  protected weblogic.jsp.compiler.IAst parse(ITokenStream tokenStream) {
    if (Debug.ON) {
      Debug.log("file:"+this._ifile);
    }
    // The stream must belong to this file's language, and that language must be allowed to act as
    // a root language, because nested languages are only reached through setNestedRegion.
    assert tokenStream.getLanguage() == getLanguage();
    assert getLanguage().getLanguageType().canProcessAsTopLevelLang() :
      "Language " + getLanguage().getName() + " is not a root langauge."; 

    // The environment collects every builder, nested Ast and include created while parsing, so all
    // of them can be frozen together below.
    ProxyParseEnv env = new ProxyParseEnv(tokenStream.getAbsoluteLineInfo());

    // Copying tokens only for PARSE_ONLY
    if (this._analyzer.getAnalyzerType() == IAnalyzer.AnalyzerType.PARSE_ONLY) {
	// For parse-only analyzers, the lexed stream is replaced with a new TokenStream over the same
	// text buffer and absolute line info, with both offsets 0; the Ast is then built on that new
	// stream.
	tokenStream = new TokenStream(tokenStream.getLanguage(), tokenStream.getTextBuffer(), 0,
      		tokenStream.getAbsoluteLineInfo(), 0);
    }
    Ast ast = new Ast(tokenStream, tokenStream.getAbsoluteLineInfo());
    this._analyzer.parse(ast, env, null);
    // The analyzer must not swap the Ast's stream, because later phases read the stream back from
    // the Ast.
    assert ast.getTokenStream()==tokenStream : "token stream has been changed by analyzer parser"; 

    // setReadOnly() on the token streams
    int size1 = env._tsBuilders.size();
    // Every stream handed out during parsing, including nested-region and include streams, is made
    // read-only so no later phase can change the tokens the Ast refers to.
    for (int i=0; i<env._tsBuilders.size(); i++) {
      IAnalyzer.ITokenStreamBuilder builder = env._tsBuilders.get(i);
      ITokenStream ts = builder.getTokenStream();
      ts.setReadOnly();
    }

    // setReadOnly() on nested Asts
    int size = env._nestedAsts.size();
    // Nested Asts are frozen before the root Ast; the list holds every region created through
    // setNestedRegion.
    for (int i=0; i<size; i++) {
      Ast nestedAst = env._nestedAsts.get(i);
      nestedAst.setReadOnly();
    }

    ast.setReadOnly();
    // Marks the environment invalid and empties its builder list once everything is frozen.
    env.close();
    return ast;
  }

  /**
   * Runs the analyzer check in a check-mode ProxyEnv (no code generation, no output directory,
   * empty build properties), records an error flag on the check result, and then updates generated
   * files, dependencies, the CPL diagnostics registry and the cached locator.
   */
  public ILocator _check(final weblogic.jsp.compiler.IAst ast, final Set outdatedDependencies,
      final Object trackingObject, Set<IFile> fileDeps, Object subClassExtraInfo)
  {
    if(Debug.ON)
      Debug.log("file:"+this._ifile);

    ProxyEnv env = new ProxyEnv(outdatedDependencies, trackingObject, false,
        fileDeps,
        null, Collections.EMPTY_MAP, ast.getTokenStream().getAbsoluteLineInfo());
    // Forward dependencies are read before the analyzer runs; afterwards every entry absent from
    // the environment's type-file dependency set is removed from the application.
    Set origTypeFileDeps = this._cpl._app.getForwardDependencies(this);
    ILocator result = this._analyzer.check(ast, env, null);
    DiagnosticList diags = result.getDiagnosticList(true);
    boolean hasErrors = diags.hasSeverity(true, Diagnostic.Severity.ERROR);
    ICheckResult checkResult = result.getCheckResult();
    // When the analyzer supplies no check result, an empty CheckResultMap stands in, so the error
    // flag can still be recorded with the CPL.
    if (checkResult == null) {
      checkResult = new CheckResultMap();
    }
    checkResult.setHasErrors(hasErrors);
    this._cpl.setLastCheckResult(this, null, checkResult, outdatedDependencies);
    // The generated-file sets are read after close; those getters do not call checkValid, so they
    // still work on a closed environment.
    env.close();

    // The original set holds the generated files that existed when the environment was built; the
    // new set holds those reused or created during this check, and both go to
    // removeOldGeneratedFiles.
    Set originalGeneratedFiles = env.getOriginalGeneratedFiles();
    Set newGeneratedFiles = env.getNewGeneratedFiles();
    this.removeOldGeneratedFiles(originalGeneratedFiles, newGeneratedFiles,
        outdatedDependencies);

    Set newTypeFileDeps = env.getTypeFileDeps();
    Iterator iter = newTypeFileDeps.iterator();
    while (iter.hasNext()) {
      IJavelinFile entry = (IJavelinFile)iter.next();
      origTypeFileDeps.remove(entry);
    }
    iter = origTypeFileDeps.iterator();
    while (iter.hasNext()) {
      IJavelinFile entry = (IJavelinFile)iter.next();
      this._cpl._app.removeDependency(this, entry);
    }

    // A file whose list has a diagnostic matching INFO in hasSeverity is registered with the CPL
    // together with that list; any other file is removed from the registry.
    if (diags.hasSeverity(true, Diagnostic.Severity.INFO)) {
      this._cpl.addFileWithDiagnostics(this, diags);
    } else {
      this._cpl.removeFileWithDiagnostics(this);
    }

    this._hasBeenChecked = true;
    
    // The locator is stored only while _loaded is still true, checked under the same lock unload()
    // uses, so a check that finishes after an unload does not restore a stale locator.
    synchronized(getLock()) {
      if( this._loaded ) {
        this._locator = result;
      }
    }
    return result;
  }

  /**
   * Returns null if the text was relexed or the file unloaded since the last check.
   */
  public ILocator getLocator() {
    synchronized(getLock()) {
      return this._locator;
    }
  }

  /**
   * Only the five-argument codeGen is supported on this file type.
   */
  public ICodegenResult codeGenGeneratedFile(final ILocator checkResult,
      final IFile outputDir, final Map buildProperties,
      final Set outdatedDeps, final Object trackingObject) {
    throw new UnsupportedOperationException();
  }

  public ICodegenResult codeGen(final IFile outputDir,
      final Map buildProperties, final Set outdatedDeps,
      final Object trackingObject, final boolean reset,
      final ILocator checkResult) {
    throw new UnsupportedOperationException();
  }

  /**
   * Flow: store the output settings, get a locator (cached or from a new check), and then either
   * re-check the generated files when there are errors or compile this thread's mapped Java file.
   */
  public ICodegenResult codeGen(final IFile outputDir,
      final Map buildProperties, final Set outdatedDeps,
      final Object trackingObject, final boolean reset) {
    if(Debug.ON)
      Debug.log("file:"+this._ifile);

    // Stored before checking so that parse environments, source-file builders and generated-file
    // codeGen during this call see the same build properties.
    this._outputDir = outputDir;
    this._buildProperties = buildProperties;

    ILocator locator = null;
    synchronized (getLock()) {
      // The cached locator is reused only if this thread already has a mapped source file;
      // otherwise check runs again, because compileGeneratedFiles needs the per-thread mapped
      // file.
      if (_locator != null && _local.get() != null) {
        locator = _locator;
      }
    }
    if (locator == null) {
      // Do Check first!!!!!!
      locator = check(outdatedDeps, trackingObject);
    }

    DiagnosticList diagList = locator.getDiagnosticList(true);
    // With errors, the mapped file is not compiled; each generated source file is re-checked and,
    // if requested, flushed to disk instead.
    if (diagList.hasSeverity(true, Diagnostic.Severity.ERROR)) {
      List<SourceFile> generatedSourceFiles = null;
      synchronized (getLock()) {
        if (this._generatedSourceFiles != null) {
          // The list is copied under the lock so the loop below can run without holding it while
          // other threads change _generatedSourceFiles.
          generatedSourceFiles = new ArrayList<SourceFile>(_generatedSourceFiles);
        }
      }

      boolean flushToDisk = shouldFlushToDisk(buildProperties);
      File srcOutputDir = flushToDisk ? getSourceOutputDir(buildProperties): null;
      try {
        if (generatedSourceFiles != null)
        for (SourceFile genSrcFile : generatedSourceFiles) { 
          genSrcFile.masterCheck(null, outdatedDeps, trackingObject, outputDir);
          if (flushToDisk) {
            genSrcFile.flushGeneratedFileToDisk(srcOutputDir);
          }
        }
      }
      catch (IOException e) {
        // A flush failure becomes an exception result tied to this file's locator.
        return getExceptionResult(locator ,e);
      } finally {
        // Cleared in finally so an exception cannot leave this thread's mapped file behind for the
        // next codeGen call.
        _local.set(null);
      }

      return new CodegenResult(locator);
    }

    // No errors at this point, so the per-thread mapped Java file is flushed if requested and
    // compiled; any flush failures are attached to the result.
    Map<SourceFile, ICodegenResult> genResult = compileGeneratedFiles(outputDir,
        buildProperties, outdatedDeps, trackingObject, locator);
    CodegenResult result = new CodegenResult(locator);
    result.setGenFilesResult(genResult);

    DiagnosticList diags = locator.getDiagnosticList(true);
    // Diagnostics are read again after compiling, and any errors found are registered with the
    // CPL.
    if (diags.hasSeverity(true, Diagnostic.Severity.ERROR)) {
      this._cpl.addFileWithDiagnostics(this, diags);
    }

    synchronized(getLock()) {
      // Same guard as in _check: the locator is cached only if the file is still loaded.
      if( this._loaded ) {
        this._locator = locator;
      }
    }
    // Cleared so the next codeGen call on this thread does not reuse a mapped file built for this
    // one.
    _local.set(null);
    return result;
  }

  /**
   * Returns true at the first result whose diagnostic list reports an error; null or empty input
   * returns false.
   */
  private boolean hasErrorInGeneratedFiles(Collection<ICodegenResult> genFileResults) {
    if (genFileResults == null || genFileResults.isEmpty()) {
      return false;
    }
    for(ICodegenResult codeGenResult:genFileResults) {
      DiagnosticList diagList = codeGenResult.getDiagnosticList(true);
      if (diagList.hasSeverity(true, Diagnostic.Severity.ERROR)) {
        return true;
      }
    }
    return false;
  }

  public void delete(Set outdatedSourceFiles) {
    synchronized (this.getLock()) {
      super.delete(outdatedSourceFiles);
    }
  }

  public void unload() {
    // The cached locator is dropped in the same locked block as the unload, so a later codeGen
    // runs a fresh check.
    synchronized (this.getLock()) {
      super.unload();
      this._locator = null;
    }
  }

  public Object getExtraInfo(final Set outdatedDependencies,
      final Object trackingObject,
      final ILanguage lang,
      final Object key,
      final Object... params)
  {
    // A short-lived check-mode environment with no file-dependency set and no line info; it is
    // closed right after the analyzer answers the query.
    ProxyEnv env = new ProxyEnv(outdatedDependencies, trackingObject, false, null, null, Collections.EMPTY_MAP, null);
    Object result = this._analyzer.getExtraInfo(env, key, params);
    env.close();
    return result;
  }

  /**
   * Flushes (if requested) and compiles the mapped Java source file built on this thread.
   * @return Map from source file to result for each generated file that could not be flushed to disk
   */
  protected final Map<SourceFile, ICodegenResult> compileGeneratedFiles(final IFile outputRoot,
      final Map buildProperties,
      final Set dependencies,
      final Object trackingObject,
      final ILocator authorLocator)
  {
    if (Debug.ON) {
      Debug.log("file:"+this._ifile);
    }

    // Stays empty when there is no mapped file or the flush succeeds; for example, a failed flush
    // yields a map with one entry keyed by the mapped Java source file.
    Map<SourceFile, ICodegenResult> results = new HashMap<SourceFile, ICodegenResult>();

    boolean flushToDisk = shouldFlushToDisk(buildProperties);
    File srcOutputDir = flushToDisk ? getSourceOutputDir(buildProperties) : null;

    MappedSourceFile mappedSourceFile = _local.get();
    if (mappedSourceFile == null) {
      return results;
    }

    // A failed flush is recorded but does not stop the compile below.
    if (flushToDisk) {
      try {
        mappedSourceFile.getMappedJavaSourceFile().flushGeneratedFileToDisk(srcOutputDir);
      }
      catch (IOException e) {
        results.put(mappedSourceFile.getMappedJavaSourceFile(), getExceptionResult(authorLocator ,e));
      }
    }

    // Compiled with reset false, using the locator captured when the composite builder was closed;
    // this call's own result is not added to the returned map.
    mappedSourceFile.getMappedJavaSourceFile().codeGen(outputRoot, buildProperties, dependencies, trackingObject,
        false, mappedSourceFile.getLocator());

    return results;
  }

  /**
   * Parse-time environment tied to the enclosing file; it hands out builders for nested regions
   * and includes and keeps them so parse() can freeze them. It also carries the outer file's
   * absolute line info, which builders use to bounds-check mapped ranges.
   */
  private class ProxyParseEnv extends EnvironmentBuilder implements IAnalyzer.ILanguageParseEnvironment
  {
    /**
     * Cleared by close; only ProxyEnv's accessors and _createJavaSourceFile enforce it through
     * checkValid.
     */
    protected boolean _valid = true;
    final List<IAnalyzer.ITokenStreamBuilder> _tsBuilders;
    final List<Ast> _nestedAsts;
    final List<IncludeInfo> _includes;
    ILineInfo _lineInfo;

    private ProxyParseEnv(ILineInfo lineInfo) {
      super(ProxySourceFile.this.getCPL());
      this._lineInfo = lineInfo;
      this._tsBuilders = new ArrayList<IAnalyzer.ITokenStreamBuilder>(4);
      this._nestedAsts = new ArrayList<Ast>(4);
      this._includes = new ArrayList<IncludeInfo>(4);
    }

    public IFile getIFile() {
      return ProxySourceFile.this.getIFile();
    }

    public void close() {
      this._valid = false;
      this._tsBuilders.clear();
      this._tsBuilders.clear();
    }

    @Override
    public String getDetectedEncoding() {
      return ProxySourceFile.this.getEncoding();
    }

    /**
     * Throws IllegalStateException once the environment has been closed.
     */
    protected void checkValid() {
      if (!this._valid) {
        throw new IllegalStateException("Attempt to use ILanguageEnvironment outside scope");
      }
    }

    /**
     * The newest-first search matches streams by identity, so asking twice for the same stream
     * returns the same builder; an unknown stream gets a new builder, which is registered so
     * parse() will freeze its stream.
     */
    public IAnalyzer.ITokenStreamBuilder getTokenStreamBuilder(final ITokenStream ts) {
      for (int i = this._tsBuilders.size() - 1; i >= 0; i--) {
        IAnalyzer.ITokenStreamBuilder builder = this._tsBuilders.get(i);
        if (builder.getTokenStream() == ts) {
          return builder;
        }
      }

      TokenStreamBuilder builder = new TokenStreamBuilder(ts);
      this._tsBuilders.add(builder);
      return builder;
    }
    
    private void addTokenStreamBuilder(IAnalyzer.ITokenStreamBuilder tsBuilder) {
      assert tsBuilder!=null;
      this._tsBuilders.add(tsBuilder);
    }

    /**
     * Lexes and parses a sub-region of a token in another language and swaps the outer token for
     * one that carries the nested stream.
     */
    public IAnalyzer.ILanguageParseEnvironment.NestedRegion setNestedRegion(final ILanguage language,
        final IToken token,
        final ITokenStream ts,
        final int relStartingOffset,
        final int size, final ITransducer[] transducers,
        final IAnalyzer.IOuterLangParseArgument outerLanguageArg)
    {
      assert size >= 0 : "size == " + size;

      // For example, a token starting at 100 with relStartingOffset 5 and size 20 gives absolute
      // bounds 105 and 125 for the transformed buffer, and the nested stream keeps relative start
      // 5 with absolute start 105.
      int absStartingOffset = token.getStartingOffset()+relStartingOffset;
      TransformedBuffer buffer = TransformedBuffer.createTransformedBuffer(ts.getTextBuffer(),
          relStartingOffset,
          absStartingOffset,
          absStartingOffset + size,
          transducers);
          
      ITokenStream nestedTokenStream = new TokenStream(language, buffer,
          relStartingOffset, ts.getAbsoluteLineInfo(), absStartingOffset);

      IAnalyzer.ITokenStreamBuilder tsBuilder = this.getTokenStreamBuilder(nestedTokenStream);
      // Each nested region gets its own analyzer, created for the nested language.
      IAnalyzer analyzer = ((Language)language).createAnalyzer(this.getCPL(),
          this.getIFile());
      ITokenStream retTokenStream = analyzer.lex(tsBuilder, outerLanguageArg);
      // The analyzer may return a different stream, but it must start at the same offset; it is
      // registered as well so it is frozen after parsing.
      if (retTokenStream!=nestedTokenStream) {
        assert (retTokenStream.getStartingOffset()==nestedTokenStream.getStartingOffset()) :
            "Invalid token stream returned. \nOriginal starting offset = "
            + nestedTokenStream.getStartingOffset() + " New starting offset = " +
            retTokenStream.getStartingOffset();
        this.getTokenStreamBuilder(retTokenStream);
  
        nestedTokenStream = retTokenStream;
      }

      Ast nestedAst = new Ast(nestedTokenStream, nestedTokenStream.getAbsoluteLineInfo());
      // Recorded so parse() makes the nested Ast read-only.
      this._nestedAsts.add(nestedAst);

      analyzer.parse(nestedAst, this, outerLanguageArg);
      assert nestedAst.getTokenStream() == nestedTokenStream : "token stream modified by nested language analyzer parser. Language: " 
                                                                                + language.getName();

      // Replace
      ts.replace(token,
          token.getSize(),
          token.getType(),
          token.getLexeme(),
          nestedTokenStream);
      IToken newToken = ts.getTokenAtOffset(token.getStartingOffset(), false);

      return new IAnalyzer.ILanguageParseEnvironment.NestedRegion(newToken,
          nestedAst);
    }

    /* (non-Javadoc)
     * @see weblogic.jsp.languages.IAnalyzer.ILanguageParseEnvironment#getBuildProperties()
     */
    @Override
    public Map getBuildProperties() {
      // Empty if codeGen has not yet stored build properties.
      Map props = ProxySourceFile.this._buildProperties;
      // An unmodifiable view stops analyzers from changing the map codeGen stored.
      return props == null ? Collections.EMPTY_MAP : Collections.unmodifiableMap(props);
    }

    /**
     * Returns null for a null file or an IOException while reading; text from a source file the
     * CPL already knows is preferred, and the reader is used only otherwise.
     */
    public IIncludeInfo readIncludedFile(IFile ifile, String relPath, Reader reader, ILanguage language, 
        int diagStart, int diagEnd, String diagMsgID, IIncludeInfo parentInclude)
    {
      if (ifile==null) {
        return null;
      }
      
      ISourceFile sourceFile = getCPL().getSourceFile(ifile);
      final ITextBuffer buffer;
      try {
        if (sourceFile != null) {
          buffer = sourceFile.getText();
        }
        else {
          buffer = new StringTextBuffer(reader);
        }
      }
      catch (IOException e) {
        return null;
      }

      IIncludeInfo include = createIncludeInfo(ifile, relPath, language, buffer, diagStart, diagEnd, diagMsgID, parentInclude);
      return include;
    }

    private IncludeInfo createIncludeInfo(IFile ifile, String relPath, ILanguage language, ITextBuffer buffer, 
        int diagStart, int diagEnd, String diagMsgID, IIncludeInfo parentInclude)
    {
      // The include's stream is created but not lexed here; its builder is registered so the
      // stream is frozen after parsing.
      TokenStream tokenStream = createTokenStream(buffer, language);
      final IncludeInfo include = new IncludeInfo(ifile, relPath, tokenStream, diagStart, diagEnd, diagMsgID, parentInclude);
      this._includes.add(include);
      return include;
    }

    private TokenStream createTokenStream(ITextBuffer buffer, ILanguage language) {
      TokenStream tokenStream = new TokenStream(language, buffer);
      this._tsBuilders.add(new TokenStreamBuilder(tokenStream));
      return tokenStream;
    }
  }

  /**
   * Full record of an included file, keeping its token stream. Equality compares only the IFile by
   * identity, against any IIncludeInfo, so two includes of the same file at different offsets are
   * equal and share a hash code.
   */
  public static class IncludeInfo implements IIncludeInfo
  {
    private final IFile _ifile;
    private final String _relPath;
    private final ITokenStream _tokenStream;
    private final int _start, _end;
    private final String _diagMsgID;
    private final IIncludeInfo _parent;
    /**
     * The only mutable field; callers may change it after construction.
     */
    private boolean _isImplicit = false;
    

    private IncludeInfo(final IFile ifile, final String relPath, final ITokenStream tokenStream, int start, int end, String diagMsgID, IIncludeInfo parent) {
      assert relPath != null;
      this._ifile = ifile;
      this._relPath = relPath;
      this._tokenStream = tokenStream;
      this._start = start;
      this._end = end;
      this._diagMsgID = diagMsgID;
      this._parent = parent;
    }
    
    public String getDiagnosticMsgID() {
      return _diagMsgID;
    }
    
    public ILineInfo getLineInfo() {
      return this._tokenStream.getAbsoluteLineInfo();
    }

    public IFile getFile() {
      return this._ifile;
    }

    public String getRelativePath() {
      return this._relPath;
    }
    
    public int getIncludeEndingOffset() {
      return _end;
    }
    
    public int getIncludeStartingOffset() {
      return _start;
    }
    
    public ITokenStream getTokenStream() {
      return this._tokenStream;
    }

    public String toString() {
      return this._ifile.getDisplayPath();
    }

    public IIncludeInfo getParentInclude() {
      return _parent;
    }
    
    public boolean isImplicit() {
      return _isImplicit;
    }
    
    public void setImplicit(boolean isImplicit) {
      _isImplicit = isImplicit;
    }
    
    public boolean equals(final Object other) {
      if(other instanceof IIncludeInfo) {
        return ((IIncludeInfo)other).getFile() == this._ifile;
      }
      return false;
    }

    
    public int hashCode() {
      // lets just take an easy one
      return _ifile.hashCode();
    }
    
    /**
     * The cache is keyed by the full info and shared with LineInfo.getLightWeightVersion. Because
     * lookup uses IncludeInfo.equals, one lightweight entry is shared per included file. Any input
     * that is neither lightweight nor IncludeInfo fails the cast.
     */
    public static IIncludeInfo getLightWeightVersion(IIncludeInfo info, HashMap cache) {
      if (info instanceof LightWeightIncludeInfo) 
        return info;
      IIncludeInfo cachedVersion = (IIncludeInfo)cache.get(info);
      if (cachedVersion!=null) return cachedVersion;
      IIncludeInfo lightWeightInfo = new LightWeightIncludeInfo((IncludeInfo)info, cache);
      cache.put(info, lightWeightInfo);
      return lightWeightInfo;
    }
  }

  /**
   * Keeps an include's offsets, path, message ID and implicit flag without its token stream,
   * replacing the line info with a lightweight copy.
   */
  private static final class LightWeightIncludeInfo implements IIncludeInfo
  {
    private final IFile _ifile;
    private final String _relPath;
    private final ILineInfo _includeLineInfo;
    private final int _start;
    private final int _end;
    private final String _diagMsgID;
    private final IIncludeInfo _parent;
    private boolean _isImplicit = false;

    private LightWeightIncludeInfo(final IncludeInfo includeInfo, HashMap cache) {
      assert includeInfo != null;
      this._ifile = includeInfo._ifile;
      this._relPath = includeInfo._relPath;
      this._includeLineInfo = LineInfo.getLightWeightVersion(includeInfo.getTokenStream().getAbsoluteLineInfo(), cache);
      this._start = includeInfo._start;
      this._end = includeInfo._end;
      this._diagMsgID = includeInfo._diagMsgID;
      // The parent chain is converted recursively through the same cache; this object is put into
      // the cache only after its constructor returns, so parents are converted first.
      this._parent = includeInfo._parent==null ? null : IncludeInfo.getLightWeightVersion(includeInfo._parent, cache);
      this._isImplicit = includeInfo._isImplicit;
    }
    
    public String getDiagnosticMsgID() {
      return _diagMsgID;
    }
    
    public ILineInfo getLineInfo() {
      return this._includeLineInfo;
    }

    public IFile getFile() {
      return this._ifile;
    }

    public String getRelativePath() {
      return this._relPath;
    }
    
    public int getIncludeEndingOffset() {
      return _end;
    }
    
    public int getIncludeStartingOffset() {
      return _start;
    }
    
    public ITokenStream getTokenStream() {
      // the lightweight version keeps no token stream
      throw new UnsupportedOperationException();
    }

    public String toString() {
      return this._ifile.getDisplayPath();
    }

    public IIncludeInfo getParentInclude() {
      return _parent;
    }
    
    public boolean isImplicit() {
      return _isImplicit;
    }
    
    public void setImplicit(boolean isImplicit) {
      _isImplicit = isImplicit;
    }
  }
  
  /**
   * Environment used for checking and extra-info queries. It adds creation of generated Java
   * source files, forwarding of dependencies to the enclosing file, and composite mapped-file
   * builders.
   */
  private class ProxyEnv extends ProxyParseEnv implements IAnalyzer.ILanguageEnvironment
  {
    private final Set _outdatedSourceFiles;
    private Object _trackingObject = null;
    private Set _typeFileDeps = new HashSet();
    /**
     * When true, each generated file is code-generated rather than checked, and new files are not
     * recorded on the enclosing file; the callers shown here pass false.
     */
    private final boolean _codeGen;
    private final Set<IFile> _fileDeps;
    private final IFile _outputDir;
    private final Set _originalGeneratedFiles = new HashSet(); //all generated files from existing generated SFs
    private final Set _newGeneratedFiles = new HashSet(); // newly generated files (either by adding new files, or updating existing ones)

    public ProxyEnv(final Set outdatedSourceFiles, final Object trackingObject,
        final boolean codeGen, final Set<IFile> fileDeps, final IFile outputDir,
        Map buildProp, ILineInfo lineInfo)
    {
      super(lineInfo);
      this._outdatedSourceFiles = outdatedSourceFiles;
      this._trackingObject = trackingObject;
      this._codeGen = codeGen;
      this._fileDeps = fileDeps;
      // The snapshot is taken under the file lock, so it matches _generatedSourceFiles at the
      // moment the environment was built.
      synchronized(ProxySourceFile.this.getLock()) {
        if (ProxySourceFile.this._generatedSourceFiles != null) {
          this._originalGeneratedFiles.addAll(ProxySourceFile.this._generatedSourceFiles);
        }
      }
      this._outputDir = outputDir;
    }

    /**
     * Reuses the generated file with an equal IFile from the snapshot, replacing its content, or
     * creates a new one. It returns the locator from checking it, or from code-generating it in
     * code-gen mode.
     */
    private JavaLocator _createJavaSourceFile(final String initialContent,
        final ITokenStream tokenStream, final IFile ifile,
        boolean disableProperPackageDependencies, List<MappedJavaSourceFile.MappedRange> ranges,
        String stratum, String encoding)
    {
      this.checkValid();
      boolean fileExisted = false;
      JavaSourceFile jsf = null;
      for (Iterator iter = this._originalGeneratedFiles.iterator(); iter.hasNext(); ) {
        JavaSourceFile sf = (JavaSourceFile)iter.next();
        if (sf.getIFile().equals(ifile)) {
          jsf = sf;
          fileExisted = true;
          break;
        }
      }
      if (fileExisted) {// file is already in the _originalGeneratedFiles, we will modify it
        // Ranges can only be applied to a file that was created as a MappedJavaSourceFile.
        assert (ranges==null || jsf instanceof MappedJavaSourceFile);
        if (initialContent != null) {
          // Content with ranges also takes this environment's line info, so generated offsets can
          // be mapped back to the outer file.
          if (ranges==null) {
            jsf.setInMemoryCruft(initialContent);
          }
          else {
            ((MappedJavaSourceFile)jsf).setInMemoryCruft(initialContent, ranges, this._lineInfo);
          }
        }
        else {
          jsf.doTheAlexHack(tokenStream);
        }
        this._newGeneratedFiles.add(jsf);
      }
      else { // need to generate the source file
        // A file with ranges becomes a MappedJavaSourceFile carrying stratum, ranges, line info
        // and encoding; without ranges it is a plain JavaSourceFile.
        if (ranges==null) {
          jsf = new JavaSourceFile(_cpl, ifile, initialContent,
              ProxySourceFile.this, disableProperPackageDependencies, null);
        }
        else {
          jsf = new MappedJavaSourceFile(_cpl, ifile, initialContent,
              ProxySourceFile.this, disableProperPackageDependencies, stratum,
              ranges, this._lineInfo, encoding);
          
        }
        if (tokenStream!=null) {
          jsf.doTheAlexHack(tokenStream);
        }

        if (!this._codeGen) { // don't record it if it is created in codeGen method. get rid of it when codeGen finishes
          synchronized (ProxySourceFile.this.getLock()) {
            if (ProxySourceFile.this._generatedSourceFiles == null) {
              ProxySourceFile.this._generatedSourceFiles = new ArrayList<JavaSourceFile>(4);
            }
            ProxySourceFile.this._generatedSourceFiles.add(jsf);
          }
          this._newGeneratedFiles.add(jsf);
        }

      }
      final JavaLocator locator;
      // In code-gen mode, a newly created file is deleted again after codeGen, since it was never
      // recorded on the enclosing file.
      if(this._codeGen) {
        locator =
            (JavaLocator)
            jsf.codeGen(this._outputDir, ProxySourceFile.this._buildProperties,
            this._outdatedSourceFiles, this._trackingObject, false).getLocator();
        if (!fileExisted) {
          jsf.delete(this._outdatedSourceFiles);
        }
      } else {
        locator =
            (JavaLocator)jsf.check(this._outdatedSourceFiles, this._trackingObject);
      }

      return locator;
    }

    public void createSourceFile(ILanguage language, String relPathName,
        String content)
      throws IllegalArgumentException
    {
      throw new UnsupportedOperationException();
    }

    public IFile getOutputDir() {
      return this._outputDir;
    }

    /**
     * Only Java output is supported. The path is the "-s" build property (or "." when there are no
     * build properties or no such key), then the separator, then relPathName; for example, "-s" =
     * "gen" and "a/B.java" give "gen" + separator + "a/B.java". The builder uses stratum "JSP".
     */
    public ICompositeFileBuilder getSourceFileBuilder(final ILanguage language, final String relPathName) {
      if (!(language instanceof JavaLanguage)) {
        throw new IllegalArgumentException("only support java source file.");
      }
      if(relPathName == null || relPathName.length()==0) throw new IllegalArgumentException("relPathName cannot be null or empty");
      String outputDir = null;
      if( ProxySourceFile.this._buildProperties != null )
        outputDir = (String)ProxySourceFile.this._buildProperties.get("-s");
      if (outputDir==null) outputDir=".";
      String filePath = outputDir + File.separator + relPathName;
      IFile ifile = FS.getIFile("file", filePath);
      return this.new CompositeFileBuilder(ifile, "JSP");
    }

    public Set getOriginalGeneratedFiles() {
      return this._originalGeneratedFiles;
    }

    public Set getNewGeneratedFiles() {
      return this._newGeneratedFiles;
    }

    /**
     * Unlike the parse environment, this accessor throws once the environment is closed.
     */
    public ICPL getCPL() {
      this.checkValid();
      return _cpl;
    }

    public ClassLoader getClassLoader() {
      this.checkValid();
      return _cpl.getClassLoader();
    }

    public void addDependency(final IFile file, final boolean existenceOnly) {
      this.checkValid();
      // Dependencies go into the file-dependency set passed to _check; getExtraInfo passes null
      // here.
      ProxySourceFile.this.addDependency(file, existenceOnly, this._fileDeps);
    }

    public ICheckResult getLastCheckResult(final IFile file, final String className) {
      this.checkValid();
      return ProxySourceFile.this.getLastCheckResult(file, className, this._fileDeps);
    }

    @Deprecated
    public ILocator createJavaSourceFile(final ITokenStream tokenStream, final IFile file,
        boolean disableProperPackageDependencies)
    {
      // The stream must cover the whole text buffer and be Java-based; it is then used as the
      // content of the generated file, with no ranges, stratum or encoding.
      if (tokenStream.getSize()!=tokenStream.getTextBuffer().getSize()) {
        throw new IllegalArgumentException("token stream size (" +
          tokenStream.getSize() + ") does not equal text size (" +
          tokenStream.getTextBuffer().getSize() + ")");
      }
      if (! tokenStream.getLanguage().isJavaBased()) {
        throw new IllegalArgumentException("token stream language (" +
            tokenStream.getLanguage().getName() + ") is not Java-based");
      }
      return this._createJavaSourceFile(null, tokenStream, file,
          disableProperPackageDependencies, null, null, null);
    }

    Set getTypeFileDeps() {
      return this._typeFileDeps;
    }

    /**
     * Replaces the parse-environment close: it invalidates the environment and drops the tracking
     * object and line info, but leaves the builder lists as they are.
     */
    public void close() {
      this._trackingObject = null;
      this._valid = false;
      this._lineInfo = null;
    }

    /**
     * Accumulates generated Java text plus ranges that map generated offsets back to author-file
     * offsets. close() turns them into a mapped Java source file and publishes it to this thread's
     * _local for codeGen.
     */
    private final class CompositeFileBuilder implements ICompositeFileBuilder
    {
      final List<MappedJavaSourceFile.MappedRange> _ranges = new ArrayList<MappedJavaSourceFile.MappedRange>(4);
      final StringBuilder _buffer = new StringBuilder(2056);
      private final IFile _ifile;
      private final String _stratum;
      private String _encoding = null;
      /**
       * Exposed through getJavaRangeMap for callers to fill, and attached to the locator in
       * close().
       */
      private final Map<String, Range> _javaRangeMap = new HashMap<String, Range>();

      public Map<String, Range> getJavaRangeMap() {
        return _javaRangeMap;
      }
      
      
      private CompositeFileBuilder(IFile ifile, String stratum) {
         this._ifile = ifile;
         this._stratum = stratum;
      }
     
      public void appendRegion(IIncludeInfo include) {
        // Needs a full IncludeInfo, since the lightweight version throws on getTokenStream.
        this.appendRegion(include.getTokenStream(), include);
      }
      
      @Override
      public void appendRegion(final ITokenStream tokenStream, IIncludeInfo include)
      {
        // The whole text of the stream's buffer is appended, while the mapped source range is the
        // stream's own start plus its size.
        int srcStart = tokenStream.getStartingOffset();
        int srcEnd   = srcStart + tokenStream.getSize();
        String text = tokenStream.getTextBuffer().getText();
        this.append(text, srcStart, srcEnd, include, true);
      }
      
      /**
       * The two append variants differ only in the linedup flag: false here, true in
       * appendString2, which also trims leading and trailing tab and newline characters from the
       * range.
       */
      public void appendString(String text, int srcStartingOffset, int srcEndingOffset, IIncludeInfo include) {
        this.append(text, srcStartingOffset, srcEndingOffset, include, false);
      }

      public void appendString2(String text, int srcStartingOffset, int srcEndingOffset, IIncludeInfo include) {
        this.append(text, srcStartingOffset, srcEndingOffset, include, true);
      }

      /**
       * Appends text to the buffer and, unless both source offsets are -1, records a range that
       * links the appended span to the source span.
       */
      private void append(String text, int srcStartingOffset, int srcEndingOffset, IIncludeInfo include, boolean linedup) {
        int fileStart = _buffer.length();
        _buffer.append(text);
        int fileEnd = _buffer.length();
        if (srcStartingOffset==-1 && srcEndingOffset==-1) {
          /* When srcStartingOffset == srcEndingOffset == -1, no MappedRange is generated
             in the map, reserved for cases which has no line number or other mapping info.
          */
          return;
        }
        // A single -1 offset is rejected, because it cannot form a range.
        if (srcEndingOffset == -1 || srcStartingOffset == -1) {
          throw new IllegalArgumentException("invalid start and end offset ("
              + srcStartingOffset + ", " + srcEndingOffset + ")");
        }
        // Example: for "\n\tint x;\n" (length 9) appended at buffer offset 0, correctRange gives
        // {2, -1}, so the generated span becomes 2..8 and both source offsets shift by +2 and -1,
        // covering just "int x;".
        if (linedup) {//correcting the prepadding whitespaces if any... 
          int correctedRange[] = correctRange(fileStart, text);
          if (correctedRange!=null) {
            fileStart += correctedRange[0];
            fileEnd += correctedRange[1];
            srcStartingOffset += correctedRange[0];
            srcEndingOffset += correctedRange[1];
          }
        }
        
        MappedJavaSourceFile.MappedRange range = new MappedJavaSourceFile.MappedRange(
            srcStartingOffset,
            srcEndingOffset,
            fileStart, fileEnd, include, linedup);
        // The author start offset must lie within [0, size] of the outer file's text buffer, taken
        // from this environment's line info.
        if (range.getAuthorFileStartingOffset() < 0 ||
            range.getAuthorFileStartingOffset() > ProxyEnv.this._lineInfo.getTextBuffer().getSize())
        {
          throw new IllegalArgumentException("offset " +
              range.getAuthorFileStartingOffset() +
              " out of legal range [0, " +
              ProxyEnv.this._lineInfo.getTextBuffer().getSize() + "]");
        }
        _ranges.add(range);
      }
      
      /**
       * Returns {count of leading characters, minus count of trailing characters} among '\n', '\r'
       * and '\t' only; spaces are not skipped. Returns null for empty text or text made only of
       * those characters.
       */
      private int[] correctRange(int absStartingOffset, String text) {
        int start = -1;
        for (int i=0, size=text.length(); i<size; i++) {
          char c = text.charAt(i);
          switch (c) {
            case '\n': case '\r': case '\t':
              continue;
            default:
              start = i;
          }
          break;
        }
        int end = -1;
        for (int i=text.length()-1; i>=0; i--) {
          char c = text.charAt(i);
          switch (c) {
            case '\n': case '\r': case '\t':
              continue;
            default:
              end = i;
          }
          break;   
        }
        if (start ==-1 && end == -1) return null;
        int textLength = text.length();
        if (start == -1) 
          start = 0;
        if (end == -1) 
          end = textLength - 1;
        int[] range = new int[]{start, end - textLength + 1};
        return range;
      }

      @Override
      public void setEncoding(String charset) {
        _encoding = charset;
      }

      @Override
      public IMappedSourceFile close() {
        // Disables proper package dependencies and passes the collected ranges, so the file is
        // created (or reused) as a mapped Java source file checked in this environment's mode.
        JavaLocator locator = _createJavaSourceFile(_buffer.toString(), null, _ifile,
            true, _ranges, _stratum, _encoding);
        locator.setJavaRangeMap(getJavaRangeMap());
        MappedSourceFile mSrcFile = new MappedSourceFile(
            (MappedJavaSourceFile)locator.getSourceFile(), null, locator);
        // Publishes the result for this thread so codeGen and compileGeneratedFiles can find it
        // after the check returns.
        _local.set(mSrcFile);
        return mSrcFile;
      }

      @Override
      public String dumpSrc() {
        return _buffer!=null?_buffer.toString():null;
      }

      @Override
      public int getSize() {
        // Current length of the generated text, which is also the generated offset where the next
        // append will start.
        return _buffer.length();
      }
      
    }
  }

}
