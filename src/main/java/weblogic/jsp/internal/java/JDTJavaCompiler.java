/*
 * Configures an Eclipse JDT compiler from a string configuration map and compiles one in-memory
 * Java buffer on each generateByteCode call. The constructor turns "debug", "source" and "target"
 * into JDT option keys. generateByteCode builds the class name from the file name and its path
 * relative to the output root. It lazily creates one shared file system over the first output root
 * and hands results to a CompilerRequestor. cleanup releases both name environments.
 */
package weblogic.jsp.internal.java;

import org.eclipse.jdt.internal.compiler.Compiler;
import org.eclipse.jdt.internal.compiler.DefaultErrorHandlingPolicies;
import org.eclipse.jdt.internal.compiler.ICompilerRequestor;
import org.eclipse.jdt.internal.compiler.IErrorHandlingPolicy;
import org.eclipse.jdt.internal.compiler.IProblemFactory;
import org.eclipse.jdt.internal.compiler.env.ICompilationUnit;
import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.impl.CompilerOptions;
import org.eclipse.jdt.internal.compiler.problem.DefaultProblemFactory;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.internal.CPL;
import weblogic.jsp.languages.java.IJavaCompiler;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.utils.compiler.jdt.GeneratedClassesDirectory;
import weblogic.utils.compiler.jdt.JSPFileSystem;

public class JDTJavaCompiler implements IJavaCompiler {

  /**
   * The field is set through the mapping method; "1.8" matches a branch, so the fallback, which
   * reads this field while it is still null, is never reached.
   */
  private static String DEFAULT_COMPILER_OPTION_VERSION = getCompilerOptionsVersion("1.8");

  private INameEnvironment fileSystem;
  private Map<String, String> options;
  private JSPFileSystem wlFileSystem;
  private GeneratedClassesDirectory dir;
  private IErrorHandlingPolicy policy;
  private IProblemFactory problemFactory;

  public JDTJavaCompiler( INameEnvironment fs, Map<String, String> configuration )
  {
    fileSystem = fs;
    options = new HashMap<String, String>();

    String debug = configuration.get("debug");
    // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" leave debug info off.
    if (debug != null && Boolean.valueOf(debug)) {
      options.put("org.eclipse.jdt.core.compiler.debug.lineNumber", CompilerOptions.GENERATE);
      options.put("org.eclipse.jdt.core.compiler.debug.sourceFile", CompilerOptions.GENERATE);
      options.put("org.eclipse.jdt.core.compiler.debug.localVariable", CompilerOptions.GENERATE);
      options.put("org.eclipse.jdt.core.compiler.codegen.unusedLocal", CompilerOptions.PRESERVE);
    }

    options.put("org.eclipse.jdt.core.compiler.problem.deprecation", CompilerOptions.IGNORE);

    // Only the source setting also sets compliance, so a target given with no source leaves
    // compliance at JDT's default.
    setTargetVersion(configuration);
    setSourceVersion(configuration);

    policy = DefaultErrorHandlingPolicies.proceedWithAllProblems();
    problemFactory = new DefaultProblemFactory(Locale.getDefault());
  }


  private void setSourceVersion(Map<String, String> configuration) {
    String version = configuration.get("source");
    if (version == null) {
      return;
    }
    _setSourceVersion(getCompilerOptionsVersion(version));
  }

  private void _setSourceVersion( String version ) {
    options.put("org.eclipse.jdt.core.compiler.source", version);
    options.put("org.eclipse.jdt.core.compiler.compliance", version);
  }

  private void setTargetVersion(Map<String, String> configuration) {
    String version = configuration.get("target");

    if (version == null) {
      return;
    }

    options.put("org.eclipse.jdt.core.compiler.codegen.targetPlatform", getCompilerOptionsVersion(version));
  }

  /**
   * Accepts the "1.x", "x" and "x.0" spellings for 5 through 8, so "7" gives VERSION_1_7; anything
   * else, such as "11", falls back to the 1.8 value.
   */
  static String getCompilerOptionsVersion( String version )
  {
    if( version.equals("1.5") || version.equals("5") || version.equals("5.0") )
    {
      return CompilerOptions.VERSION_1_5;
    }
    else if( version.equals("1.6") || version.equals("6") || version.equals("6.0") )
    {
      return CompilerOptions.VERSION_1_6;
    }
    else if( version.equals("1.7") || version.equals("7") || version.equals("7.0") )
    {
      return CompilerOptions.VERSION_1_7;
    }
    else if( version.equals("1.8") || version.equals("8") || version.equals("8.0") )
    {
      return CompilerOptions.VERSION_1_8;
    }

    return DEFAULT_COMPILER_OPTION_VERSION;
  }

