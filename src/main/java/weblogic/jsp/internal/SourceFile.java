package weblogic.jsp.internal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICheckResult;
import weblogic.jsp.compiler.ICodegenResult;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.IJavelinFile;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.java.JavaSourceFile;
import weblogic.jsp.internal.text.ArrayTextBuffer;
import weblogic.jsp.internal.text.StringTextBuffer;
import weblogic.jsp.internal.tokens.TokenStream;
import weblogic.jsp.languages.LocatorBase;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.encoding.EncodingAwareReader;
import weblogic.jsp.wlw.util.filesystem.FS;

/**
 * A mixin class that partially/intelligently implements
 * {@link weblogic.jsp.compiler.ISourceFile}.
 *
 */
public abstract class SourceFile extends BaseLanguageFile implements ISourceFile {

  // -- State ---------------------------------------------------------------
  /**
   * SourceFile State
   * All of the file information has been blown away.
   */
  public static final int STATE_DELETED = 1;
  /**
   * SourceFile State
   * no content
   */
  public static final int STATE_UNCOMPILED = 2;
  /**
   * SourceFile State
   * lexed
   */
  public static final int STATE_LEXED = 3;
  /**
   * SourceFile State
   * parsed
   */
  public static final int STATE_PARSED = 4;
  /**
   * SourceFile State
   * symbols resolved (imports, etc.)
   */
  public static final int STATE_RESOLVED = 5;
  /**
   * SourceFile State
   * checked
   */
  public static final int STATE_CHECKED = 6;
  /**
   * SourceFile State
   * codegened
   */
  public static final int STATE_CODEGENED = 7;


  /**
   * Shared placeholder text, used so that a token stream created after a read error still has a
   * buffer.
   */
  private static ITextBuffer EMPTY_TEXT_BUFFER = new StringTextBuffer(""); // used as the text of the token stream when the file can't be read
  private static DeletedFileLocator DELETED_FILE_LOCATOR = new DeletedFileLocator();


  // -- Instance variables --------------------------------------------------

  protected byte _state = STATE_UNCOMPILED;
  protected ITextBuffer _textBuffer;
  protected boolean _loaded = false;

  /**
   * Volatile so that hasBeenChecked() can read the flag without taking a lock.
   */
  protected volatile boolean _hasBeenChecked;
  protected final Object _checkLock = new Object(); // Make sure that we don't check ourselves and our generated files at the same time

  protected ITokenStream _tokenStream;

  protected List<JavaSourceFile> _generatedSourceFiles;           // SourceFiles you have built.
  protected ITextBuffer _inMemoryCruft; // hack, actually.. used to pass in a debug string when we don't have the real file available
  protected IAst _ast;
  protected volatile boolean isPrototype = false;   // determines if we are creating cheap/hollow objects for dependency purposes
  private String _encoding;


  // -- Constructor protocol ------------------------------------------------

  protected SourceFile(CPL cpl, IFile ifile, ILanguage language) {
      super(cpl, ifile, language);
  }


  // -- Utility methods -----------------------------------------------------

  /* (non-Javadoc)
   * @see weblogic.jsp.compiler.ISourceFile#isSource()
   */
  public boolean isSource()        { return true; }

  /* (non-Javadoc)
   * @see weblogic.jsp.compiler.ISourceFile#isBinary()
   */
  public boolean isBinary()        { return false; }

  /* (non-Javadoc)
   * @see weblogic.jsp.compiler.ISourceFile#isArchive()
   */
  public boolean isArchive()       { return false; }

  public boolean isPrototype() { return isPrototype; }

  public void setPrototype(boolean isProto)
  {
    isPrototype = isProto;
  }

