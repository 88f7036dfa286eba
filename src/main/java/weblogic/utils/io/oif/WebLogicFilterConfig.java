package weblogic.utils.io.oif;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * <p>
 * Deserialization configuration processing on behalf of the
 * weblogic.utils.io.oif.WebLogicObjectInputFilter class. Creating a new
 * instance of the class re-processes the configuration.
 * </p>
 *
 */
final class WebLogicFilterConfig {
    /**
     * Properties are read with System.getProperty on each new instance, so changing them and
     * constructing again gives a different configuration.
     */
    private static final String SERIAL_FILTER_PROPERTY          = "weblogic.oif.serialFilter";
    private static final String SERIAL_FILTER_MODE_PROPERTY    = "weblogic.oif.serialFilterMode";
    private static final String SERIAL_FILTER_MODE_COMBINE      = "combine";
    private static final String SERIAL_FILTER_MODE_REPLACE      = "replace";
    private static final String SERIAL_FILTER_MODE_DISABLE      = "disable";
    private static final String SERIAL_FILTER_SCOPE_PROPERTY   = "weblogic.oif.serialFilterScope";
    private static final String SERIAL_FILTER_SCOPE_GLOBAL      = "global";
    private static final String SERIAL_FILTER_SCOPE_WEBLOGIC    = "weblogic";

    private static final String BLACKLIST_PROPERTY              = "weblogic.rmi.blacklist";
    private static final String DISABLE_BLACKLIST_PROPERTY         = "weblogic.rmi.disableblacklist";
    private static final String DISABLE_DEFAULT_BLACKLIST_PROPERTY = "weblogic.rmi.disabledefaultblacklist";

    /**
     * DISABLE leaves serialFilter as the empty string; the caller checks the mode and installs no
     * filter in that case.
     */
    enum FilterMode  {  COMBINE, REPLACE, DISABLE };
    enum FilterScope { GLOBAL, WEBLOGIC };

    // Limits applied to all filters
    private static final String[] DEFAULT_LIMITS = new String[] {
        "maxdepth=100",
    };

    // Always include in all resource classes' blacklists
    private static final String[] DEFAULT_BLACKLIST_PACKAGES = new String[] {
        "org.apache.commons.collections.functors",
        "com.sun.org.apache.xalan.internal.xsltc.trax",
        "javassist"
    };

    // Always include in all resource classes' blacklists
    private static final String[] DEFAULT_BLACKLIST_CLASSES = new String[] {
        "org.codehaus.groovy.runtime.ConvertedClosure",
        "org.codehaus.groovy.runtime.ConversionHandler",
        "org.codehaus.groovy.runtime.MethodClosure",
        "org.springframework.transaction.support.AbstractPlatformTransactionManager"
    };

    // ================================
    // Start of static and instance state
    // ================================

    // Is the JRE serial filtering API and object input filters usable?
    private boolean isJreFilteringAvailable = false;

    // Flag set to true if a JRE global serial filter (not necessarily the
    // one configured on behalf of WebLogic) is configured at startup
    private boolean isJreGlobalFilterConfigured = false;

    // The evaluated WebLogic serialization filter, in text form, in the
    // form suitable for passing to
    // java.io.ObjectInputFilter.Config.createFilter()
    private String                      serialFilter = null;

    // The mode for applying the serial filter--whether it should be combined
    // with the statically determined system defaults, replace them, or
    // should be completely disabled/ignored
    private FilterMode                  filterMode = null;

    // The scope of the serial filter (whether it is to be installed as the
    // global filter, or whether it is for use with individual ObjectInputStreams
    // only)
    private FilterScope                 filterScope = null;

    // ================================
    // Start of (legacy) RMI blacklist processing
    // ================================

    // The WebLogic RMI class blacklist (used when JRE filtering is unavailable)
    private Set<String> BLACKLIST = null;

    /**
     * Unused no-arg form; the public path always passes both JRE flags so the order of processing
     * below can rely on them.
     */
    private WebLogicFilterConfig() { }

