/*
 * Stand-in for the server that hosts the class loader analysis tool (not rebuilt here). It deploys
 * applications as class loaders over given class paths: a domain loader over the library class
 * path, under it one loader for each application and under that one for each of its modules. It
 * registers them in an AppClassLoaderManager and describes them through RuntimeAccess, both in the
 * global service locator, and serves the tool's console pages with embedded Tomcat on 127.0.0.1.
 *
 * Usage: CatServer [-port N] [-lib CLASSPATH] APP[#VERSION][/MODULE]=CLASSPATH ...
 */
package weblogic.server;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.glassfish.hk2.utilities.ServiceLocatorUtilities;

import weblogic.application.AppClassLoaderManager;
import weblogic.management.provider.RuntimeAccess;
import weblogic.management.runtime.ApplicationRuntimeMBean;
import weblogic.management.runtime.ComponentRuntimeMBean;
import weblogic.management.runtime.LibraryRuntimeMBean;
import weblogic.management.runtime.PartitionRuntimeMBean;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.utils.classloaders.Annotation;
import weblogic.utils.classloaders.ClasspathClassFinder;
import weblogic.utils.classloaders.GenericClassLoader;

public final class CatServer
{
    private CatServer()
    {
    }

    private static final class App implements ApplicationRuntimeMBean
    {
        final String name;
        final String version;
        final GenericClassLoader loader;
        final List<ComponentRuntimeMBean> modules = new ArrayList<ComponentRuntimeMBean>();

        App(String name, String version, GenericClassLoader loader)
        {
            this.name = name;
            this.version = version;
            this.loader = loader;
        }

        public String getApplicationName() { return name; }
        public String getApplicationVersion() { return version; }
        public ComponentRuntimeMBean[] getComponentRuntimes() { return modules.toArray(new ComponentRuntimeMBean[0]); }
        /**
         * Always empty, unlike WebLogic, which lists the library runtimes the application
         * references.
         */
        public LibraryRuntimeMBean[] getLibraryRuntimes() { return new LibraryRuntimeMBean[0]; }
    }

    /**
     * Deploys the applications and registers them in the global service locator.
     *
     * @param serverName The name the server tells.
     * @param libClassPath The class path of the domain loader, the parent of every application.
     * @param apps "APP[#VERSION]=CLASSPATH" for an application, "APP[#VERSION]/MODULE=CLASSPATH" for
     *        one of its modules (after the application).
     */
    public static void deploy(final String serverName, final String libClassPath, final List<String> apps)
    {
        final GenericClassLoader domain = new GenericClassLoader(new ClasspathClassFinder(libClassPath), CatServer.class.getClassLoader());
        final AppClassLoaderManager loaders = new AppClassLoaderManager();
        final Map<String, App> deployed = new LinkedHashMap<String, App>();
        for (String spec : apps)
        {
            final int eq = spec.indexOf('=');
            if (eq < 0)
            {
                throw new IllegalArgumentException("Expected APP[#VERSION][/MODULE]=CLASSPATH: " + spec);
            }
            String id = spec.substring(0, eq);
            final String classPath = spec.substring(eq + 1);
            final int slash = id.indexOf('/');
            final String module = slash < 0 ? "" : id.substring(slash + 1);
            id = slash < 0 ? id : id.substring(0, slash);
            final App app = deployed.get(id);
            if (module.isEmpty())
            {
                final int hash = id.indexOf('#');
                final GenericClassLoader loader = new GenericClassLoader(new ClasspathClassFinder(classPath), domain);
                loader.setAnnotation(new Annotation(id, ""));
                loaders.addLoader(loader);
                deployed.put(id, new App(hash < 0 ? id : id.substring(0, hash), hash < 0 ? null : id.substring(hash + 1), loader));
            }
            else if (app == null)
            {
                throw new IllegalArgumentException("Module before its application: " + spec);
            }
            else
            {
                final GenericClassLoader loader = new GenericClassLoader(new ClasspathClassFinder(classPath), app.loader);
                loader.setAnnotation(new Annotation(id, module));
                loaders.addLoader(loader);
                app.modules.add(new ComponentRuntimeMBean()
                {
                    public String getModuleId() { return module; }
                });
            }
        }

        final ApplicationRuntimeMBean[] runtimes = deployed.values().toArray(new ApplicationRuntimeMBean[0]);
        final ServerRuntimeMBean serverRuntime = new ServerRuntimeMBean()
        {
            public ApplicationRuntimeMBean[] getApplicationRuntimes() { return runtimes; }
            public PartitionRuntimeMBean lookupPartitionRuntime(String partitionName) { return null; }
        };
        // These answers are fixed, unlike a running WebLogic server. The domain is always named
        // "domain", the server always reports itself as the administration server, and getDomain
        // gives null instead of the domain's configuration bean.
        final RuntimeAccess runtimeAccess = new RuntimeAccess()
        {
            public String getDomainName() { return "domain"; }
            public String getServerName() { return serverName; }
            public boolean isAdminServer() { return true; }
            public ServerRuntimeMBean getServerRuntime() { return serverRuntime; }
            public weblogic.management.configuration.DomainMBean getDomain() { return null; }
        };
        ServiceLocatorUtilities.addOneConstant(GlobalServiceLocator.getServiceLocator(), loaders, null, AppClassLoaderManager.class);
        ServiceLocatorUtilities.addOneConstant(GlobalServiceLocator.getServiceLocator(), runtimeAccess, null, RuntimeAccess.class);
    }

    /**
     * Serves the console pages under /cat on 127.0.0.1.
     *
     * @param port The port, or 0 for any free one.
     * @return The started Tomcat.
     */
    public static Tomcat serve(final int port) throws Exception
    {
        final Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("cat-console").toString());
        tomcat.setHostname("127.0.0.1");
        tomcat.setPort(port);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        final URL pages = CatServer.class.getResource("/weblogic/tools/cat/console/report.jsp");
        final Context context = tomcat.addWebapp("/cat", new File(pages.toURI()).getParent());
        final StandardJarScanner scanner = new StandardJarScanner();
        scanner.setScanClassPath(false); // the pages use no tag libraries
        context.setJarScanner(scanner);
        tomcat.start();
        return tomcat;
    }

    public static void main(final String[] args) throws Exception
    {
        int port = 7001;
        String lib = "";
        final List<String> apps = new ArrayList<String>();
        for (int i = 0; i < args.length; i++)
        {
            if ("-port".equals(args[i])) port = Integer.parseInt(args[++i]);
            else if ("-lib".equals(args[i])) lib = args[++i];
            else apps.add(args[i]);
        }
        deploy("AdminServer", lib, apps);
        final Tomcat tomcat = serve(port);
        System.out.println("Class loader analysis console: http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/cat/");
        tomcat.getServer().await();
    }
}