  // -- Deletion ------------------------------------------------------------
  public void delete(Set outdatedSourceFiles) {
    // Marks the file deleted and drops it from the CPL first, so a concurrent masterCheck sees
    // isDeleted() and returns the deleted-file locator instead of checking stale content.
    synchronized (getLock()) {
      super.delete(outdatedSourceFiles);

      _state = STATE_DELETED;
      _cpl.removeFileWithDiagnostics(this);
      _cpl.removeSourceFile(this);
    }
    // need to make sure this SourceFile is not "being checked" (i.e. checked and generating
    // more files) while we cleanup its existence
    synchronized (_checkLock) {
      // first we need to clean up the SourceFiles we created...
      List<JavaSourceFile> generatedSourceFiles = null;
      synchronized (getLock()) {
        if (_generatedSourceFiles != null) generatedSourceFiles = new ArrayList<JavaSourceFile>(_generatedSourceFiles);
      }
      if (generatedSourceFiles != null) { // this can be null if this file hasn't been checked yet
        for (int i = 0, len = generatedSourceFiles.size(); i < len; i++) {
          JavaSourceFile jsf = generatedSourceFiles.get(i);
          jsf.delete(outdatedSourceFiles);
        }
      }

      // now, we need to clear out our dependency arc
      Set /* <IJavelinFile> */ oldDeps = _cpl._app.getForwardDependencies(this);
      // Every forward edge from this file is removed, so the dependency graph holds no arcs out of
      // a deleted file.
      Iterator iter = oldDeps.iterator();
      while (iter.hasNext()) {
        IJavelinFile entry = (IJavelinFile)iter.next();
        _cpl._app.removeDependency(this, entry);
      }

      // files that depend on this one are now outdated
      Set outdatedFiles = _cpl._app.getAntiDependencies(this);
      // Anti-dependencies are added to the caller's set, so the caller learns which files must be
      // rechecked now that this one is gone.
      outdatedSourceFiles.addAll(outdatedFiles);
    }
    // Listeners are notified after both locks are released, so a listener that calls back into
    // this file cannot deadlock against getLock() or _checkLock.
    _cpl._app.fileChanged(this, null); // We need to notify listeners - held outside of the locks
  }

  public int getState() { return _state; }

  public IJavelin getJavelin()
  {
      return _cpl.getApplication().getJavelin();
  }

  /* (non-Javadoc)
   * @see weblogic.jsp.compiler.ISourceFile#isDeleted()
   */
  public boolean isDeleted() { return _state == STATE_DELETED; }

  public Set getPackageDependencies() {
    throw new UnsupportedOperationException();
  }

  /**
   * Breadth-first closure over forward dependencies plus existence-based file dependencies. Each
   * round processes only files not yet in deps, so cycles end the loop. Example: if A depends on B
   * and B depends on A, A's round adds B, B's round finds A already present, and the result for A
   * is {B}.
   */
  public Set<ISourceFile> getSourceDependencies() {
    // first, we need to find all of the files that need to be checked. (For new files,
    // this is the only file. For modality propagation checks, these are the file and
    // its anti-dependencies.)
    Set<ISourceFile> depsToProcess = new HashSet<ISourceFile>();
    depsToProcess.add(this);

    Set<ISourceFile> deps = new HashSet<ISourceFile>();

    // now process each file
    while (depsToProcess.size() > 0) {
      Set<ISourceFile> newlyFoundDeps = new HashSet<ISourceFile>();

      // now process files and add them to the package deps as type deps (treat them both the same for now,
      // until there is a good reason to treat them differently)
      Iterator iter = depsToProcess.iterator();
      while (iter.hasNext()) {
        IJavelinFile entry = (IJavelinFile)iter.next();
        // Binary dependencies are skipped and never expanded, so the walk stays among source
        // files.
        if (entry.isSource() && !deps.contains(entry)) {
          // we're processing a new source file
          deps.add((ISourceFile)entry);

          // and now we need to find that file's forward deps (and in turn, their forwards,...)
          Set /* <IJavelinFile> */ newDeps = _cpl._app.getForwardDependencies(entry);
          Iterator /* <IJavelinFile> */ newDepIter = newDeps.iterator();
          while (newDepIter.hasNext()) {
            IJavelinFile newEntry = (IJavelinFile)newDepIter.next();
            if (newEntry.isSource() && !deps.contains(newEntry)) {
              newlyFoundDeps.add((ISourceFile)newEntry);
            }
          }

          if (entry instanceof ISourceFile) {
            Set<IFile> fileDeps = _cpl._app.getFileDependencies(new FileListenerWrapper((ISourceFile)entry,
                                                                                        FileListenerWrapper.ListenerType.EXISTENCE));
            for (IFile file : fileDeps) {
              ISourceFile sf = _cpl.getSourceFile(file);
              if (sf != null && !deps.contains(sf)) {
                newlyFoundDeps.add(sf);
              }
            }
          }
        }
      }

      depsToProcess = newlyFoundDeps;
    }

    // The starting file itself is excluded from the result, including when a cycle leads back to
    // it.
    deps.remove(this);

    return deps;
  }

