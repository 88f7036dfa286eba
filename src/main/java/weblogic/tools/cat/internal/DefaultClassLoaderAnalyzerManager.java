/*
 * Builds and caches a tree of class loader analyzers for the applications deployed on this server,
 * or on the current partition when the invocation context names one. getApplicationLoaders reads
 * the application runtime MBeans, finds each application's and each module's loader through the
 * AppClassLoaderManager by an annotated name, and wraps them in analyzers. It records every
 * analyzer it reaches in a map keyed by class loader hash code: applications, modules, alternate
 * parents and the parent chain. Lookup by name calls getApplicationLoaders first, so it builds the
 * cache when needed, while lookup by hash code only reads the map and returns null before the
 * first build.
 */
package weblogic.tools.cat.internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import weblogic.application.AppClassLoaderManager;
import weblogic.diagnostics.debug.DebugLogger;
import weblogic.invocation.ComponentInvocationContext;
import weblogic.invocation.ComponentInvocationContextManager;
import weblogic.management.runtime.ApplicationRuntimeMBean;
import weblogic.management.runtime.ComponentRuntimeMBean;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.management.runtime.WebAppComponentRuntimeMBean;
import weblogic.tools.cat.ClassLoaderAnalyzer;
import weblogic.tools.cat.ClassLoaderAnalyzerManager;
import weblogic.tools.cat.WebLogicClassLoaderAnalyzer;
import weblogic.tools.cat.utils.I18nUtils;
import weblogic.utils.classloaders.Annotation;
import weblogic.utils.classloaders.GenericClassLoader;

public final class DefaultClassLoaderAnalyzerManager extends ClassLoaderAnalyzerManager {
    private final static DebugLogger DEBUG = DebugLogger.getDebugLogger("DebugCAT");
    
    /**
     * Sorted application analyzers, null until the first successful build; an empty result is
     * returned without being stored here, so the next call queries the runtimes again.
     */
    private Collection<ClassLoaderAnalyzer> applicationCLAnalyzers;
    /**
     * Replaced as a whole on each rebuild; if two loaders share a hash code, the later put wins.
     */
    private Map<Integer, ClassLoaderAnalyzer> analyzers;
    private final ExecutionContext executionCtx;
    private final String partitionName;

    public DefaultClassLoaderAnalyzerManager(AppClassLoaderManager classLoaderManager, ServerRuntimeMBean serverRuntime,
                                             DocumentBuilder docBuilder) {
        super(classLoaderManager, serverRuntime, docBuilder);
        this.executionCtx = new ExecutionContext(docBuilder);
        // Resolved once, so every later lookup uses the partition that was current when the
        // manager was created.
        this.partitionName = getCurrentPartitionName();
        if (DEBUG.isDebugEnabled())
            DEBUG.debug("WLS CAT: classLoaderManager=" + classLoaderManager + " , serverRuntime=" + serverRuntime +
                    " , docBuilder=" + docBuilder + " , executionCtx=" + executionCtx + " , partition=" + partitionName);
    }

    @Override
    public Collection<ClassLoaderAnalyzer> getApplicationLoaders() throws IOException {
        return getApplicationLoaders(false);
    }

