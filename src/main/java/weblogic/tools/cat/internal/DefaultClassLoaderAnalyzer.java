package weblogic.tools.cat.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import weblogic.diagnostics.debug.DebugLogger;
import weblogic.tools.cat.ClassLoaderAnalyzer;
import weblogic.tools.cat.ClassPath;
import weblogic.tools.cat.ConflictReport;
import weblogic.tools.cat.NoSuchResourceException;
import weblogic.tools.cat.ResourceInfo;
import weblogic.tools.cat.utils.I18nUtils;
import weblogic.utils.classloaders.Annotation;
import weblogic.utils.classloaders.GenericClassLoader;

/**
 * This class represents a ClassLoader and provides an API which reports can be run
 * against.
 */
public class DefaultClassLoaderAnalyzer implements ClassLoaderAnalyzer {
  
  /**
   * The ClassLoader we examine
   */
  protected final ClassLoader classLoader;  
  protected final ClassPath classPath;
  protected final ClassLoaderAnalyzer parent;
  protected final ExecutionContext executionCtx;
  private final boolean isApplicationLoader;
  private static final DebugLogger DEBUG = DebugLogger.getDebugLogger("DebugCAT");
  private  List<String> allConflicts;
  private ConflictReport conflictReport;
  
  /*
   * The Execution Context indicates the type of environment which we are running the CAT under
   */
  public DefaultClassLoaderAnalyzer(ClassLoader classLoader, ExecutionContext context, boolean isAppLoader) throws IOException {
    this.classLoader = classLoader;
    this.executionCtx = context;
    this.isApplicationLoader = isAppLoader;
    this.classPath = new DefaultClassPath(classLoader);
    ClassLoader parentLoader = classLoader.getParent();
    if (parentLoader != null) {
      boolean isParentLoaderAppLoader = false;
      if (parentLoader instanceof GenericClassLoader) {
          Annotation anno = ((GenericClassLoader) parentLoader).getAnnotation();
          if (anno != null && anno.getApplicationName() != null && anno.getApplicationName().length() > 0) {
            isParentLoaderAppLoader = true;
          }
      }
      // Builds the whole chain up to the bootstrap loader eagerly; a parent counts as an
      // application loader only when its annotation names a non-empty application.
      this.parent = new DefaultClassLoaderAnalyzer(parentLoader, context, isParentLoaderAppLoader);
    } else {
      this.parent = null;
    }
  }
  
  @Override
  public ConflictReport analyzeConflicts() throws IOException { 
    if (getParent() == null) {
      // When there is no parent we cannot identify conflicts.  By definition 
      // there are no conflicts with a class path that does not have a parent.  However, logging
      // all the filter entries is useful.
      Collection<ResourceInfo> empty = Collections.emptyList();
      return new DefaultConflictReport(empty, getAllFilters(), this.executionCtx);
    }
      // Results are cached in analyzeClasses, so later calls return the first report even if the
      // class list differs.
      return analyzeClasses(getConflictingClasses(classPath, this));
  }
  
  @Override
  public boolean isApplicationLoader() {
    return isApplicationLoader;
  }
  /*
   * For each class in the list of classes we'll go an gather pertinent information
   * and return a concise view of all this info 
   */
  protected ConflictReport analyzeClasses(List<String> classes) {
    // The first report is kept for the life of this analyzer.
    if (conflictReport != null) {
      return conflictReport;
    }
    Collection<ResourceInfo> conflicts = new ArrayList<ResourceInfo>();
    for (String clazz : classes) {
        ResourceInfo info = analyzeClass(clazz);
        if (info != null) {
            conflicts.add(info);
        }
    }
    this.conflictReport = new DefaultConflictReport(conflicts, getAllFilters(), this.executionCtx);
    return conflictReport;
  }
  
  /*
   * This method is responsible for identifying conflicting classes between a root class loader
   * and this class loader
   */
  public List<String> getConflictingClasses(ClassPath path, ClassLoaderAnalyzer from) throws IOException {
    List<String> allConflicts = new ArrayList<String>();
    ClassLoaderAnalyzer analyzer = from;
    // Walks every ancestor, not just the immediate parent, and keeps each conflicting class once
    // in first-found order.
    while ( (analyzer = analyzer.getParent()) != null) { // get all the conflicts up this classloader path
      List<String> conflicts = path.getConflicts(analyzer.getClassPath());
      if (!conflicts.isEmpty()) {
        for (String conflict : conflicts) {
            if (!allConflicts.contains(conflict)) {
              allConflicts.add(conflict);
            }
        }
      }
    }
    return allConflicts;
  }
  