  // -- Compilation lifecycle -----------------------------------------------

  /**
   * Fetch a reader on the file represented by this SourceFile
   */
  public Reader getReader()
    throws IOException
  {
    final Reader reader;
    synchronized(getLock()) {
      // Only unloaded files reopen the disk file; a loaded file is served from _textBuffer.
      assert(!_loaded);
      assert(_textBuffer == null);

      FS.ReaderOptions options = configReaderOptions();
      reader = FS.getReader(_ifile, options);

      assert reader != null : "Attempt to get reader from FS.getReader() returned null. Should have thrown exception";
      // The encoding is recorded only when the reader reports one, so getEncoding() returns null
      // until a reader of that kind has been obtained.
      if (reader instanceof EncodingAwareReader) {
        EncodingAwareReader er = (EncodingAwareReader)reader;
        _encoding = er.getEncoding();
      }
    }
    return reader;
  }

  /*
    Set up the options passed to the reader so it knows which language plugin
    we are using. This helps it set default encodings and extensions
  */
  private FS.ReaderOptions configReaderOptions() {
    FS.ReaderOptions options = new FS.ReaderOptions();
    options.oContext   = _cpl;
    options.sExtension = _language.getDefaultExtension(_ifile);
    return options;
  }

  public abstract ICodegenResult codeGen(IFile outputRoot,
                                         Map buildProperties,
                                         Set dependencies,
                                         Object trackingObject,
                                         boolean reset);

  /**
   * Create codegen result for this source file
   * @param outputRoot
   * @param buildProperties
   * @param dependencies
   * @param trackingObject
   * @param reset
   * @param locator
   * @return ICodegenResult
   */
  public abstract ICodegenResult codeGen(IFile outputRoot,
                                         Map buildProperties,
                                         Set dependencies,
                                         Object trackingObject,
                                         boolean reset,
                                         ILocator locator);

  /**
   * Checks the file against its dependencies.
   *
   * @return the locator of the check; a deleted file yields a locator
   * without diagnostics
   */
  public ILocator check(IAst ast, Set outdatedDependencies, Object trackingObject)
  {
    return masterCheck(ast, outdatedDependencies, trackingObject, null);
  }

  /**
   * getLocator()
   * @return ILocator
   */
  abstract public ILocator getLocator();

  public ICodegenResult codeGen(IFile outputRoot, Map buildProperties, Set dependencies, boolean reset)
  {
    return codeGen(outputRoot, buildProperties, dependencies, null, reset);
  }

  public ILocator check(Set outdatedDependencies)
  {
    return check(outdatedDependencies, null);
  }

  public ILocator check(Set outdatedDependencies, Object trackingObject)
  {
      return check(getAst(), outdatedDependencies, trackingObject);
  }

  /**
   * Returns false if this file has been modified and has not been checked
   * since.  Returns true otherwise.
   */
  public boolean hasBeenChecked() {
    return _hasBeenChecked; // no lock required since this is an atomic operation
  }

  /**
   * Fetch the text of the file represented by this SourceFile.  If the file is
   * loaded, this value is cached.  If not, n new buffer is read from disk each
   * time.
   */
  public ITextBuffer getText()
    throws IOException
  {
    synchronized(getLock()) {
      // A loaded file returns its cached buffer. Otherwise each call opens a fresh reader and
      // closes it, so disk changes are seen every time.
      if (_loaded) {
        return _textBuffer;
      } else {
        Reader reader = null;
        try {
          reader = getReader();
          return new ArrayTextBuffer(reader);
        }
        finally {
          if (reader != null) {
            try { reader.close(); }
            catch (IOException e) { /* ignore */ }
          }
        }
      }
    }
  }


  /**
   * Pass text that should be used as the file in memory (and not on disk). This is a hack, for use when the disk isn't readily accessible.
   */
  public void setInMemoryCruft(String initialContent)
  {
    synchronized (getLock()) { _inMemoryCruft = new StringTextBuffer(initialContent); }
  }


