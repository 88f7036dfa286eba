package weblogic.utils.io.oif;

import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Static class to set the WebLogic object input filter on Java
 * ObjectInputStreams and to check classes against it.
 * </p>
 * <p>
 * This class hides the actual behavior of filtering based on the version of
 * the JRE in which the JVM is running. If the JRE supports object input
 * filters they are used; otherwise workalike functionality is provided
 * through the use of the legacy RMI blacklist.
 * </p>
 *
 */
public final class WebLogicObjectInputFilter {
    /**
     * Primitive names can never be blacklisted; normalizeClassName maps them to null.
     */
    private static final Set<String> primitiveTypes = new HashSet<>(Arrays.asList(
        "boolean", "byte", "char", "double", "float",
        "int", "long", "short", "void"
    ));

    // The proxy to the object input filter API (or lack of one, for
    // older JREs)
    private static JreFilterApiProxy filterApiProxy = null;

    // This instance handles all of the parsing of configuration (read:
    // system properties) and the computing of the JRE filter for use
    // with ObjectInputStreams.
    private static WebLogicFilterConfig filterConfig = null;

    // Is the JRE serial filtering API and object input filters usable?
    // If so, then the global filter has been queried and its result
    // (null or the registered filter) is now held in jreFilterGlobal.
    private static boolean isJreFilteringAvailable = false;

    // Whether a WebLogic-scoped filter (jreFilterWebLogic) is in use
    private static boolean isWebLogicJreFilterConfigured = false;

    // Whether a process-wide JRE filter is configured
    private static boolean isGlobalJreFilterConfigured = false;

    // The actual serialization filters: the process-wide one and the one
    // set on individual ObjectInputStreams
    private static Object jreFilterGlobal = null;
    /**
     * Only one of these two filters is consulted at a time; see isClassAllowed.
     */
    private static Object jreFilterWebLogic = null;

    // The WebLogic RMI class blacklist (used when JRE filtering is unavailable)
    private static Set<String> LEGACY_BLACKLIST = null;

    // Flag tracking whether proper initialization have occurred, either
    // during class instantiation or later
    private static boolean initialized = false;

    // Exception encountered during initialization
    private static Exception initializationException = null;

    static {
        // Failures are stored in initializationException rather than thrown, so loading the class
        // never fails because of bad configuration.
        initializeInternal(true, null);
    }

    protected WebLogicObjectInputFilter() {
    }

    /**
     * Synchronized on the class so a lazy initialization from checkInitialized cannot run
     * alongside another. A non-null proxy forces reinitialization even after success or failure,
     * which allows the API proxy to be substituted.
     */
    private synchronized static void initializeInternal(boolean isStaticInit, JreFilterApiProxy proxy) {
        if (!initialized || proxy != null) {
            // A stored failure is rethrown on every later call without a proxy, so configuration
            // is not re-read after an error.
            if (initializationException != null && proxy == null) {
                if (isStaticInit)
                    throw new IllegalStateException("Static initializer called twice!");
                else
                    throw new FilterInitializationException("Exception during initalization", initializationException);
            }

            try {
                // Start initialization

                initialized = false;
                initializationException = null;
                isGlobalJreFilterConfigured = false;
                jreFilterGlobal = null;
                isWebLogicJreFilterConfigured = false;
                jreFilterWebLogic = null;
                LEGACY_BLACKLIST = null;

                // Set up the filter API proxy. Use the one provided by the
                // caller or use a newly created one.
                filterApiProxy = (proxy != null) ? proxy : new JreFilterApiProxy();

                // Is the JRE new enough to have the serial filtering API?
                isJreFilteringAvailable = filterApiProxy.isAvailable();
                if (isJreFilteringAvailable) {
                    // Get the global filter
                    jreFilterGlobal = filterApiProxy.getGlobalFilter();
                    // Captured before the configuration is read so that global scope can be
                    // refused when another global filter already exists.
                    isGlobalJreFilterConfigured = (jreFilterGlobal != null);
                }

                // Process system properties and other configuration
                filterConfig = new WebLogicFilterConfig(isJreFilteringAvailable,
                                                        isGlobalJreFilterConfigured);

                if (isJreFilteringAvailable) {
                    // Build the filter
                    if (filterConfig.getWebLogicSerialFilterMode() == WebLogicFilterConfig.FilterMode.DISABLE) {
                        jreFilterWebLogic = null;
                        isWebLogicJreFilterConfigured = false;
                    }
                    else {
                        String serialFilter = filterConfig.getWebLogicSerialFilter();
                        Object filter = filterApiProxy.createFilterForString(serialFilter);

                        if (filterConfig.getWebLogicSerialFilterScope() == WebLogicFilterConfig.FilterScope.WEBLOGIC) {
                            jreFilterWebLogic = filter;
                            isWebLogicJreFilterConfigured = true;
                        }
                        else {
                            // If we're handling the global filter configuration, then go
                            // ahead and set the process-wide filter.
                            if (filter != null) {
                                // Setting the process-wide filter happens at most once per JVM;
                                // the config step has already checked that none was set.
                                filterApiProxy.setGlobalFilter(filter);
                                isGlobalJreFilterConfigured = true;
                            }
                            jreFilterGlobal = filter;
                        }
                    }
                } else {
                    // Not dealing with the JRE serial filtering API, so the
                    // legacy RMI blacklist will be used instead
                    LEGACY_BLACKLIST = filterConfig.getLegacyBlacklist();
                }

                // Must stay last: checkInitialized treats any earlier exit as uninitialized and
                // retries, which then rethrows the stored failure.
                initialized = true; // All done. This is always the last act of initialization
            }
            catch (Exception e) {
                initialized = false;
                initializationException = e;
            }
        }
    }