    @Override
    public Collection<ClassLoaderAnalyzer> getApplicationLoaders(boolean refresh) throws IOException {
        // Without refresh, a cached list is returned as is, even if applications were deployed or
        // removed since.
        if (!refresh && applicationCLAnalyzers != null)
            return applicationCLAnalyzers;

        ApplicationRuntimeMBean[] appRuntimeMBeans = null;
        try {
            // Any failure here, including a partition runtime lookup that yields nothing usable,
            // is caught and leaves the array null, which ends in an empty result.
            appRuntimeMBeans = (partitionName == null ?
                    serverRuntimeMBean.getApplicationRuntimes() :
                    serverRuntimeMBean.lookupPartitionRuntime(partitionName).getApplicationRuntimes());
        } catch (Exception ea) {
            if (DEBUG.isDebugEnabled()) {
                DEBUG.debug("WLS CAT: cannot find application runtime " + ea);
                ea.printStackTrace();
            }
        }
        if ( appRuntimeMBeans == null || appRuntimeMBeans.length == 0 )
            return Collections.emptySet();

        Map<Integer, ClassLoaderAnalyzer> analyzerMap = new HashMap<Integer, ClassLoaderAnalyzer>();
        List<ClassLoaderAnalyzer> appCLAnalyzerList = new ArrayList<ClassLoaderAnalyzer>();

        for (ApplicationRuntimeMBean appRuntimeMBean : appRuntimeMBeans) {
            String appName = appRuntimeMBean.getApplicationName();
            String version = appRuntimeMBean.getApplicationVersion();

            // An empty module name selects the application-level loader; the cast assumes the
            // manager returns a GenericClassLoader, and a null result is passed on as is.
            GenericClassLoader appCL = (GenericClassLoader)findClassLoader(appName, version, "");
            Collection<ClassLoaderAnalyzer> moduleCLAnalyzers = getApplicationModuleChildren(appRuntimeMBean);

            if (DEBUG.isDebugEnabled())
                DEBUG.debug("WLS CAT: appName=" + appName + ", version=" + version + ", cl=" + appCL + ", children=" + moduleCLAnalyzers);
            ApplicationClassLoaderAnalyzer appCLAnalyzer =
                    new ApplicationClassLoaderAnalyzer(appCL, moduleCLAnalyzers, appRuntimeMBean, executionCtx);
            analyzerMap.put(appCLAnalyzer.getClassLoaderHashCode(), appCLAnalyzer);

            // The application analyzer's parent is registered so it can later be found by hash
            // code; the alternate parent is optional.
            ClassLoaderAnalyzer partitionCLAnalyzer = appCLAnalyzer.getParent();
            analyzerMap.put(partitionCLAnalyzer.getClassLoaderHashCode(), partitionCLAnalyzer);

            ClassLoaderAnalyzer sharedAppCLAnalyzer = appCLAnalyzer.getAltParent();
            if (sharedAppCLAnalyzer != null) {
                analyzerMap.put(sharedAppCLAnalyzer.getClassLoaderHashCode(), sharedAppCLAnalyzer);
            }

            // Module analyzers were built before their application analyzer existed, so their
            // parent is set here, after the fact.
            for (ClassLoaderAnalyzer moduleCLAnalyzer : moduleCLAnalyzers) {
                analyzerMap.put(moduleCLAnalyzer.getClassLoaderHashCode(), moduleCLAnalyzer);
                ((ModuleClassLoaderAnalyzer)moduleCLAnalyzer).setParent(appCLAnalyzer);
            }
            appCLAnalyzerList.add(appCLAnalyzer);
        }
        
        // The list is non-empty here because at least one runtime was processed; only the first
        // application's parent chain is walked up to its root, and entries already put are
        // overwritten with the same key.
        for (ClassLoaderAnalyzer analyzer = appCLAnalyzerList.iterator().next().getParent();
             analyzer != null; analyzer = analyzer.getParent()) {
            analyzerMap.put(analyzer.getClassLoaderHashCode(), analyzer);
        }

        // All elements are application analyzers, so the order is by deployment name; the sort is
        // stable, so equal names keep MBean order.
        Collections.sort(appCLAnalyzerList, new Comparator<ClassLoaderAnalyzer>() {
            @Override
            public int compare(ClassLoaderAnalyzer c1, ClassLoaderAnalyzer c2) {
                if (c1 instanceof ApplicationClassLoaderAnalyzer && 
                    c2 instanceof ApplicationClassLoaderAnalyzer) {
                    String name1 = ((ApplicationClassLoaderAnalyzer)c1).getDeploymentName();
                    String name2 = ((ApplicationClassLoaderAnalyzer)c2).getDeploymentName();
                    return name1.compareTo(name2);
                } else {
                    return 0;
                }
            }
        });

        // Both fields change only after the whole build succeeds, so an exception midway leaves
        // the previous cache in place.
        analyzers = analyzerMap;
        applicationCLAnalyzers = appCLAnalyzerList;
        return applicationCLAnalyzers;       
    }

    @Override
    public ClassLoaderAnalyzer getClassLoaderAnalyzer(String applicationName, String version,
                                                      String moduleName) throws IOException {
        // Uses the cached list and never forces a refresh.
        Collection<ClassLoaderAnalyzer> appLoaders = getApplicationLoaders();
        
        if (DEBUG.isDebugEnabled()) {
            DEBUG.debug("Searching for app: " + applicationName);
            DEBUG.debug("Version: " + version);
            DEBUG.debug("Module: " + moduleName);
        }
        for (ClassLoaderAnalyzer analyzer : appLoaders) {
            final WebLogicClassLoaderAnalyzer appCLAnalyzer = (WebLogicClassLoaderAnalyzer) analyzer;
            String appName = appCLAnalyzer.getDeploymentName();
            String appVersion = appCLAnalyzer.getDeploymentVersion();
            if (DEBUG.isDebugEnabled()) {
                DEBUG.debug("Checking: " + appName + " version: " + appVersion + " module: " + moduleName);
            }
            if (applicationName.equals(appName)) {
                // With a non-empty requested version the versions must be equal; otherwise the
                // application must have no version. For example, version "" matches an application
                // whose version is null, but "1.0" does not.
                if ((version != null && (!"".equals(version))) ? 
                     version.equals(appVersion) :
                     (appVersion == null || "".equals(appVersion))) {
                    // A null or empty module name returns the application itself; otherwise the
                    // module search throws if the module is missing, without trying further
                    // applications.
                    if (moduleName == null || "".equals(moduleName)) {
                        return appCLAnalyzer;
                    } else {
                        return getModuleAnalyzer(appCLAnalyzer, moduleName);
                    }
                }
            }
        }
        
        if (DEBUG.isDebugEnabled()) {
            DEBUG.debug("Could not locate: " + applicationName + " version: " + version + " module: " + moduleName);
        }
        throw new IOException("Could not locate: " + applicationName + " version: " + version + " module: " + moduleName);
    }

