package weblogic.jsp.internal.java;

import org.eclipse.jdt.core.compiler.IProblem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICodegenResult;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.Ast;
import weblogic.jsp.internal.CPL;
import weblogic.jsp.internal.CodegenResult;
import weblogic.jsp.internal.JavelinUtil;
import weblogic.jsp.internal.SourceFile;
import weblogic.jsp.internal.text.StringTextBuffer;
import weblogic.jsp.internal.tokens.TokenStream;
import weblogic.jsp.languages.ICompositeFileBuilder;
import weblogic.jsp.languages.java.IJavaCompiler;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.utils.compiler.FileSystemUtil;

/**
 * Represents a Java source file.
 *
 */
public class JavaSourceFile extends SourceFile {
  /**
   * The java locator for this JavaSourceFile.
   */
  volatile JavaLocator _locator;
  /**
   * Some Java source files are 'auto-generated'; that is, they are created by
   * Javelin on the basis of some other source file; this field contains a
   * reference to that other source file (the 'author' of the java file); if
   * this is a 'normally authored' java file, this value is null.
   */
  protected SourceFile _author;

  /**
   * Creates a new one-to-one relationship between this JavaSourceFile and its IFile.
   *
   * @param cpl The compilation context
   * @param file The file to the JavaSourceFile corresponds to.
   */
  public JavaSourceFile(CPL cpl, IFile file) {
    this(cpl, file, false, null);
    assert JavelinUtil.assertCallAllowed();
  }

  /**
   * Private constructor which disambiguates the other constructors.
   */
  private JavaSourceFile(CPL cpl, IFile file, boolean generated, String partialPath) {
    super(cpl, file, cpl.getApplication().getJavelin().getJavaLanguage());
  }

  /**
   * Transient constructor; this represents a java source file which is never saved
   * to disk and which is used only as a transient step in the build process, as
   * in the case of files compiled from JSPs; such java source files are never
   * saved to disk.
   * In this case, the String contents of this java source file is saved.
   */
  public JavaSourceFile(CPL cpl, IFile ifile, String content, SourceFile author,
                                      boolean disableProperPackageDependencies, String localName)
  {
    this(cpl, ifile, new StringTextBuffer(content), author, disableProperPackageDependencies, localName);
    assert JavelinUtil.assertCallAllowed();
  }

  /**
   * Transient constructor; this represents a java source file which is never saved
   * to disk and which is used only as a transient step in the build process, as
   * in the case of files compiled from JSPs; such java source files are never
   * saved to disk.
   * In this case, the ITextBuffer contents of this java source file is saved.
   */
  JavaSourceFile(CPL cpl, IFile ifile, ITextBuffer content, SourceFile author,
                                      boolean disableProperPackageDependencies, String localName)
  {
    this(cpl, ifile, true, localName);
    assert JavelinUtil.assertCallAllowed();
    _inMemoryCruft = content;
    _author = author;
  }

  /**
   * The lexer output is frozen before it is returned, so callers share one stream and cannot edit
   * it.
   */
  protected ITokenStream lex(ITextBuffer buf) {
    JavaLexer jl = new JavaLexer(buf, getLanguage(), _loaded);
    ITokenStream ts = jl.getTokenStream();
    ts.setReadOnly();

    return ts;
  }

  protected ITokenStream incLex(ITokenStream oldTokenStream, int startingOffset,
                                int deletedSize, int insertedSize) {
    // Relexes only the edited span of the current text buffer and reuses the old stream for the
    // rest; the offsets and sizes refer to that buffer.
    return new JavaLexer(_textBuffer, oldTokenStream, getLanguage(), true).
                                         incLex(startingOffset, deletedSize, insertedSize);
  }

  protected IAst parse(ITokenStream tokenStream) {
    assert tokenStream.getLanguage().isJavaBased()
           : "Language of token stream is not java: "+tokenStream.getLanguage();
    // The cast holds only for streams made by this package's lexer; any other ITokenStream fails
    // here with a ClassCastException.
    IAst ast = new Ast((TokenStream)tokenStream, tokenStream.getAbsoluteLineInfo());
    ((Ast)ast).setReadOnly();

    return ast;
  }

  public boolean isGenerated() {
    // A file counts as generated exactly when it was built with an author, through the transient
    // constructors.
    return _author != null;
  }