    // Process all of the configuration in one fell swoop at instance
    // creation time
    WebLogicFilterConfig(boolean isJreFilteringAvailable,
                         boolean isJreGlobalFilterConfigured) {
        // Both flags must be set before any process step runs, since each step branches on them.
        this.isJreFilteringAvailable = isJreFilteringAvailable;
        this.isJreGlobalFilterConfigured = isJreGlobalFilterConfigured;

        // WebLogic serialization filter properties take highest precedence.
        if (processWebLogicSerialFilterProperties())
            return;

        // Legacy RMI blacklist properties (including defaults) are next
        // in the pecking order
        if (processLegacyBlacklistProperties())
            return;

        // If no property has been specified at all, then fall back on
        // the default configuration
        processDefaultConfiguration();
    }

    String getWebLogicSerialFilter() {
        return this.serialFilter;
    }

    FilterMode getWebLogicSerialFilterMode() {
        return this.filterMode;
    }

    FilterScope getWebLogicSerialFilterScope() {
        return this.filterScope;
    }

    Set<String> getLegacyBlacklist() {
        return this.BLACKLIST;
    }

    /**
     * Returns true only when at least one of the three serial filter properties is set; if so the
     * legacy blacklist properties are ignored entirely.
     */
    private boolean processWebLogicSerialFilterProperties() {
        if (!WebLogicFilterConfig.isSerialFilterConfigured())
            return false;

        // If serial filter properties were specified but JRE has no
        // support, something isn't right, and we have to assume that
        // those properties were set in error
        if (!isJreFilteringAvailable)
            throw new FilterConfigurationException("JRE serial filtering configured but not available");

        // May be null when only the mode or scope property is set; constructSerialFilter treats
        // null as an empty user filter.
        String filter = System.getProperty(SERIAL_FILTER_PROPERTY);
        // Mode defaults to combine and scope to global; an unrecognised value for either throws
        // rather than falling back.
        FilterMode mode = getFilterMode(SERIAL_FILTER_MODE_PROPERTY, SERIAL_FILTER_MODE_COMBINE);
        FilterScope scope = getFilterScope(SERIAL_FILTER_SCOPE_PROPERTY, SERIAL_FILTER_SCOPE_GLOBAL);

        // If the filter scope was set to "global", make sure there was
        // no global filter set earlier in the session
        if (isJreGlobalFilterConfigured &&
            scope == FilterScope.GLOBAL)
            throw new FilterConfigurationException("JRE process-wide serial filter already configured");

        // No exceptions are passed, so every default blacklist entry is kept in COMBINE mode.
        constructSerialFilter(filter, mode, scope, null);
        return true;
    }

    /**
     * Returns false only when none of the three legacy properties is set, letting the caller apply
     * the defaults.
     */
    private boolean processLegacyBlacklistProperties() {
        // Boolean.getBoolean is true only for a property equal to "true" ignoring case; any other
        // value counts as not set.
        boolean isBlacklistDisabled = Boolean.getBoolean(DISABLE_BLACKLIST_PROPERTY);
        boolean isDefaultBlacklistDisabled = Boolean.getBoolean(DISABLE_DEFAULT_BLACKLIST_PROPERTY);
        String blacklist = System.getProperty(BLACKLIST_PROPERTY);

        // If nothing was specified for legacy WebLogic RMI blacklist
        // processing, then indicate failure so that our caller can
        // apply the default configuration
        if (blacklist == null &&
            !isBlacklistDisabled &&
            !isDefaultBlacklistDisabled)
            return false;

        if (isJreFilteringAvailable) {
            // Disabling the whole blacklist wins over any blacklist entries and over the
            // default-blacklist flag.
            if (isBlacklistDisabled) {
                // If the blacklist is disabled entirely, set up the WebLogic serial filter
                // scope to explicitly disable filters
                constructSerialFilter(null, FilterMode.DISABLE, FilterScope.WEBLOGIC, null);
            }
            else {
                StringBuilder builder = new StringBuilder();
                Set<String> deletions = new HashSet<>(32);
                // Disabling only the default blacklist maps to REPLACE, so the converted user
                // entries become the whole filter, without the default limits either.
                FilterMode mode = isDefaultBlacklistDisabled ? FilterMode.REPLACE : FilterMode.COMBINE;

                // Convert the legacy blacklist into the equivalent filter expressions,
                // storing them into the WebLogic serial filter scope (either combined
                // with the system defaults or replacing them entirely). If the user
                // included the "-" prefix to turn off filtering for a particular
                // entry, note the entry and skip filtering it, and then simply do not
                // add the corresponding default filter entry (if we're combining
                // with the default configuration)
                convertLegacyBlacklistToSerialFilter(blacklist, builder, deletions);
                // Legacy settings always produce WEBLOGIC scope, never a process-wide filter.
                constructSerialFilter(builder.toString(), mode, FilterScope.WEBLOGIC, deletions);
            }
        }
        else {
            // All three legacy inputs are passed through; the blacklist string may be null here
            // when only a disable flag was set.
            constructLegacyBlacklist(blacklist, isBlacklistDisabled, isDefaultBlacklistDisabled);
        }

        return true;
    }