    private ClassLoaderAnalyzer getModuleAnalyzer(ClassLoaderAnalyzer appAnalyzer, String moduleName)
                                                                                                     throws IOException{
        // The first child whose deployment name equals the module name wins.
        for (final ClassLoaderAnalyzer child : appAnalyzer.getChildren()) {
            if (DEBUG.isDebugEnabled()) {
                DEBUG.debug("Checking module: " + moduleName);
            }
            String name = ((WebLogicClassLoaderAnalyzer)child).getDeploymentName();
            
            if (moduleName.equals(name)) {
                return child;
            }
        }
        throw new IOException(I18nUtils.get("label.expection.could.not.locate.module") + moduleName);
    }

    @Override
    public ClassLoaderAnalyzer getClassLoaderAnalyzer(int hashCode) {
        // Null before the first build and for any hash code not in the map.
        return analyzers == null ? null : analyzers.get(hashCode);
    }
   
    private Collection<ClassLoaderAnalyzer> getApplicationModuleChildren(ApplicationRuntimeMBean appRuntime)
                                                                                                           throws IOException {
        Collection<ClassLoaderAnalyzer> children = new ArrayList<ClassLoaderAnalyzer>();
        String appName = appRuntime.getApplicationName();
        String version = appRuntime.getApplicationVersion();

        // Modules are named by module id, except web modules, which use their module URI.
        for (ComponentRuntimeMBean componentRMbean : appRuntime.getComponentRuntimes()) {
            String moduleName = componentRMbean.getModuleId();
            if (componentRMbean instanceof WebAppComponentRuntimeMBean) {
                moduleName = ((WebAppComponentRuntimeMBean)componentRMbean).getModuleURI();
            }
 
            ClassLoader moduleCL = findClassLoader(appName, version, moduleName);
            // Only web modules get this retry. A context root "/shop/cart" becomes "cart", and
            // "store" is kept unchanged.
            if (moduleCL == null && (componentRMbean instanceof WebAppComponentRuntimeMBean)) {
                if (DEBUG.isDebugEnabled()) {
                    DEBUG.debug("No class loader found for appName: " + appName + " Version: " +
                                version +
                                " Module Name: " + moduleName);
                }
                /**
                 * WebAppComponentRuntimeMBean is available only for web app 
                 * components. Retry with the last segment of the context root
                 * as module name.
                 */
                moduleName = ((WebAppComponentRuntimeMBean)componentRMbean).getContextRoot();
                int lastIndexOfSlash = moduleName.lastIndexOf('/');
                if (lastIndexOfSlash != -1) {
                    moduleName = moduleName.substring(lastIndexOfSlash +1);
                }
                if (DEBUG.isDebugEnabled()) {
                    DEBUG.debug("Trying new module name of: " + moduleName);
                }
                moduleCL = findClassLoader(appName, version, moduleName);
             }
            
            boolean jarModuleCase = false;
            // If no module loader exists, the module shares the application loader and is marked
            // as a jar module; with no application loader either, the module gets no analyzer at
            // all.
            if (moduleCL == null) {
                // jar modules case: fall back to the application class loader.
                moduleCL = findClassLoader(appName, version, "");                
                if (moduleCL == null) {
                    if (DEBUG.isDebugEnabled()) {
                        DEBUG.debug("No class loader found under appName: " + appName + " Version: " +
                                    version);
                    }
                    continue;
                }
                jarModuleCase = true;
            }
            
            // The analyzer keeps the last name tried, so a web module found on retry is named by
            // its context root segment.
            ModuleClassLoaderAnalyzer moduleAnalyzer =
                new ModuleClassLoaderAnalyzer(moduleName, (GenericClassLoader)moduleCL, componentRMbean, executionCtx);
            moduleAnalyzer.setJarModule(jarModuleCase);
            children.add(moduleAnalyzer);
        }

        return children;
    }
    
    private ClassLoader findClassLoader(String applicationName, String version, String module) {
        String appAnotatedName = applicationName;
        // A version written as the string "null" counts as absent. For example, application
        // "orders", version "2" and partition "p1" give "orders#2$p1".
        if (version != null && !"null".equals(version) && !"".equals(version)) appAnotatedName += "#" + version;
        if (partitionName != null) appAnotatedName += "$" + partitionName;
 
        if (DEBUG.isDebugEnabled())
            DEBUG.debug("WLS CAT: findClassLoader appAnotatedName=" + appAnotatedName + " , module=" + module);
        Annotation anno = new Annotation(appAnotatedName, module);
        return classLoaderManager.findLoader(anno);
    }

    private String getCurrentPartitionName() {
        try {
            ComponentInvocationContext cic = ComponentInvocationContextManager.getInstance().getCurrentComponentInvocationContext();
            // In the global runtime, or if the context cannot be read, null is returned, so no
            // partition suffix is added and server-wide runtimes are used.
            return cic.isGlobalRuntime() ? null : cic.getPartitionName();
        } catch (Exception e) {
            if (DEBUG.isDebugEnabled()) {
                DEBUG.debug("WLS CAT: cannot find current partition name " + e);
                e.printStackTrace();
            }
            return null;
        }
    }
}