  public SourceFile getCreator() {
    return _author;
  }

  protected JavaLocator createJavaLocator(IAst ast, boolean suppressDiag) {
    return new JavaLocator(this, ast, suppressDiag);
  }

  public IJavaLocator check(Set outdatedSourceFiles, Object trackingObject) {
    // Passing a null AST makes the checker take the file's own AST.
    IJavaLocator javaLocator = (IJavaLocator) check(null, outdatedSourceFiles, trackingObject);
    return javaLocator;
  }

  // in the nongenerated case, outputRoot is not used
  private JavaChecker _check(IAst ast, Set outdatedSourceFiles, Object trackingObject,
                                          Set<IFile> fileDeps, IFile outputRoot) {
    assert ast == null || ast.getLanguage().isJavaBased() : "Language of AST is not java: "+ast.getLanguage();

    // This flag never becomes true, so the finally block always clears the cached locator, whether
    // the body returns or throws.
    boolean isLocatorNull = false;
    try {
      if (ast == null) {
        // With no AST supplied, the file's current AST is used; the cast assumes getAst returns an
        // Ast.
        ast = (Ast) getAst();
      }

      JavaLocator locator = createJavaLocator(ast, false);
      // The locator is frozen before a checker is built on it.
      locator.setReadOnly();

      JavaChecker checker = new JavaChecker(locator);

      // drop any previously cached locator
      synchronized(getLock()) {
        _locator = null;
      }

      // The flag is set only when the body completes, so hasErrors keeps reporting an unchecked
      // file as in error if checking throws.
      _hasBeenChecked = true;
      return checker;
    }
    finally {
      if (!isLocatorNull) {
        synchronized(getLock()) {
          _locator = null;
        }
      }
    }
  }

  // in the nongenerated case, outputRoot is not used
  public IJavaLocator _check(IAst ast, Set outdatedSourceFiles, Object trackingObject,
                                          Set<IFile> fileDeps, Object subClassExtraInfo)
  {
    // The result is not final: if checking left this file in the outdated set, the file is removed
    // from the set and checked once more.
    JavaChecker checker = _check(ast, outdatedSourceFiles, trackingObject, fileDeps, (IFile)subClassExtraInfo);

    if (outdatedSourceFiles.contains(this)) {
      outdatedSourceFiles.remove(this);
      // The second pass sees the set without this file, so this recheck runs at most once per
      // call.
      checker = _check(ast, outdatedSourceFiles, trackingObject, fileDeps, (IFile)subClassExtraInfo);
    }

    return checker.getLocator();
  }

  public ILocator getLocator() {
    // need to sync because _locator could be switched to null at any time
    synchronized(getLock()) {
      return _locator;
    }
  }

  public void codeGenCallbackJavac(IJavaLocator locator, byte[] classBuffer,
                   ICompositeFileBuilder.Range range, String out)
  {
    // By default, a JavaSourceFile does nothing in its callback.
  }

  // jdt version
  public void codeGenCallbackJDT(JavaLocator locator, byte[] classBuffer,
                                      ICompositeFileBuilder.Range range, String out)
  {
    // By default, a JavaSourceFile does nothing in its callback.
  }

  public void parseDiagnosticsCallbackJavac(IJavaLocator locator,
                               DiagnosticCollector<JavaFileObject> diagnostics)
  {
    // By default, a JavaSourceFile does nothing in its callback.
  }

  public void parseProblemCallbackJDT(IJavaLocator locator, IProblem[] problems,
                                      ArrayList problemList)
  {
    // By default, a JavaSourceFile does nothing in its callback.
  }


  public ICodegenResult codeGen(IFile outputRoot, Map buildProperties,
                                Set dependencies, Object trackingObject,
                                boolean reset)
  {
    // Runs the master check first so bytecode is generated from an up-to-date locator.
    JavaLocator locator = (JavaLocator)masterCheck(null, dependencies,
                                                   trackingObject, outputRoot);
    // use the up-to-date locator
    return _codeGen(outputRoot, locator, buildProperties,
                    dependencies, trackingObject);
  }

  public ICodegenResult codeGen(IFile outputRoot, Map buildProperties,
                         Set dependencies, Object trackingObject,
                         boolean reset, ILocator locator)
  {
    // Skips checking and trusts the caller's locator, which must be a JavaLocator.
    return _codeGen(outputRoot, (JavaLocator) locator, buildProperties,
                    dependencies, trackingObject);
  }