    /**
     * Reached only when no filter or legacy property is set: defaults in COMBINE mode, or the full
     * default blacklist without JRE filtering.
     */
    private void processDefaultConfiguration() {
        if (isJreFilteringAvailable)
            constructSerialFilter(null, FilterMode.COMBINE, FilterScope.WEBLOGIC, null);
        else
            constructLegacyBlacklist(null, false, false);
    }

    // Build up the internal serial filter string starting with either the
    // default limit expressions, or with the user-specified filter, and
    // store it together with the mode and scope.
    // The elements from exceptElements are not included in the filter.
    private void constructSerialFilter(String filter,
                                       FilterMode mode,
                                       FilterScope scope,
                                       Set<String> exceptElements) {
        // Null and empty user filters are handled the same, so REPLACE with no filter yields an
        // empty serialFilter.
        String filterString = filter;
        if (filterString == null)
            filterString = "";

        if (mode == FilterMode.DISABLE) {
            // If the user has requested that serial filtering be disabled,
            // then use the empty string as the serial filter
            serialFilter = "";
        }
        else if (mode == FilterMode.REPLACE) {
            // Don't append anything--just use what's specified with the
            // SERIAL_FILTER_PROPERTY
            serialFilter = filterString;
        }
        else {
            // In COMBINE mode, start off with the default limit
            // specifications, then the user filter, then the default
            // blacklist entries
            StringBuilder builder = new StringBuilder();
            // Order matters: limits first, then user patterns, then default rejections; the JRE
            // filter applies the first pattern that matches, so a user allow can override a
            // default reject.
            for (String s : DEFAULT_LIMITS) {
                builder.append(s + ";");
            }

            if (filterString != null && !filterString.isEmpty())
                builder.append(filterString + ";");

            for (String s : DEFAULT_BLACKLIST_CLASSES) {
                // Matching against exceptElements is exact; "-javassist" drops the package entry,
                // but a differently spelled name leaves the default in place.
                if (exceptElements == null ||
                    !exceptElements.contains(s))
                    builder.append("!" + s + ";");
            }
            for (String s : DEFAULT_BLACKLIST_PACKAGES) {
                if (exceptElements == null ||
                    !exceptElements.contains(s))
                    builder.append("!" + s + ".*;");
            }
            // DEFAULT_LIMITS is non-empty, so the builder always has content and charAt cannot
            // underflow. Example: "maxdepth=100;!javassist.*;" becomes
            // "maxdepth=100;!javassist.*".
            if (builder.charAt(builder.length()-1) == ';')
                builder.deleteCharAt(builder.length()-1);

            serialFilter = builder.toString();
        }

        // Mode and scope are recorded even for DISABLE so the caller can tell a disabled filter
        // from an empty one.
        filterMode = mode;
        filterScope = scope;
    }

    // Build up the legacy blacklist
    private void constructLegacyBlacklist(String blacklist,
                                          boolean isBlacklistDisabled,
                                          boolean isDefaultBlacklistDisabled) {
        // Stays null when the blacklist is disabled, meaning no class is rejected.
        Set<String> blacklistSet = null;

        if (!isBlacklistDisabled) {
            blacklistSet = new HashSet<>(32);
            if (!isDefaultBlacklistDisabled) {
                // Built-in blacklist is in-place, so first put all of the default values
                // in the blacklist
                for (String s : DEFAULT_BLACKLIST_CLASSES) {
                    blacklistSet.add(s);
                }
                for (String s : DEFAULT_BLACKLIST_PACKAGES) {
                    blacklistSet.add(s);
                }
            }

            if (blacklist != null) {
                // Adjust the defaults based on user-supplied blacklist
                StringTokenizer st = new StringTokenizer(blacklist, ",");
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();

                    // A "-" entry removes only an exact entry already present; with the defaults
                    // disabled, it has nothing to remove.
                    if (token.startsWith("+")) {
                        blacklistSet.add(token.substring(1));
                    } else if (token.startsWith("-")) {
                        blacklistSet.remove(token.substring(1));
                    } else {
                        blacklistSet.add(token);
                    }
                }
            }

            // An empty set becomes null so callers test a single condition for "no blacklist".
            if (blacklistSet.isEmpty()) // If nothing in blacklist, set it to null
                blacklistSet = null;
        }

