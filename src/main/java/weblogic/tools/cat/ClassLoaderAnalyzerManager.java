package weblogic.tools.cat;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import weblogic.application.AppClassLoaderManager;
import weblogic.management.provider.ManagementService;
import weblogic.management.provider.RuntimeAccess;
import weblogic.management.runtime.ServerRuntimeMBean;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.server.GlobalServiceLocator;
import weblogic.tools.cat.utils.I18nUtils;

/**
 * Abstract singleton base for analyzer managers. Implementations must expose a public constructor
 * with exactly this class's three-argument signature, or loadManager cannot instantiate them.
 */
public abstract class ClassLoaderAnalyzerManager
{
    private static final String DEFAULT_IMPL = "weblogic.tools.cat.internal.DefaultClassLoaderAnalyzerManager";
    /**
     * When null, the default implementation class name is used instead.
     */
    private static String sImplementingClass;

    private static ClassLoaderAnalyzerManager sMe;

    /**
     * Get the one and only instance of the class loader analyzer manager.
     *
     * @return The one and only class loader analyzer manager.
     */
    public static final synchronized ClassLoaderAnalyzerManager getInstance()
    {
        // The whole method is synchronized, so concurrent first calls build only one manager; a
        // failed load leaves sMe null and the next call retries.
        if (sMe == null)
        {
            sMe = loadManager();
        }
        return sMe;
    }

    protected final String name;
    protected final ServerRuntimeMBean serverRuntimeMBean;
    protected final DocumentBuilder xmlDocumentBuilder;
    protected final AppClassLoaderManager classLoaderManager;

    /**
     * Create an instance of the class loader analyzer manager
     * Must call superclass with a class loader manager, a server runtime and a XML document builder
     *
     * @param classLoaderManager The class loader manager
     * @param serverRuntime A server runtime mbean representing this server
     * @param docBuilder A document builder XML for creating DOM documents
     */
    protected ClassLoaderAnalyzerManager(final AppClassLoaderManager classLoaderManager,
                                         final ServerRuntimeMBean serverRuntime,
                                         final DocumentBuilder docBuilder)
    {
        this.classLoaderManager = classLoaderManager;
        this.serverRuntimeMBean = serverRuntime;
        this.xmlDocumentBuilder = docBuilder;

        // Use a RuntimeAccess MBean to discover the name of this server.
        this.name = getRuntimeAccess().getServerName();
    }

    /**
     * Get the name of the server this class loader analyzer manager runs in.
     *
     * @return The server name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get the application class loaders analyzer entry points into the class loader delegation hierarchy.
     *
     * @return The entry points into the class loader delegation hierarchy.
     * @throws IOException
     */
    public abstract Collection<ClassLoaderAnalyzer> getApplicationLoaders() throws IOException;

    /**
     * Get the application class loaders analyzer entry points into the class loader delegation hierarchy.
     *
     * @return The entry points into the class loader delegation hierarchy.
     * @throws IOException
     */
    public abstract Collection<ClassLoaderAnalyzer> getApplicationLoaders(final boolean includeAll) throws IOException;

    /**
     * Get a class loader analyzer by its unique ID, whose lifetime is the lifetime of the correspond class loader.
     *
     * @param id The Unique ID of the class loader analyzer.
     *
     * @return The Corresponding class loader analyzer or null if no such ID exists.
     */
    public abstract ClassLoaderAnalyzer getClassLoaderAnalyzer(final int id);

