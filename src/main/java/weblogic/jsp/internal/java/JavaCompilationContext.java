package weblogic.jsp.internal.java;

import org.eclipse.jdt.internal.compiler.env.INameEnvironment;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import weblogic.jsp.internal.java.filesystem.ClassLoaderFileSystem;
import weblogic.jsp.internal.java.filesystem.FileSystemFactory;
import weblogic.jsp.languages.java.IJavaCompiler;
import weblogic.utils.classloaders.GenericClassLoader;

/**
 * Base class for compiler contexts which manage the creation, execution, and disposition
 * of java compilation classes.
 *
 */
public abstract class JavaCompilationContext
{
  // Java 8 is the default source and target version
  static final String DEFAULT_DEFAULT_VERSION = "1.8";

  /**
   * Setting this system property overrides the built-in default. It is read in a privileged block
   * so the lookup works under a security manager.
   */
  private static final String DEFAULT_VERSION_PROP = "weblogic.jsp.javacompiler.defaultSourceAndTargetVM";
  private static final String DEFAULT_VERSION;
  static
  {
    String version = AccessController.doPrivileged(
      new PrivilegedAction<String>() {
        @Override
        public String run() {
          return System.getProperty(DEFAULT_VERSION_PROP);
        }
      });
    DEFAULT_VERSION = (version != null) ? version : DEFAULT_DEFAULT_VERSION;
  }

  /**
   * Initialize this compilation context.
   *
   * @param packagePrefix  Package prefix
   * @param classloader    Classloader of the code being compiled
   * @param configuration  Map of string data
   */
  public abstract void init(
    String packagePrefix,
    ClassLoader classloader,
    Map<String,String> configuration);

  /** Release all resources held by the compilation context. */
  public abstract void cleanUp();

  /**
   * Return this compilation's {@link IJavaCompiler}.
   * @return The appropriate java compiler.
   */
  public abstract IJavaCompiler getJavaCompiler();

  /**
   * Pull the configuration value from the {@code configuration} {@link Map} and
   * place it in the {@code options} {@link Map} under the {@code option}
   *
   * @param configuration  The compilation configuration map (i.e. containing "source", "target", etc).
   * @param options        The {@link Map} of options to be passed of the compiler.
   * @param option         The compiler option type to set up (i.e. "source" or "target")
   * @param defaultVersion Default version to use if there is no version in the {@code configuration}
   */
  protected static void setCompilerVersion(
    Map<String, String> configuration,
    Map<String, String> options,
    String option,
    String defaultVersion)
  {
    // A key present in configuration overrides the default even if its value is null. A null
    // result leaves the option unset.
    String targetVersion = defaultVersion;
    if (configuration.containsKey(option))
    {
      targetVersion = configuration.get(option);
    }
    if (targetVersion != null)
    {
      options.put(option, targetVersion);
    }
  }

  /** A compilation context which does nothing. */
  public static class NullJavaCompilationContext extends JavaCompilationContext
  {

    /** {@inheritDoc} */
    @Override
    public void cleanUp()
    {
      // do nothing
    }

    /** {@inheritDoc} */
    @Override
    public IJavaCompiler getJavaCompiler()
    {
      return NullJavaCompiler.NULL_JAVA_COMPILER;
    }

    /** {@inheritDoc} */
    @Override
    public void init(String packagePrefix, ClassLoader classloader, Map<String, String> configuration)
    {
      // do nothing
    }

  }

  /** A compilation context which uses the JDT java compiler. */
  public static class JDTJavaCompilationContext extends JavaCompilationContext
  {
    /** The file system {@link org.eclipse.jdt.internal.compiler.env.INameEnvironment}. */
    private INameEnvironment fs;
    /** The JDT java compiler. */
    private IJavaCompiler jdt;

    /** {@inheritDoc} */
    @Override
    public void init(String packagePrefix, ClassLoader classloader, Map<String, String>configuration)
    {
      // Referenced types are resolved through the application class loader.
      fs = new ClassLoaderFileSystem(classloader, FileSystemFactory.getInstance());
      Map<String, String> options = new HashMap<String, String>();
      options.put("debug", "true");
      options.put("nowarn", "true"); // Suppress all compiler warnings
      // Configured "target" and "source" values take precedence over DEFAULT_VERSION.
      setCompilerVersion(configuration, options, "target", DEFAULT_VERSION);
      setCompilerVersion(configuration, options, "source", DEFAULT_VERSION);
      jdt = new JDTJavaCompiler(fs, options);
    }

    /** {@inheritDoc} */
    @Override
    public void cleanUp()
    {
      jdt.cleanup();
    }

    /**
     * Return this JDT compiler.
     * @return The java compiler used for this instance.
     */
    @Override
    public IJavaCompiler getJavaCompiler()
    {
      return jdt;
    }
  }

  /**
   * Java compilation implementation using the JVM's java compiler.  This class
   * also maintains a {@link javax.tools.JavaFileManager} and sets the appropriate
   * class path for the project being compiled.
   */
  public static class JavacJavaCompilationContext extends JavaCompilationContext
  {
    /** The java compiler */
    private IJavaCompiler javac;
    /** The java compiler. */
    private JavaCompiler javaCompiler;
    /** Java file manager. */
    private WeblogicJavaFileManager javaFileManager;

    /** {@inheritDoc} */
    @Override
    public void init(String packagePrefix, ClassLoader classloader, Map<String, String> configuration)
    {
      String classPath = "";
      // Only a GenericClassLoader exposes a class path. Any other loader compiles with an empty
      // class path.
      if (classloader instanceof GenericClassLoader)
      {
        classPath = ((GenericClassLoader)classloader).getClassPath();
      }
      javaCompiler = ToolProvider.getSystemJavaCompiler();
      javaFileManager = new WeblogicJavaFileManager(
        javaCompiler.getStandardFileManager(null, null, null), packagePrefix);
      Map<String, String> options = new HashMap<String, String>();
      options.put("debug", "true");
      options.put("nowarn", "true"); // Suppress all compiler warnings

      String source = configuration.get("source");
      String target = configuration.get("target");
      // If only one of source or target is configured, the other takes the same value. Otherwise
      // both start at DEFAULT_VERSION, and setCompilerVersion below still applies any configured
      // value.
      if (source != null && target == null)
      {
        target = source;
      }
      else if (source == null && target != null)
      {
        source = target;
      }
      else
      {
        source = target = DEFAULT_VERSION;
      }

      setCompilerVersion(configuration, options, "target", target);
      setCompilerVersion(configuration, options, "source", source);

      options.put("classpath", classPath);
      options.put("proc:none", "true"); // Disable annotation processor lookups
      javac = new JavacJavaCompiler(javaCompiler, javaFileManager, options);
    }

    /** {@inheritDoc} */
    @Override
    public void cleanUp()
    {
      // The null check lets cleanUp run even when init never ran.
      if (javac != null)
      {
        javac.cleanup();
      }
    }

    /** {@inheritDoc} */
    @Override
    public IJavaCompiler getJavaCompiler()
    {
      return javac;
    }
  }

}