  /*
   * Returns the tokenStream if one exists, otherwise
   * builds one and returns it
   */
  public ITokenStream getTokenStream() {
    synchronized(getLock()) {
      // Once the file is loaded, load() or incLex has always set _tokenStream, so the cached
      // stream is returned without reading from disk.
      if (_loaded) {
        assert(_tokenStream != null);
        return _tokenStream;
      } else {
        assert(_textBuffer == null) : "Unloaded file has a text buffer";

        Reader reader = null;
        try {
          ITextBuffer buf;
          // In-memory text takes precedence over the disk file and is never cached, because the
          // file is not loaded.
          if (_inMemoryCruft != null) {
            buf = _inMemoryCruft;
          }
          else {
            reader = getReader();
            buf = new ArrayTextBuffer(reader);
          }
          ITokenStream result = lex(buf);
          //lexing required to be final
          assert result instanceof TokenStream && ((TokenStream)result).isReadOnly();
          return result;
        }
        catch (IOException e) {
          TokenStream result = new TokenStream(getLanguage(), EMPTY_TEXT_BUFFER);
          result.recordIOError(e);
          return result;
        }
        finally {
          if (reader != null) {
            try { reader.close(); }
            catch (IOException e) { /* ignore */ }
          }
        }
      }
    }
  }

  protected String getFileContent()
    throws  IOException
  {
    synchronized(getLock()) {
      assert(_textBuffer == null) : "Unloaded file has a text buffer";

      Reader reader = null;
      try {
        if (_inMemoryCruft != null) return _inMemoryCruft.getText();
        reader = getReader();
        ITextBuffer buf = new ArrayTextBuffer(reader);
        return buf.getText();
      }
      finally {
        if (reader != null) {
          try { reader.close(); }
          catch (IOException e) { /* ignore */ }
        }
      }
    }
  }

  /**
   * Flush the generated changes in memory to disk
   * @param dir
   */
  protected void flushGeneratedFileToDisk(File dir)
  throws IOException
  {

    // The target is the display path; the dir argument is not used in this method.
    String fileName = getIFile().getDisplayPath();

    File file = new File(fileName);
    FileWriter writer = new FileWriter(file);

    String content = getFileContent();
    writer.write(content);
    writer.close();
  }

  /*
   * The code generation that happens on the inner most level of a jsp may have generated
   * an exception; we looking for this exception and add it to the diagnostic list
   * @param e
   * @return ICodegenResult
   */
  protected ICodegenResult getExceptionResult(ILocator locator, Exception e)
  {
    ICodegenResult result = new CodegenResult(locator);
     DiagnosticList diags = result.getDiagnosticList(false);
     // Returns null when the result offers no diagnostic list to record into.
     if (diags == null) {
      return null;
    }
    diags.add(-1, -1, e.toString(), Diagnostic.Severity.STOP_ERROR);

    // Errors in a generated file are attributed to the file that created it, so they appear
    // against the source the user edited.
    if (isGenerated() && getCreator() != null) {
      _cpl.addFileWithDiagnostics(getCreator(), diags);
    }
    else {
      _cpl.addFileWithDiagnostics(this, diags);
    }
    return result;
  }

  protected File getSourceOutputDir(Map buildProperties) {
    // "-s" names the output directory for generated sources and defaults to the current directory.
    String value = (String)buildProperties.get("-s");

    if (value == null) {
      value = ".";
    }

    return new File(value);
  }

  protected abstract ITokenStream lex(ITextBuffer textBuffer);