    /**
     * Get a class loader analyzer by its id property values.
     *
     * @param type The type part of the class loader analyzer id.
     * @param name The name part of the class loader analyzer id.
     * @param transientType The transient type part of the class loader analyzer id.
     *
     * @return The Corresponding class loader analyzer or null if no such ID exists.
     *
     * @throws IOException
     */
    public abstract ClassLoaderAnalyzer getClassLoaderAnalyzer(final String type, final String name, final String transientType) throws IOException;
    /**
     * Load and instantiate the configured class loader analyzer manager.
     *
     * @return the loaded class loader analyzer manager.
     */
    private static final ClassLoaderAnalyzerManager loadManager()
    {
        // Resolved before the try block so the class-not-found message can include the name.
        final String className = getImplementingClassName();
        try
        {
            // All three constructor arguments are gathered before the class is loaded, so a
            // missing server runtime or parser fails before any reflection happens.
            final AppClassLoaderManager classLoaderManager = GlobalServiceLocator.getServiceLocator().getService(AppClassLoaderManager.class);
            final ServerRuntimeMBean serverRuntime = getServerRuntime();
            final DocumentBuilder docBuilder = getDocumentBuilder();

            final Class<ClassLoaderAnalyzerManager> clazz = getImplementation(className);
            // Only the public three-argument constructor is accepted; any other shape throws
            // NoSuchMethodException and ends in the generic wrapper below.
            final Constructor<ClassLoaderAnalyzerManager> constructor = clazz.getConstructor(AppClassLoaderManager.class, ServerRuntimeMBean.class, DocumentBuilder.class);
            return constructor.newInstance(classLoaderManager, serverRuntime, docBuilder);
        }
        catch (ParserConfigurationException e)
        {
            // This catch must stay before the general Exception catch, or the more specific
            // message would be unreachable.
            throw new RuntimeException(I18nUtils.get("label.expection.could.not.create.the.documenhtbuilder"), e);
        }
        catch (ClassNotFoundException e)
        {
            // The cause is not chained here, so only the class name in the message identifies what
            // failed.
            throw new RuntimeException(I18nUtils.get("label.expection.could.not.locate.the.implementing.class")  + className + "\"");
        }
        catch (Exception e)
        {
            // Covers reflection failures such as a missing constructor, an abstract class or an
            // exception thrown by the constructor.
            throw new RuntimeException(I18nUtils.get("label.expection.could.not.load.classloaderanalyzerManager"), e);
        }
    }

    /**
     * Instantiate a document builder, for building xml DOM documents.
     *
     * @return A document builder xml parser.
     *
     * @throws ParserConfigurationException Thrown to indicate a serious configuration error.
     */
    private static final DocumentBuilder getDocumentBuilder() throws ParserConfigurationException
    {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        return factory.newDocumentBuilder();
    }

    /**
     * Get the server runtime of this server.
     *
     * @return The server runtime for this server.
     */
    private static final ServerRuntimeMBean getServerRuntime()
    {
        final RuntimeAccess runtimeAccess = getRuntimeAccess();
        final ServerRuntimeMBean serverRuntimeMBean = runtimeAccess.getServerRuntime();
        if (serverRuntimeMBean == null)
        {
            // Fails fast so managers are never built with a null runtime.
            throw new RuntimeException("Could not obtain the server runtime");
        }

        return serverRuntimeMBean;
    }

    /**
     * (Utility) Used to get the server runtime mbean.
     *
     * @return The runtime mbean.
     */
    private static final RuntimeAccess getRuntimeAccess()
    {
        // Get a runtime mbean that can tell me the name of my server.
        final PrivilegedAction kernelAction = PrivilegedActions.getKernelIdentityAction();
        // The kernel identity is needed to obtain RuntimeAccess; running it privileged lets it
        // succeed regardless of the caller's permissions.
        final AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController.doPrivileged(kernelAction);
        final RuntimeAccess runtimeAccess = ManagementService.getRuntimeAccess(kernelId);

        return runtimeAccess;
    }

    /**
     * Allow for overriding the implementation class, but default to the default implementation.
     *
     * @return The class name to load from the class path.
     */
    private static final String getImplementingClassName()
    {
        String className = DEFAULT_IMPL;
        if (sImplementingClass != null)
        {
            className = sImplementingClass;
        }

        return className;
    }

    /**
     * Get a class loader analyzer manager implementation class by name, using the thread context class loader.
     *
     * @param className The class name of the implementing class.
     *
     * @return The class.
     *
     * @throws ClassNotFoundException If the implementing class cannot be found by the thread context class loader.
     */
    private static final Class<ClassLoaderAnalyzerManager> getImplementation(final String className) throws ClassNotFoundException
    {
        // Unchecked cast: a class that is not a subclass passes here and only fails when the
        // constructor result is returned. Passing true initializes the class on lookup.
        return (Class<ClassLoaderAnalyzerManager>)Class.forName(className, true, Thread.currentThread().getContextClassLoader());
    }
}