        BLACKLIST = blacklistSet;
    }

    // Converts a legacy comma-separated blacklist into serial filter
    // rejections (outFilter) and default entries to drop (outDeletions)
    private static void convertLegacyBlacklistToSerialFilter(String inBlacklist,
                                                             StringBuilder outFilter,
                                                             Set<String> outDeletions) {
        // A null blacklist, such as when only the default-blacklist flag is set, leaves both
        // outputs empty and gives REPLACE an empty filter.
        if (inBlacklist == null)
            return;

        if (outFilter == null || outDeletions == null)
            throw new IllegalArgumentException("Unexpected null parameter");

        StringTokenizer st = new StringTokenizer(inBlacklist, ",");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            // Basic rule semantics on legacy blacklist entries:
            //   "+" --> "!": Add the entry to the blacklist/filter
            //   "-" --> skip: Take token off blacklist/filter (happens
            //       in default blacklist only)
            //   [no prefix] --> "!": Add the entry to the blacklist/filter
            if (token.startsWith("+")) {
                // The prefix is stripped before conversion, so "+javassist" becomes
                // "!javassist.*".
                outFilter.append("!" + getFilterExpressionForName(token.substring(1)) + ";");
            }
            else if (token.startsWith("-")) {
                // Deletions are kept as raw names, to be matched later against the default
                // entries, not as filter patterns.
                outDeletions.add(token.substring(1));
            }
            else {
                outFilter.append("!" + getFilterExpressionForName(token) + ";");
            }
        }
        // Remove trailing semicolon if present
        if (outFilter.length() > 0 && outFilter.charAt(outFilter.length()-1) == ';')
            outFilter.deleteCharAt(outFilter.length()-1);
    }

    // ================================
    // Start of utility methods
    // ================================

    private static boolean isSerialFilterConfigured() {
        return (System.getProperty(SERIAL_FILTER_PROPERTY) != null ||
                System.getProperty(SERIAL_FILTER_MODE_PROPERTY) != null ||
                System.getProperty(SERIAL_FILTER_SCOPE_PROPERTY) != null);
    }

    /**
     * The match ignores case, so "Replace" and "REPLACE" are both accepted.
     */
    private static FilterMode getFilterMode(String propName, String defaultMode) {
        String propValue = System.getProperty(propName, defaultMode);
        if (propValue.equalsIgnoreCase(SERIAL_FILTER_MODE_COMBINE))
            return FilterMode.COMBINE;
        else if (propValue.equalsIgnoreCase(SERIAL_FILTER_MODE_REPLACE))
            return FilterMode.REPLACE;
        else if (propValue.equalsIgnoreCase(SERIAL_FILTER_MODE_DISABLE))
            return FilterMode.DISABLE;
        else
            throw new FilterConfigurationException("Invalid " + propName + " setting: '" + propValue + "'");
    }

    private static FilterScope getFilterScope(String propName, String defaultScope) {
        String propValue = System.getProperty(propName, defaultScope);
        if (propValue.equalsIgnoreCase(SERIAL_FILTER_SCOPE_GLOBAL))
            return FilterScope.GLOBAL;
        else if (propValue.equalsIgnoreCase(SERIAL_FILTER_SCOPE_WEBLOGIC))
            return FilterScope.WEBLOGIC;
        else
            throw new FilterConfigurationException("Invalid " + propName + " setting: '" + propValue + "'");
    }

    // Given a class/package name in a blacklist, try to come up with
    // a reasonable equivalent serialFilter pattern that can be used to
    // blacklist it (if possible)
    private static String getFilterExpressionForName(String name) {
        // Example: "org.foo" gives "org.foo.*", a package wildcard, while "org.foo.Bar" stays an
        // exact class match. An empty token would give "!", so empty names pass through unchanged.
        if (name == null || name.isEmpty())
            return name;
        // All-lowercase names are treated as packages
        if (name.toLowerCase().equals(name))
            return new String(name + ".*");

        // If a class/package name has an uppercase letter in it,
        // it's probably intended to be an exact match
        return name;
    }
}