  /**
   * Applies the incremental changes specified inherit startOffset and char range to the in memory
   * token stream.  Note that any of these these incremental
   * change methods will result in the ast being eaten.
   * @param startingOffset - offset at which change started.
   * @param deletedSize - the number of chars deleted
   * @param newText  - the characters that should be inserted at startingOffset
   */
  public ITokenStream incLex(int startingOffset, int deletedSize, String newText)
  {
    // -1 must be given for both arguments or for neither. When both are -1 the whole text is
    // replaced and lexed from scratch; otherwise an incremental relex is done.
    if (startingOffset == -1 && deletedSize != -1
        || deletedSize == -1 && startingOffset != -1) {
      throw new IllegalArgumentException("-1 ('replacement' request) must be used" +
                                         " for both startingOffset AND deletedSize" );
    }
    assert(_loaded) : "Cannot inclex a file on disk. Load it first";
    // A null newText counts as zero inserted characters, i.e. a pure deletion.
    int insertedSize = newText == null ? 0 : newText.length();
    synchronized(getLock()) {
      assert(_loaded);
      assert(_textBuffer != null);
      //dump the ast
      _ast = null;

      if (startingOffset == -1) {
        //send it back through the virgin (or fresh) lexer
        _textBuffer = new StringTextBuffer(newText);
        _tokenStream = lex(_textBuffer);
      } else {
        // The old stream is fetched before _textBuffer is replaced, because the incremental lexer
        // needs both the old tokens and the new buffer. The file is loaded here, so this returns
        // the cached _tokenStream.
        ITokenStream oldTokenStream = this.getTokenStream();
        _textBuffer = _textBuffer.createTextBuffer(startingOffset, deletedSize, newText);
        _tokenStream = incLex(oldTokenStream, startingOffset,deletedSize, insertedSize);
      }
      // The stream is frozen, consistent with the read-only assertion that getTokenStream makes
      // about freshly lexed streams.
      _tokenStream.setReadOnly();
      return _tokenStream;
    }
  }

  protected abstract ITokenStream incLex
    (ITokenStream oldTokenStream,
     int startingOffset,
     int deletedSize,
     int insertedSize);

  /*
   * Returns the AST if one exists.  If there is
   * none, one is created from the tokenStream (which
   * in turn will be created if necessary).  If one exists
   * it is returned.  If the tokenStream is changed beyond
   * incremental support the AST is discarded.
   * A check is done to make sure that the up to date tokenStream
   * is returned.  This is needed because there is a very small
   * chance that the tokenStream may go away, while
   * the AST was being built.
   */
  public IAst getAst()
  {
    return getAst(getTokenStream());
  }
  /* (non-Javadoc)
   * @see weblogic.jsp.compiler.ISourceFile#getAst(weblogic.jsp.compiler.ITokenStream)
   */
  public IAst getAst(ITokenStream tokenStream)
  {
    // first, check to see if we've already done it
    boolean loaded;
    synchronized(getLock()) {
      // The cached AST is reused only while the file is loaded and the caller passes the very
      // token stream that is current. A stream that incLex has replaced forces a reparse.
      if (_loaded && _ast != null && _tokenStream == tokenStream) {
        return _ast;
      }

      loaded = _loaded;
    }

    // An unloaded file has no cached state to keep consistent, so parsing happens outside the lock
    // and nothing is stored.
    if (!loaded) {
      assert _ast == null : "AST present on an unloaded file";
      assert _tokenStream == null : "token stream present on an unloaded file";

      // no need to lock and cache -- just return the first AST
      return parse(tokenStream);
    } else {
      // loaded, so we want to check, set, and then return
      IAst ast = parse(tokenStream);
      assert ast != null : "parse failed to yield an AST, which should never happen";
      synchronized(getLock()) {
        if (_tokenStream == tokenStream) {
          _ast = ast;
          // The cached stream is replaced by the AST's own token stream, so a later
          // getAst(getTokenStream()) passes the identity check at 564.
          _tokenStream = ast.getTokenStream();
        }
      }
      return ast;
    }
  }

  protected abstract IAst parse(ITokenStream tokenStream);

  /**
   * Read in the text of this SourceFile, and cache the result.
   */
  public void load(Reader reader)
    throws IOException
  {
    synchronized(getLock()) {
      // The text is lexed right away, so the invariant "loaded implies _tokenStream != null"
      // relied on by getTokenStream holds.
      _loaded = true;
      _textBuffer = new ArrayTextBuffer(reader);
      // if we are loading a file, then we can kick off the lexing process,
      // since we know we are going to need the lexed tokens
      _tokenStream = lex(_textBuffer);
    }
  }

