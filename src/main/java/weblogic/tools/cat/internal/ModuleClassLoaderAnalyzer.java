/*
 * Analyzes the class loader of one module of an application. It adds a module name, the library
 * runtimes of a web application component, a jar-module flag, and an application-level parent set
 * after construction. Conflict analysis compares the module's class path against the parent when
 * both share one class loader, and against the module itself otherwise. It returns an empty report
 * when no parent has been set yet.
 */
package weblogic.tools.cat.internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import weblogic.management.runtime.ComponentRuntimeMBean;
import weblogic.management.runtime.LibraryRuntimeMBean;
import weblogic.management.runtime.WebAppComponentRuntimeMBean;
import weblogic.tools.cat.ClassLoaderAnalyzer;
import weblogic.tools.cat.ConflictReport;
import weblogic.tools.cat.ResourceInfo;
import weblogic.tools.cat.utils.I18nUtils;
import weblogic.utils.classloaders.GenericClassLoader;

/**
 * Holds information of the module
 *
 */
public final class ModuleClassLoaderAnalyzer extends GenericClassLoaderAnalyzer
{
  /**
   * Stays null unless the component is a web application component with a non-null library array,
   * so getLibraries may return null.
   */
  private Collection<LibraryRuntimeMBean> libraries;
  /**
   * Set only through setParent. Until then getParent returns null and analyzeConflicts yields an
   * empty report.
   */
  private GenericClassLoaderAnalyzer parent;
  private final String moduleName;
  private boolean jarModule;
  
  public ModuleClassLoaderAnalyzer(final String moduleName,
                                   GenericClassLoader classLoader,
                                   ComponentRuntimeMBean component,
                                   ExecutionContext ctx) throws IOException

  {
    super(classLoader, ctx);
    this.moduleName = moduleName;

    // set libraries
    if (component instanceof WebAppComponentRuntimeMBean)
    {
      final LibraryRuntimeMBean[] libs = ((WebAppComponentRuntimeMBean) component)
          .getLibraryRuntimes();
      if (libs != null)
      {
        this.libraries = new ArrayList<LibraryRuntimeMBean>();
        for (LibraryRuntimeMBean lib : libs)
        {
          libraries.add(lib);
        }
      }
    }
  }

  protected void setParent(ApplicationClassLoaderAnalyzer parentAnalyzer)
  {
    // Checked only when assertions are enabled; otherwise a null parent is stored.
    assert parentAnalyzer != null : I18nUtils.get("label.assert.parent.classloaderanalyzer.cannot.be.null");
    this.parent = parentAnalyzer;
  }
  
  @Override
  public String getDeploymentName()
  {
    return moduleName;
  }

  @Override
  public ConflictReport analyzeConflicts() throws IOException
  {
    // compare against the parent only when it shares this class loader
    final ClassLoaderAnalyzer parent = getParent();
    if (parent == null)
    {
      // no parent set: report no resources
      final Collection<ResourceInfo> empty = Collections.<ResourceInfo>emptyList();
      // The report still carries this analyzer's filters even though it holds no resources.
      return new DefaultConflictReport(empty, getAllFilters(),
          this.executionCtx);
    }


    if (parent.getClassLoader() == getClassLoader())
    {
      return analyzeClasses(getConflictingClasses(classPath, parent));
    }
    return analyzeClasses(getConflictingClasses(classPath, this));
  }

  @Override
  public ClassLoaderAnalyzer getParent()
  {
    return this.parent;
  }

  @Override
  public Collection<LibraryRuntimeMBean> getLibraries()
  {
    return this.libraries;
  }

  

  @Override
  public boolean isJarModule()
  {
    return jarModule;
  }

  /**
   * Defaults to false until set, and isJarModule reports this value.
   */
  public void setJarModule(boolean jarModule)
  {
    this.jarModule = jarModule;
  }

  @Override
  public boolean canHaveFilter()
  {
    return true;
  }

}