  protected ICodegenResult _codeGen(IFile outputRoot, JavaLocator locator,
                                    Map buildProperties, Set dependencies,
                                    Object trackingObject)
  {
    IJavaCompiler jc = _cpl.getJavaCompilationContext().getJavaCompiler();

    // The compiler writes its output through this file's callbacks, so subclasses decide what
    // happens with the class bytes and the problems.
    jc.generateByteCode(outputRoot, _inMemoryCruft, locator, this);

    CodegenResult result = new CodegenResult(locator);
    Map<SourceFile, ICodegenResult> genResults =
      Collections.<SourceFile, ICodegenResult>emptyMap();

    result.setGenFilesResult(genResults);
    result.setReadOnly();
    ((Ast)locator.getAst()).setReadOnly();
    locator.setReadOnly();

    DiagnosticList diags = result.getDiagnosticList(true);
    // A file is registered with the CPL when it has any diagnostic of INFO severity or above, and
    // unregistered when it has none, so stale entries are dropped.
    if (diags.hasSeverity(true, Diagnostic.Severity.INFO)) {
      _cpl.addFileWithDiagnostics(this, diags);
    }
    else {
      _cpl.removeFileWithDiagnostics(this);
    }

    Iterator<SourceFile> it = genResults.keySet().iterator();
    while (it.hasNext()) {
      SourceFile genSrcFile = it.next();
      DiagnosticList genDiags = result.getDiagnosticsList(genSrcFile);
      assert genDiags != null : "genDiags == null";
      if (genDiags.hasSeverity(true, Diagnostic.Severity.INFO)) {
        _cpl.addFileWithDiagnostics(genSrcFile, genDiags);
      }
      else {
        _cpl.removeFileWithDiagnostics(genSrcFile);
      }
    }

    return result;
  }

  public void delete(Set outdatedSourceFiles) { }

  /**
   * Returns true if there are errors recorded for this source file, or
   * if it has not been checked yet.
   */
  public boolean hasErrors() {
    DiagnosticList diags = _cpl.getDiagnosticsForFile(this);

    // Only diagnostics of IDE_ERROR severity or above count as errors here.
    if (diags != null &&
        diags.get(true, Diagnostic.Severity.IDE_ERROR).size() > 0)
    {
      return true;
    }

    // The field is read once into a local so a concurrent clear cannot null it between the test
    // and the use.
    JavaLocator locator = _locator;

    if (locator != null && locator.containsErrorsSoFar()) {
      return true;
    }

    // A file that has never been checked is treated as having errors.
    if (!hasBeenChecked()) {
      return true;
    }

    return false;
  }

  public void unload() {
    synchronized(getLock()) {
      super.unload();
    }
  }

  @Deprecated
  public void doTheAlexHack(ITokenStream ts) {
    // The token stream must cover the whole text buffer; otherwise offsets into the adopted buffer
    // would not line up.
    assert ts.getSize() == ts.getTextBuffer().getSize();    // sanity check
    synchronized(getLock()) {
      _loaded = true;
      // The saved content and the live buffer become the same object, so the next codegen compiles
      // exactly this text.
      _inMemoryCruft = _textBuffer = ts.getTextBuffer();
      _tokenStream = ts;
    }
  }

  public void flushGeneratedFileToDisk(File root) throws IOException {
    // get Java file an recreate a File for it
    File file = new File(this.getIFile().getDisplayPath());
    // ensure that the parent exists
    File p = file.getParentFile();
    // The parent directory is created first because the writers below cannot create it.
    FileSystemUtil.mkdirs(p);
    String encoding = this.getEncoding();
    Writer writer = null;
    try {
      // With no encoding set, the platform default charset is used.
      if (encoding == null) {
        writer = new FileWriter(file);
      } else {
        // An unknown encoding name throws here, before the output file is opened.
        Charset charset = Charset.forName(encoding);
        writer = new OutputStreamWriter(new FileOutputStream(file), charset);
      }
      writer.write(_inMemoryCruft.getText().toCharArray());
    } finally {
      // The writer is closed even if the write fails; a failed open leaves it null and nothing is
      // closed.
      if (writer != null) {
        writer.close();
      }
    }
  }
}
