/*
 * Analyzes a WebLogic GenericClassLoader by reusing the default analyzer and answering the
 * WebLogic-specific queries from the loader itself. Deployment name, version and alternate parent
 * sibling are null, libraries are empty, and it reports that it cannot have a filter.
 * Application-wide analysis first merges the class paths of this loader and each consecutive
 * application-loader ancestor. It then climbs to the topmost GenericClassLoaderAnalyzer ancestor
 * and compares the merged path against that analyzer. analyzeManifestReferences loads a named
 * class and maps its defining loader's deployment location to paths from the root.
 */
package weblogic.tools.cat.internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import weblogic.diagnostics.debug.DebugLogger;
import weblogic.management.runtime.LibraryRuntimeMBean;
import weblogic.tools.cat.ClassLoaderAnalyzer;
import weblogic.tools.cat.ClassPath;
import weblogic.tools.cat.ConflictReport;
import weblogic.tools.cat.WebLogicClassLoaderAnalyzer;
import weblogic.tools.cat.utils.I18nUtils;
import weblogic.utils.classloaders.Annotation;
import weblogic.utils.classloaders.GenericClassLoader;
import weblogic.utils.classloaders.debug.ClasspathHelper;

public class GenericClassLoaderAnalyzer extends DefaultClassLoaderAnalyzer implements
    WebLogicClassLoaderAnalyzer
{
  private static final DebugLogger DEBUG = DebugLogger
      .getDebugLogger("DebugCAT");

  public GenericClassLoaderAnalyzer(GenericClassLoader classLoader,
      ExecutionContext context) throws IOException
  {
    super(classLoader, context, true);
  }

  @Override
  public String getDeploymentVersion()
  {
    return null;
  }

  @Override
  public Collection<LibraryRuntimeMBean> getLibraries()
  {
    return Collections.emptyList();
  }

  @Override
  public List<String> getFilterList()
  {
    // Each pattern's string form loses its first character and gains a trailing '*', so a pattern
    // that prints as "Xcom.acme." becomes the filter "com.acme.*".
    List<Pattern> patterns = ((GenericClassLoader) classLoader).getClassPatterns();
    List<String> filters = new ArrayList<String>();
    for (Object o: patterns){
      StringBuffer buffer = new StringBuffer(o.toString() + "*");
      filters.add(buffer.substring(1));
    }
    return filters;
  }

  @Override
  public Annotation getAnnotation()
  {
    return ((GenericClassLoader) classLoader).getAnnotation();
  }

  @Override
  public String getDeploymentName()
  {
    return null;
  }

  @Override
  public ConflictReport analyzeApplictionConflicts() throws IOException
  {
    ClassPath applicationPath = getApplicationClassPath();
    
    //Collect conflicts for the full application, so we need to travel 
    //back to the top loader
    ClassLoaderAnalyzer analyzer = this;
    // Stops at the first parent that is not a GenericClassLoaderAnalyzer, including a null parent,
    // so analyzer ends as the highest consecutive GenericClassLoaderAnalyzer.
    while(analyzer.getParent() instanceof GenericClassLoaderAnalyzer)
    {
      analyzer = analyzer.getParent();
    }
    
    if (DEBUG.isDebugEnabled())
    {
      DEBUG.debug("Starting analyzing from: " + analyzer.getClassLoaderType());
    }
    
    // The path merged from all application loaders is compared against the topmost analyzer found
    // above.
    return analyzeClasses(getConflictingClasses(applicationPath, analyzer));
  }
  

  public List<String> analyzeManifestReferences(String clazzName)
  {
    // Null, empty or whitespace-only names are rejected before the name is trimmed.
    if (clazzName == null || "".equals(clazzName.trim())){
      throw new IllegalArgumentException(I18nUtils.get("label.expection.class.name.is.null.or.empty"));
    }
    clazzName = clazzName.trim();
    // A name ending in .jar is not looked up. The caller gets a one-element list holding a
    // localized message instead of paths.
    if (clazzName.endsWith(".jar"))
    {
      //Scanning is done on a class by class basis at this point, not ear by ear.
      List<String> error = new LinkedList<String>();
      error.add(I18nUtils.get("label.expection.currently.manifest.analysis.is.not.supported"));
      return error;
    }
    try
    {
      Class<?> clazz = classLoader.loadClass(clazzName);
      ClassLoader definingLoader = clazz != null ? clazz.getClassLoader() : null;
      // Only classes defined by a GenericClassLoader can be mapped to a deployment location. A
      // class from any other loader falls through to the null result.
      if (definingLoader instanceof GenericClassLoader)
      {
        String jarPath = ClasspathHelper.getDeploymentLocation(clazz.getCanonicalName(), ((GenericClassLoader)definingLoader).getClassFinder());
        // An unknown deployment location gives null instead of a list.
        List<String> list = (jarPath == null? null: ClasspathElementUtils.getPathsFromRoot((GenericClassLoader)definingLoader, jarPath));
        return list;
        
      }
    }
    catch(NoClassDefFoundError e)
    {
      if (DEBUG.isDebugEnabled())
      {
        DEBUG.debug("Could not find the definition of class " + clazzName);
      }
    }
    catch (ClassNotFoundException e)
    {
      if (DEBUG.isDebugEnabled())
      {
        DEBUG.debug("Could not find the class " + clazzName);
      }
    }
    // Null is returned both when the class cannot be found or defined and when it was defined
    // outside a GenericClassLoader.
    return null;
  }

  /**
   * The merged result is a new class path of this loader, so the merge leaves this analyzer's own
   * class path unchanged.
   */
  private ClassPath getApplicationClassPath() throws IOException
  {
    ClassPath applicationPath = new DefaultClassPath(classLoader);
    ClassLoaderAnalyzer analyzer = this;
    //Walk up through the ClassLoader tree collecting all ClassPath's
    //The analyzeApplictionConflicts method will see if there is an issue at 
    //the module level vs. library, EAR
    while(analyzer.getParent().isApplicationLoader()){
      
      analyzer = analyzer.getParent();
      ClassPath parentPath = analyzer.getClassPath();
      // Each ancestor's path is merged into the new path, nearest ancestor first. The loop ends at
      // the first parent that is not an application loader, and it calls isApplicationLoader on
      // each parent it reaches, so that parent must be non-null.
      applicationPath.merge(parentPath);
    }
    return applicationPath;
  }

  @Override 
  public boolean isJarModule()
  {
    return false;
  }
  
  @Override
  public ClassLoaderAnalyzer getAltParentSibling()
  {
    return null;
  }
  

  @Override
  public boolean canHaveFilter()
  {
    return false;
  }
  
  
}