  /**
   * Get rid of the cached content of this SourceFile
   */
  public void unload()
  {
    // All cached content is cleared together, matching the assertions that an unloaded file has no
    // buffer, stream or AST.
    synchronized(getLock()) {
      _loaded = false;
      _textBuffer = null;
      _tokenStream = null;
      _ast = null;
    }
  }

  /**
   * Return true if and only if this SourceFile's content is currently cached
   */
  public boolean isLoaded()
  {
    synchronized(getLock()) { return _loaded; }
  }

  public IFile getSourceRoot()
  {
    return getSourceRoot(getIFile());
  }

  /*
   * Returns the longest source path that contains the given file, or null if none does.
   */
  protected IFile getSourceRoot(IFile ifile)
  {
    final IFile bestMatch;
    // Matching is by string prefix, then confirmed by walking parents. For example, a root
    // "/src/a" is a string prefix of "/src/ab/X.jsp" but is not an ancestor, so it is rejected.
    // Among the true ancestors, the one with the longest path wins.
    String fullPath = ifile.toString();
    synchronized(_cpl.getLock()) {
      IFile bm = null;
      Iterator iter = _cpl._sourcePaths.iterator();
      while (iter.hasNext()) {
        IFile dir = (IFile)iter.next();
        String dirPath = dir.toString();
        if (fullPath.startsWith(dirPath)) {
          IFile temp = ifile;
          while (!temp.equals(dir) && ((temp = temp.getParentIFile()) != null));
          if (temp != null) {
            if (bm == null || bm.toString().length() < dirPath.length()) {
              bm = dir;
            }
          }
        }
      }
      bestMatch = bm;
    }
    return bestMatch;
  }


  public void resetTypes() {
    if (isDeleted()) return;

    List generatedSourceFiles = null;
    synchronized (getLock()) {
      if (_generatedSourceFiles != null) generatedSourceFiles = new ArrayList<JavaSourceFile>(_generatedSourceFiles);
    }
    if (generatedSourceFiles != null) {
      Iterator iter = generatedSourceFiles.iterator();
      while (iter.hasNext()) {
        SourceFile sf = (SourceFile)iter.next();
        sf.resetTypes();
      }
    }
  }

  protected Map<SourceFile, ICodegenResult> compileGeneratedFiles(IFile outputRoot,
      Map buildProperties,
      Set dependencies,
      Object trackingObject,
      ILocator locator) {
    List<SourceFile> generatedSourceFiles = null;
    synchronized (getLock()) {
      if (_generatedSourceFiles != null) generatedSourceFiles = new ArrayList<SourceFile>(_generatedSourceFiles);
    }
    if (generatedSourceFiles == null) {
      return Collections.emptyMap();
    } else {
      // The capacity is sized for the default 0.75 load factor; for example, 6 files give 9.
      Map<SourceFile, ICodegenResult> results = new HashMap<SourceFile, ICodegenResult>(generatedSourceFiles.size() * 4 / 3 + 1);
      locator.getDiagnosticList(false);
      boolean flushToDisk = shouldFlushToDisk(buildProperties);
      File srcOutputDir = flushToDisk ? getSourceOutputDir(buildProperties) : null;
      SourceFile sourceFile = null;
      try {
        // Flushing or codegen stops at the first IOException, and the file being processed at that
        // point gets an error result. Files after it have no entry in the map.
        for (int i = 0, len = generatedSourceFiles.size(); i < len; i++) {
          sourceFile = generatedSourceFiles.get(i);
          if (flushToDisk) {
            sourceFile.flushGeneratedFileToDisk(srcOutputDir);
          }
          ICodegenResult result =  sourceFile.codeGen(outputRoot, buildProperties, dependencies, trackingObject, false);
          results.put(sourceFile, result);

        }
      } catch (IOException e) {
          if (sourceFile != null) {
            results.put(sourceFile, getExceptionResult(locator, e));
          }
      }
      return results;
    }
  }

  protected boolean shouldFlushToDisk(Map buildProperties)
  {
    getCPL().getApplication().getJavelin();

    if (buildProperties != null) {
      // Generated sources are kept only when "-keepGenerated" is the string "true", ignoring case;
      // absent or any other value means false.
      return Boolean.parseBoolean((String)buildProperties.get("-keepGenerated"));
    } else {
       return false;
    }
  }

