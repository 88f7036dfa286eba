package weblogic.utils.classloaders;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * The class loader of an application or module. It finds classes and resources through its
 * {@link ClassFinder}, carries the {@link Annotation} naming the application and module it serves,
 * runs the registered {@link PreProcessor}s over class bytes before defining them, and loads the
 * classes that match its class patterns (the application's preferred packages) itself before asking
 * its parent.
 */
public class GenericClassLoader extends URLClassLoader {
  private final ClassFinder finder;
  private Annotation annotation;
  private GenericClassLoader altParent;
  private final List<Pattern> classPatterns = new CopyOnWriteArrayList<Pattern>();
  private final List<PreProcessor> preProcessors = new CopyOnWriteArrayList<PreProcessor>();

  /** Rewrites the bytes of a class before it is defined. */
  public interface PreProcessor {
    byte[] preProcess(String className, byte[] classBytes);
  }

  public GenericClassLoader(ClassFinder finder, ClassLoader parent) {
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

  /** The optional second parent (a shared library's loader), or null. */
  public GenericClassLoader getAltParent() {
    return altParent;
  }

  public void setAltParent(GenericClassLoader altParent) {
    this.altParent = altParent;
  }

  public List<Pattern> getClassPatterns() {
    return classPatterns;
  }

  public void addClassPattern(Pattern pattern) {
    classPatterns.add(pattern);
  }

  public void addPreProcessor(PreProcessor preProcessor) {
    preProcessors.add(preProcessor);
  }

  /** Runs the registered pre-processors, in order, over the bytes of a class. */
  public byte[] doPreProcess(byte[] classBytes, String className) {
    for (PreProcessor p : preProcessors) {
      classBytes = p.preProcess(className, classBytes);
    }
    return classBytes;
  }

  protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
    if (!matchesClassPattern(name)) {
      try {
        return super.loadClass(name, resolve);
      } catch (ClassNotFoundException e) {
        if (altParent == null) throw e;
        return altParent.loadClass(name);
      }
    }
    synchronized (getClassLoadingLock(name)) {
      Class<?> c = findLoadedClass(name);
      if (c == null) {
        try {
          c = findClass(name);
        } catch (ClassNotFoundException e) {
          return super.loadClass(name, resolve);
        }
      }
      if (resolve) resolveClass(c);
      return c;
    }
  }

  private boolean matchesClassPattern(String name) {
    for (Pattern p : classPatterns) {
      if (p.matcher(name).lookingAt()) return true;
    }
    return false;
  }

  protected Class<?> findClass(String name) throws ClassNotFoundException {
    Source source = finder.getSource(name.replace('.', '/') + ".class");
    if (source == null) throw new ClassNotFoundException(name);
    try {
      byte[] bytes = doPreProcess(source.getBytes(), name);
      CodeSource cs = new CodeSource(codeSourceLocation(source.getURL(), name), (Certificate[]) null);
      return defineClass(name, bytes, 0, bytes.length, cs);
    } catch (IOException e) {
      throw new ClassNotFoundException(name, e);
    }
  }

  /** The class path entry (folder or jar) that a class's URL lies in. */
  private static URL codeSourceLocation(URL url, String className) throws MalformedURLException {
    String s = url.toString();
    if (s.startsWith("jar:") && s.indexOf("!/") > 0) {
      return new URL(s.substring(4, s.indexOf("!/")));
    }
    String resource = className.replace('.', '/') + ".class";
    return s.endsWith(resource) ? new URL(s.substring(0, s.length() - resource.length())) : url;
  }

  public URL findResource(String name) {
    Source source = finder.getSource(name);
    return source == null ? null : source.getURL();
  }

  private static URL[] toURLs(String classPath) {
    List<URL> urls = new ArrayList<URL>();
    for (String entry : classPath.split(File.pathSeparator)) {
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
    return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode())
        + (annotation == null ? "" : "[" + annotation + "]");
  }
}