  /** {@inheritDoc} */
  @Override
  public void generateByteCode(IFile outputRoot, ITextBuffer javaBuffer, JavaLocator locator, JavaSourceFile jsf)
  {
    CPL _cpl                 = jsf.getCPL();
    IFile			_ifile   = jsf.getIFile();
    String		sourceFile = _ifile.getName();
    // The name is cut at the first dot, so "foo.jsp.java" gives "foo"; a name without a dot is
    // kept whole.
    int				index      = sourceFile.indexOf(".");
    int				end        = (index == -1) ? sourceFile.length() : index;
    String		sourceFileNameNoExtension = sourceFile.substring(0, end);
    String  	packageName       = computePackageName(outputRoot, _ifile);

    StringBuilder target = new StringBuilder(packageName);
    // Package "jsp_servlet" and file "foo" give "jsp_servlet.foo"; an empty package gives just
    // "foo".
    target.append(packageName.length() > 0?".":"").append(sourceFileNameNoExtension);
    String targetClassName = target.toString();

    final String[] fileNames = { sourceFile };
    final String[] classNames = { targetClassName };

    // The file system is created once, for the first output root seen.
    synchronized (this) {
      if (this.wlFileSystem == null) {
        this.dir = new GeneratedClassesDirectory(new File(outputRoot.getDisplayPath()), _cpl.getPackagePrefix());
        this.wlFileSystem = new JSPFileSystem(this.dir, this.fileSystem);
      }
    }

    // The requestor writes under this call's output root but records files in the shared directory
    // created above.
    final ICompilerRequestor requestor = new CompilerRequestor(jsf, locator, outputRoot.getDisplayPath(), this.dir);
    final ICompilationUnit[] compilationUnits = new ICompilationUnit[classNames.length];

    for (int i = 0; i < compilationUnits.length; i++) {
      final String className = classNames[i];
      compilationUnits[i] = new CompilationUnit(
        fileNames[i], className, javaBuffer.getText().toCharArray());
    }

    final CompilerOptions compilerOptions = new CompilerOptions(this.options);
    compilerOptions.parseLiteralExpressionsAsConstants = true;

    // compile passes each unit's result to the requestor's acceptResult, which writes the class
    // files.
    final Compiler compiler = new Compiler(
      this.wlFileSystem, this.policy, compilerOptions, requestor, this.problemFactory);

    compiler.compile(compilationUnits);
  }

  /** {@inheritDoc} */
  @Override
  public void cleanup()
  {
    // Either may be null: fileSystem if the constructor was given null, wlFileSystem if
    // generateByteCode never ran.
    if( this.fileSystem != null )
    {
      this.fileSystem.cleanup();
    }

    if( this.wlFileSystem != null )
    {
      this.wlFileSystem.cleanup();
    }
  }

  /**
   * Derives a dotted package name from the source file's directory, either after a leading "./" or
   * relative to the output root.
   */
  private String computePackageName(IFile outputRoot, IFile ifile) {
    String	ipath = ifile.getDisplayPath();
    String	sourceFile = ifile.getName();
    boolean	checkRelativeDir = ipath.startsWith( "." + File.separatorChar );
    int lastSlash = ipath.lastIndexOf(File.separatorChar);
    String packageName = "";
    StringBuilder relativeDir = new StringBuilder();

    // For "./jsp_servlet/foo/a.jsp" lastSlash is 17, and the text between "./" and it becomes
    // "jsp_servlet.foo"; "./a.jsp" has lastSlash 1 and keeps "".
    if (checkRelativeDir) {
      if (lastSlash > 2) {
        relativeDir.append(ipath.substring(2,lastSlash));
        packageName = relativeDir.toString().replace(
          File.separatorChar,
          '.');
        }
    } else {
      // With root file:/out/ and file file:/out/pkg/sub/a.jsp, the relative path is pkg/sub/a.jsp
      // and end is 8, so "pkg/sub" becomes "pkg.sub"; a file directly under the root (end 0) gives
      // "".
      URI rel = outputRoot.getURI().relativize(ifile.getURI());
      int end = rel.getPath().indexOf(sourceFile);
      packageName = (end > 0)
          ? rel.getPath().substring(0, end - 1).replace('/', '.') : "";
    }

    return packageName;
  }
}