    private static void checkInitialized() {
        if (!initialized)
            initializeInternal(false, null);
    }

    /**
     * Initializes the filter configuration if that has not been done yet.
     *
     * @throws FilterInitializationException if an earlier initialization
     * attempt failed
     */
    public static void initialize() throws FilterInitializationException {
        initializeInternal(false, null);
    }

    /**
     * Sets the object input filter on a stream that has just been created.
     * This is expected to be called right after a new stream is created and
     * no data has been processed by the stream. If the JRE does not support
     * object input filters, nothing happens.
     *
     * @param ois the object input stream on which to set the filter
     */
    public static void setWebLogicFilterForStream(ObjectInputStream ois) {
        checkInitialized();
        // Nothing is set in global scope or when filtering is disabled; the stream then uses
        // whatever process-wide filter the JRE applies.
        if (isJreFilteringAvailable && isWebLogicJreFilterConfigured)
            filterApiProxy.setFilterForStream(ois, jreFilterWebLogic);
    }

    /**
     * Checks whether deserialization of the given class descriptor should be
     * permitted.
     *
     * @param className the name of the deserialized class descriptor to check
     * @exception InvalidClassException if the class descriptor is not to be
     * permitted for deserialization
     */
    public static void checkLegacyBlacklistIfNeeded(String className)
    throws InvalidClassException {
        checkInitialized();
        // When the JRE filter is available it already checks classes, so this legacy check is a
        // no-op.
        if (isJreFilteringAvailable)
            return;

        if (isBlacklistedLegacy(className))
            throw new InvalidClassException(className, "Unauthorized deserialization attempt");
    }

    /**
     * Checks whether deserialization of the given class should be
     * permitted.
     *
     * @param clz the class to check
     * @return true if the class is allowed by the filter or blacklist in effect
     */
    public static boolean isClassAllowed(Class<?> clz) {
        checkInitialized();
        if (isJreFilteringAvailable)
            return filterApiProxy.isClassAllowedByFilter(isWebLogicJreFilterConfigured ? jreFilterWebLogic : jreFilterGlobal, clz);
        else
            return !isBlacklistedLegacy(clz.getName());
    }

    private static boolean isBlacklistedLegacy(String className) {
        String normalizedName = normalizeClassName(className);

        if (LEGACY_BLACKLIST == null || normalizedName == null)
            return false;

        boolean isBlackListed = LEGACY_BLACKLIST.contains(normalizedName);

        if (!isBlackListed) {
            String pkgName = null;
            try {
                // A name without a dot gives lastIndexOf -1, so substring throws and the name is
                // treated as not blacklisted. Only the immediate package is checked, not parent
                // packages.
                pkgName = normalizedName.substring(0, normalizedName.lastIndexOf('.'));
            } catch (Exception ignored) {
                 return false; // No package part in the class name
            }
            return (pkgName != null && !pkgName.isEmpty() && LEGACY_BLACKLIST.contains(pkgName));
        }

        return isBlackListed;
    }

    // Trim the class name and turn array names (starting with "[") and
    // primitives (e.g. "int") into null so they won't accidentally match
    // a blacklist entry
    private static String normalizeClassName(String className) {
        String newName = (className == null ? null : className.trim());

        if (newName == null || newName.isEmpty())
            return null;

        if (newName.startsWith("[") ||
            primitiveTypes.contains(newName))
            return null;

        return newName;
    }
}
