package weblogic.utils.classloaders;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The class loader of an application or module. It finds classes and resources through its
 * {@link ClassFinder} and carries the {@link Annotation} naming the application and module it
 * serves. Here it has no second parent, no class patterns (preferred packages) and no class
 * pre-processors: nothing in this tree gives it any.
 */
public class GenericClassLoader extends URLClassLoader {
  private final ClassFinder finder;
  private Annotation annotation;

  public GenericClassLoader(ClassFinder finder, ClassLoader parent) {
    // URLClassLoader gets the same entries as URLs, so its own lookups that are not overridden
    // here, such as findResources, search them too.
    super(toURLs(finder.getClassPath()), parent);
    this.finder = finder;
  }

  /** The class path of the server itself, as the JVM was started with it. */
  public static String getExpanded() {
    return System.getProperty("java.class.path");
  }

  public ClassFinder getClassFinder() {
    return finder;
  }

  /** This loader's own class path. */
  public String getFinderClassPath() {
    return finder.getClassPath();
  }

  /** This loader's class path followed by those of its GenericClassLoader ancestors. */
  public String getClassPath() {
    ClassLoader parent = getParent();
    if (parent instanceof GenericClassLoader) {
      // The chain stops at the first ancestor that is not a GenericClassLoader.
      return getFinderClassPath() + File.pathSeparator + ((GenericClassLoader) parent).getClassPath();
    }
    return getFinderClassPath();
  }

  public Annotation getAnnotation() {
    return annotation;
  }

  public void setAnnotation(Annotation annotation) {
    this.annotation = annotation;
  }

  /** The second parent (a shared library's loader); none here. */
  public GenericClassLoader getAltParent() {
    return null;
  }

  /** The patterns of the classes this loader loads before its parent; none here. */
  public List<Pattern> getClassPatterns() {
    return Collections.emptyList();
  }

  /** The bytes of a class after this loader's pre-processors; it has none, so they are unchanged. */
  public byte[] doPreProcess(byte[] classBytes, String className) {
    return classBytes;
  }

  protected Class<?> findClass(String name) throws ClassNotFoundException {
    // Class names map to resource paths: "a.b.C" becomes "a/b/C.class".
    Source source = finder.getSource(name.replace('.', '/') + ".class");
    if (source == null) throw new ClassNotFoundException(name);
    try {
      // Pre-processing runs before definition, so the defined class holds the processed bytes.
      byte[] bytes = doPreProcess(source.getBytes(), name);
      // No signers are recorded. The code source points at the class path entry, not at the class
      // file.
      CodeSource cs = new CodeSource(codeSourceLocation(source.getURL(), name), (Certificate[]) null);
      return defineClass(name, bytes, 0, bytes.length, cs);
    } catch (IOException e) {
      // Read failures surface as ClassNotFoundException, with the I/O error as cause.
      throw new ClassNotFoundException(name, e);
    }
  }

  /** The class path entry (folder or jar) that a class's URL lies in. */
  private static URL codeSourceLocation(URL url, String className) throws MalformedURLException {
    String s = url.toString();
    // For jar URLs the location is the archive: jar:file:/lib/a.jar!/a/b/C.class gives
    // file:/lib/a.jar.
    if (s.startsWith("jar:") && s.indexOf("!/") > 0) {
      return new URL(s.substring(4, s.indexOf("!/")));
    }
    String resource = className.replace('.', '/') + ".class";
    // For folders the resource path is cut off: file:/cls/a/b/C.class gives file:/cls/. Any other
    // URL is kept whole.
    return s.endsWith(resource) ? new URL(s.substring(0, s.length() - resource.length())) : url;
  }

  public URL findResource(String name) {
    Source source = finder.getSource(name);
    return source == null ? null : source.getURL();
  }

  private static URL[] toURLs(String classPath) {
    List<URL> urls = new ArrayList<URL>();
    for (String entry : classPath.split(File.pathSeparator)) {
      // Skipped so that an empty entry does not become the current directory.
      if (entry.length() == 0) continue;
      try {
        urls.add(new File(entry).toURI().toURL());
      } catch (MalformedURLException e) {
        throw new IllegalArgumentException(entry, e);
      }
    }
    return urls.toArray(new URL[urls.size()]);
  }

  public String toString() {
    // The annotation is appended when set, e.g. "GenericClassLoader@1b6d3586[shop@web]".
    return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode())
        + (annotation == null ? "" : "[" + annotation + "]");
  }
}