  public List<String> getAllFilters() {
    ClassLoaderAnalyzer from = this;
    List<String> list = new ArrayList<String>();
    // in the case of module classloader, there are filters in 2 levels of Loader, the module itself
    // and its parent configured by the apps
    if (from instanceof ModuleClassLoaderAnalyzer) {
        try {
            GenericClassLoaderAnalyzer moduleGCLAnalyzer = new GenericClassLoaderAnalyzer((GenericClassLoader) from.getClassLoader(), executionCtx);
            list.addAll(moduleGCLAnalyzer.getFilterList());
            // The module's parent is read as the application loader, so both must be
            // GenericClassLoaders or the filters are silently lost.
            GenericClassLoaderAnalyzer appGCLAnalyzer = new GenericClassLoaderAnalyzer((GenericClassLoader) from.getParent().getClassLoader(), executionCtx);
            list.addAll(appGCLAnalyzer.getFilterList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    } else if (from instanceof ApplicationClassLoaderAnalyzer) {
        try {
            GenericClassLoaderAnalyzer appGCLAnalyzer = new GenericClassLoaderAnalyzer((GenericClassLoader) from.getClassLoader(), executionCtx);
            list.addAll(appGCLAnalyzer.getFilterList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    return list; 
  }
  
  @Override
  public ConflictReport analyzeResource(String resource) throws IllegalArgumentException {
    if ((resource == null) || "".equals(resource)) {
      throw new IllegalArgumentException(I18nUtils.get("label.expection.resource.cannot.be.null.or.the.empty.string"));
    }
    // A leading "#" marks a raw resource path rather than a class name; the prefix is stripped
    // before lookup.
    if (resource.startsWith("#")) {
      ResourceInfo info = analyzeResourcePath(resource.substring(1));
      Collection<ResourceInfo> conflicts = new ArrayList<ResourceInfo>();
      conflicts.add(info);
      return new DefaultConflictReport(conflicts, getAllFilters(), this.executionCtx);
    }
    if (resource.startsWith("pgk")) {
      return null; // not implemented
    }
    // A ".class" name has its suffix removed before it goes to analyzeClass, and a null
    // result is left out of the report.
    if (resource.endsWith(".class")) {
      ResourceInfo info = analyzeClass(resource.substring(0, resource.length() - ".class".length()));
      Collection<ResourceInfo> conflicts = new ArrayList<ResourceInfo>();
      if (info != null) { conflicts.add(info); }
      return new DefaultConflictReport(conflicts, getAllFilters(), this.executionCtx);
    }
    if (resource.endsWith(".jar")) {
      return null; // not implemented
    }
    // what else could it be, let's try something as a last ditch effort
    ResourceInfo info = analyzeClass(resource);
    Collection<ResourceInfo> conflicts = new ArrayList<ResourceInfo>();
    if (info != null) { conflicts.add(info); }
    return new DefaultConflictReport(conflicts, getAllFilters(), this.executionCtx);
  }

  private static URI getURIFromURL(URL url) {
    if (url == null) {
      return null;
    }
    try {
      return url.toURI();
    } catch (URISyntaxException e) {
      return null;
    }
  }
  
  private ResourceInfo analyzeResourcePath(String resourcePath) {
    ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
    try {
      assert( !resourcePath.startsWith("#") ) : I18nUtils.get("label.assert.the.resource.path.passed.in.no.prefix");
      // The context loader is switched so lookups during analysis see this loader, and the finally
      // block always restores the caller's loader.
      Thread.currentThread().setContextClassLoader(this.classLoader);
      URL loadedLocation = classLoader.getResource(resourcePath);
      URI loadedLocationUri = getURIFromURL(loadedLocation);
      if (loadedLocationUri == null) {
        throw new AssertionError("Could not determin URI from " + loadedLocation);
      }
      List<String> alternativeLocations = new ArrayList<String>();
      Enumeration<URL> e = classLoader.getResources(resourcePath);
      while (e.hasMoreElements()) {
        URL url = e.nextElement();
        URI uri = getURIFromURL(url);
        if (uri == null) {
          continue;
        }
        // The location actually used is excluded, so only shadowed copies are listed as
        // alternatives.
        if (uri.equals(loadedLocationUri)) { continue; }
        alternativeLocations.add(url.getFile());
      }
      String checksum = null;
      try {
        // A resource that cannot be read still produces a result, with a null checksum.
        checksum = checksum(resourcePath);
      } catch (NoSuchResourceException e1) {
        // broken link
      } catch (IllegalArgumentException e1) {
        // should never happen, ignore
      }
      return new DefaultResourceInfo(resourcePath, loadedLocation, alternativeLocations, checksum, executionCtx);
    } catch (Exception e) { throw new RuntimeException(e); }
    finally {
        Thread.currentThread().setContextClassLoader(oldCL);
    }
  }

  @Override
  public String checksum(String resource) throws IllegalArgumentException, NoSuchResourceException {
    if ((resource == null) || "".equals(resource)) {
      throw new IllegalArgumentException(I18nUtils.get("label.expection.resource.cannot.be.null.or.the.empty.string"));
    }
    InputStream is = null;
    try {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // A ".jar" name is read from the file system, while any other name is read through this
        // loader.
        if (resource.endsWith(".jar")) {
            File f = new File(resource);
            is = new FileInputStream(f);
        } else {
            is = classLoader.getResourceAsStream(resource);
        }
        if (is == null) {
            throw new NoSuchResourceException(I18nUtils.get("label.expection.could.not.locate.resource") + resource);
        }
        byte[] buffer = new byte[8192];
        int read = 0;
        // read returns -1 at end of stream; stopping on 0 as well ends the loop on a zero-length
        // read.
        while((read = is.read(buffer)) > 0) {
            digest.update(buffer, 0, read);
        }
        byte[] md5sum = digest.digest();
        // Signum 1 makes the digest non-negative; hex output drops leading zeros, so the result
        // can be shorter than 32 characters.
        BigInteger bigInt = new BigInteger(1, md5sum);
        return bigInt.toString(16);
    } catch (FileNotFoundException e) {
        throw new NoSuchResourceException(I18nUtils.get("label.expection.could.not.locate.resource") + resource);
    } catch (IOException e) {
        throw new RuntimeException(I18nUtils.get("label.expection.unable.to.process.file.for.md5"), e);
    } catch (NoSuchAlgorithmException e) {
        throw new RuntimeException(I18nUtils.get("label.expection.no.md5.algorithm.available"), e);
    } finally {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(I18nUtils.get("label.expection.unable.to.close.input.stream.for.md5"), e);
        }
    }
  }
  
  private ResourceInfo analyzeClass(String className) {
    ClassLoader oldCL = Thread.currentThread().getContextClassLoader();
    try {
      assert( !className.endsWith(".class") ) : I18nUtils.get("label.assert.the.resource.path.passed.in.no.suffix.class");
      // For example, a.b.C becomes a/b/C.class for the resource lookups and the checksum.
      String resourcePath = className.replace('.', '/') + ".class";
      Thread.currentThread().setContextClassLoader(this.classLoader);
      Class clazz = this.classLoader.loadClass(className);
      URL loadedLocation = getLoadLocation(clazz, this.classLoader);
      URI loadedLocationUri = getURIFromURL(loadedLocation);
      if (loadedLocationUri == null) {
        throw new AssertionError("Could not create URI from " + loadedLocation);
      }
      ClassLoader loader = clazz != null ? clazz.getClassLoader() : null;
      List<String> alternativeLocations = new ArrayList<String>();
      Enumeration<URL> e = classLoader.getResources(resourcePath);
      while (e.hasMoreElements()) {
        URL url = e.nextElement();
        URI uri = getURIFromURL(url);
        if (uri == null) {
          continue;
        }
        if (uri.equals(loadedLocationUri)) { continue; }
        alternativeLocations.add(url.getFile());
      }
      String checksum = null;
      try {
        checksum = checksum(resourcePath);
      } catch (NoSuchResourceException e1) {
        // broken link
      } catch (IllegalArgumentException e1) {
        // should never happen, ignore
      }
      return new DefaultResourceInfo(className, loader, loadedLocation, alternativeLocations, checksum, executionCtx);
    } catch (NoClassDefFoundError e) {
      if (DEBUG.isDebugEnabled()) { DEBUG.debug("Could not find the definition of class " + className); }
      return null;
    } catch (ClassNotFoundException e) {
      if (DEBUG.isDebugEnabled()) { DEBUG.debug("Could not find the class " + className); }
      return null;
    } catch (Exception e) { throw new RuntimeException(e); }
    finally {
        Thread.currentThread().setContextClassLoader(oldCL);
    }
  }
                    
  /**
   * Returns an empty list since the Default ClassLoader Analyzer does not recognize parent/child relationships
   * between classloaders. Therefore no children information can be given 
   * @see weblogic.tools.cat.ClassLoaderAnalyzer#getChildren()
   */
  @Override
  public Collection<ClassLoaderAnalyzer> getChildren() {
      return Collections.emptyList();
  }
  
  @Override
  public int getClassLoaderHashCode() {
      return classLoader.hashCode();
  }

  @Override
  public String getClassLoaderType() {
    return classLoader.getClass().getName();
  }

  @Override
  public List<String> getLoadedClasses() {
    try {
      // JDK 17 hides ClassLoader's fields from reflection, the list of its classes included, so
      // each class on this loader's class path is looked up with the loader's findLoadedClass.
      // This needs java.lang opened to this code; any failure becomes a RuntimeException.
      Method findLoadedClass = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
      findLoadedClass.setAccessible(true);
      List<String> sortedClasses = new ArrayList<String>();
      for (String name : classPath.getReferencedClasses()) {
        Class clazz = (Class) findLoadedClass.invoke(classLoader, name);
        // Only classes defined by this loader are kept, not those it delegated to.
        if (clazz != null && this.classLoader == clazz.getClassLoader()) {
            sortedClasses.add(clazz.getName());
        }
      }
      Collections.sort(sortedClasses);
      return sortedClasses;
    } catch (SecurityException e) {
      throw new RuntimeException(e);
    } catch (NoSuchMethodException e) {
      throw new RuntimeException(e);
    } catch (IllegalArgumentException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
    
  @Override
  public ClassPath getClassPath() {
      return this.classPath;
  }

  @Override
  public String getId() {
      // The id is the identity-based hash of this analyzer, not of the loader.
      return Integer.toString(this.hashCode());
  }
  
  @Override
  public ClassLoaderAnalyzer getParent() {
      return parent;
  }

  @Override
  public ClassLoaderAnalyzer getRoot() {
      if (this.parent == null) {
          return this;
      }
      return this.parent.getRoot();
  }

  @Override
  public ClassLoader getClassLoader() {
      return this.classLoader;
  }
  
  public static URL getLoadLocation(Class c, ClassLoader classLoader) throws MalformedURLException, URISyntaxException { 
    String cname = c.getName().replace('.', '/') + ".class";

    // Step 1: Get the code source location
    ProtectionDomain pod = c.getProtectionDomain();
    CodeSource cs = pod != null ? pod.getCodeSource() : null;

    // Step 2: If the code source is null, ask the classloader for the location
    if (cs == null) {
      return classLoader.getResource(cname);
    }

    // Step 3: We didn't hit the short circuit return statement, that means that we
    // only need to guess at the .class file location. So, create a File handle to the code source
    URL u = cs.getLocation();
    
    // Code sources can have a 'jrt' scheme;
    // when its loaded from jrt there is nothing more to do
    String scheme = u.toURI().getScheme();
    // Runtime-image classes have no file on disk, so their location is returned as given.
    if(scheme != null && scheme.equalsIgnoreCase("jrt")) {
        return u;
    }
    
    // The decoded path, so that a directory whose name has a space or other escaped character is found.
    File f = new File(u.toURI().getSchemeSpecificPart());

    // A code source that is not on the local disk gives a null location.
    if (!f.exists()) {
      return null;
    };

    if (f.isDirectory()) {
      // For a directory code source, the class file path is appended, e.g. dir plus a/b/C.class.
      return new File(f, cname).toURL();
    }

    if (f.isFile() && u.getFile().toLowerCase().endsWith(".jar")) {
      // For a jar, a jar: URL addresses the entry inside it, such as jar:file:/x.jar!/a/b/C.class.
      return new URL("jar:" + u.toString() + "!/" + cname);
    }

    return u;
  }

}
