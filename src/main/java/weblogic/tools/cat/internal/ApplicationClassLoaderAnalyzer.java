/*
 * Wraps an application's GenericClassLoader for analysis, taking the deployment name, version and
 * library list from the application's runtime MBean. The constructor builds a parent analyzer from
 * the loader's parent and, if one exists, an alt-parent analyzer, and passes itself to both as
 * their child. Equality and hash code use only the deployment name and version, so analyzers over
 * different loaders for the same deployment compare equal.
 */
package weblogic.tools.cat.internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import weblogic.management.runtime.ApplicationRuntimeMBean;
import weblogic.management.runtime.LibraryRuntimeMBean;
import weblogic.tools.cat.ClassLoaderAnalyzer;
import weblogic.tools.cat.utils.I18nUtils;
import weblogic.utils.classloaders.GenericClassLoader;

/**
 * An application's ClassLoader and its meta data
 */
public class ApplicationClassLoaderAnalyzer extends GenericClassLoaderAnalyzer {

  private final ApplicationRuntimeMBean appRuntime;
  private final Collection<ClassLoaderAnalyzer> children;
  private final GenericClassLoaderAnalyzer parent;
  private final GenericClassLoaderAnalyzer altParent;
  private final Collection<LibraryRuntimeMBean> libraries;

  public ApplicationClassLoaderAnalyzer(GenericClassLoader classLoader,
      Collection<ClassLoaderAnalyzer> children,
      ApplicationRuntimeMBean runtimeMBean, ExecutionContext ctx) throws IOException {
    super(classLoader, ctx);
    this.appRuntime = runtimeMBean;
    this.children = children;
    try {
      // A parent that is not a GenericClassLoader fails this cast and is rethrown as a
      // RuntimeException naming the parent's actual class.
      GenericClassLoader parentClassLoader = (GenericClassLoader) classLoader.getParent();
      this.parent = new PartitionClassLoaderAnalyzer(parentClassLoader, this, ctx);
    } catch (ClassCastException e) {
      throw new RuntimeException(I18nUtils.get("label.expection.expected.the.parent.classloader..but.was", GenericClassLoader.class.getName(), classLoader.getParent().getClass().getName()));
    }
    
    try {
      GenericClassLoader altParentClassLoader = classLoader.getAltParent();
      // With no alternate parent, altParent stays null and getAltParent returns null.
      if (altParentClassLoader != null) {
        this.altParent = new SharedAppClassLoaderAnalyzer(altParentClassLoader, this, ctx);
      } else {
        this.altParent = null;
      }
    } catch (ClassCastException e) {
      throw new RuntimeException(I18nUtils.get("label.expection.expected.the.parent.classloader..but.was", GenericClassLoader.class.getName(), classLoader.getAltParent().getClass().getName()));
    }
    // All final fields are set before this point, which lets the null check below return early and
    // leave the library list empty.
    libraries = new ArrayList<LibraryRuntimeMBean>();
    LibraryRuntimeMBean[] libs = appRuntime.getLibraryRuntimes();
    if (libs == null) {
      return;
    }
    for (LibraryRuntimeMBean lib : libs) {
      libraries.add(lib);
    }
  }

  @Override
  public Collection<ClassLoaderAnalyzer> getChildren() {
    return children;
  }

  @Override
  public String getDeploymentName() {
    return appRuntime.getApplicationName();
  }

  @Override
  public String getDeploymentVersion() {
    return appRuntime.getApplicationVersion();
  }

  @Override
  public ClassLoaderAnalyzer getParent() {
    return parent;
  }

  public ClassLoaderAnalyzer getAltParent() {
    return altParent;
  }

  @Override
  public Collection<LibraryRuntimeMBean> getLibraries() {
    return libraries;
  }
  
  /**
   * An application can have its own APP-INF/weblogic-application.xml.
   */
  @Override
  public boolean canHaveFilter() {
    return true;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    // An object that is not an ApplicationClassLoaderAnalyzer (or a subclass) makes the cast
    // throw, which yields false. This side's deployment name must be non-null; the versions may
    // both be null.
    try {
      ApplicationClassLoaderAnalyzer otherAnalyzer = ((ApplicationClassLoaderAnalyzer) other);
      return this.getDeploymentName().equals(otherAnalyzer.getDeploymentName()) && 
          (this.getDeploymentVersion() == null ? otherAnalyzer.getDeploymentVersion() == null : this.getDeploymentVersion().equals(otherAnalyzer.getDeploymentVersion()));
    } catch (ClassCastException e) {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // A null version adds 0, matching equals. For example, name "a" (hash 97) with a null version
    // gives 17*31+97 = 624, then 624*31+0 = 19344.
    int hash = 17;
    hash = hash * 31 + this.getDeploymentName().hashCode();
    String version = this.getDeploymentVersion();
    hash = hash * 31 + (version == null ? 0 : version.hashCode());
    return hash;
  }

}