  public final void addDependency(IFile file, boolean existenceOnly, Set<IFile> fileDeps) {
      FileListenerWrapper.ListenerType type =
        existenceOnly ? FileListenerWrapper.ListenerType.EXISTENCE : FileListenerWrapper.ListenerType.CONTENT;
      _cpl._app.addFileDependency(new FileListenerWrapper(this, type), file);
      fileDeps.add(file);
  }


  public final ICheckResult getLastCheckResult(IFile file, String className, Set<IFile> fileDeps) {
      ISourceFile sf = _cpl.getSourceFile(file);
      // An unknown file gets a content dependency so that its appearance later triggers a recheck;
      // there is no check result to return yet.
      if (sf == null) {
        addDependency(file, false, fileDeps);
        return null;
      }
      // A known source file is tracked through CHECK-type listening rather than through its
      // content.
      _cpl._app.addFileDependency(new FileListenerWrapper(this,
                                                          FileListenerWrapper.ListenerType.CHECK),
                                                          file);
      fileDeps.add(file);
      return _cpl.getLastCheckResult(file, className);
  }

  protected DeletedFileLocator getDeletedFileLocator() {
    return DELETED_FILE_LOCATOR;
  }

  protected ILocator masterCheck(IAst ast,
                                 Set outdatedDependencies,
                                 Object trackingObject,
                                 Object subClassExtraInfo)
  {
    // Deleted files are not checked; the shared locator, which has no diagnostics, is returned.
    if (isDeleted()) return getDeletedFileLocator();
    Set<IFile> fileDeps = new HashSet<IFile>();
    final ILocator result;
    // Checking runs under _checkLock so that delete() cannot tear down generated files mid-check.
    synchronized(_checkLock) {
      result = _check(ast, outdatedDependencies, trackingObject, fileDeps,subClassExtraInfo);
      // Existence dependencies that were recorded earlier but not reported by this check are
      // removed, so only the dependencies found in this run remain.
      Set<IFile> allFileDeps = _cpl._app.getFileDependencies(new FileListenerWrapper(this,
                                                                                     FileListenerWrapper.ListenerType.EXISTENCE));
      for (IFile file : fileDeps) allFileDeps.remove(file);
      for (IFile file : allFileDeps) {
        _cpl._app.removeFileDependency(new FileListenerWrapper(this,
                                                                FileListenerWrapper.ListenerType.EXISTENCE),
                                                                file);
      }
      // Deleted files are dropped from the outdated set because they cannot be rechecked.
      Iterator dep = outdatedDependencies.iterator();
      while (dep.hasNext()) {
        Object o = dep.next();
        if (o instanceof IJavelinFile && ((IJavelinFile)o).isDeleted()) {
          dep.remove();
        }
      }
    }
    return result;
  }

  protected abstract ILocator _check(IAst ast, Set outdatedDependencies, Object trackingObject, Set<IFile> fileDeps, Object subClassExtraInfo);

  public void removeOldGeneratedFiles(Set origGeneratedFiles,
                                      Set newGeneratedFiles,
                                      Set outdatedSourceFiles) {

    // Only files that were generated before but not this time are deleted. The new set then
    // becomes the list of generated files.
    origGeneratedFiles.removeAll(newGeneratedFiles);
    Iterator iter = origGeneratedFiles.iterator();
    while (iter.hasNext()) {
      JavaSourceFile jsf = (JavaSourceFile)iter.next();
      jsf.delete(outdatedSourceFiles);
    }

    synchronized(getLock()) {
      _generatedSourceFiles = new ArrayList<JavaSourceFile>(newGeneratedFiles);
    }
  }

  protected static class DeletedFileLocator extends LocatorBase {
    public ILanguage getLanguage() { return null; }
    public IAst getAst() { return null; }
    public ICheckResult getCheckResult() { return null; }
    public DiagnosticList getDiagnosticList(boolean aggregateUpstream) { return null; }
  }

  /**
   * @return the file encoding used to read the file.  This can be important
   * if we are doing byte manipulations of the source (e.g. inserting UTF-8 sequences).
   * We really don't care about the file encoding unless the user inserts
   * unicode characters
   */
  public String getEncoding() {
    return _encoding;
  }
}
