package weblogic.security.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import weblogic.security.spi.Resource;

/**
 * Reads resource ids ("type=<TYPE>, key1=v1, key2={a,b}", with ',', '{', '}' and '\' escaped by
 * '\' in values) and builds the name filters of the policy and role listings. In a name filter
 * '*' stands for any text and '\' makes the next character plain.
 */
public final class ResourceUtils {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ResourceUtils() {
    }

    /**
     * Selects the resources of a listing: a name filter for the engine and the key values a
     * resource must have besides (checked by accept).
     */
    public static class SearchHelper {
        private final String nameFilter;
        private final Map<String, String> required;
        private final int keyCount;

        SearchHelper(String nameFilter, Map<String, String> required, int keyCount) {
            this.nameFilter = nameFilter;
            this.required = required;
            this.keyCount = keyCount;
        }

        public String getNameFilter() {
            return nameFilter;
        }

        /** Whether the resource id has the required key values (and key count, where one is set). */
        public boolean accept(String resourceId) {
            if (resourceId == null) {
                return false;
            }
            Map<String, String> map = getMapFromResourceId(resourceId);
            // A keyCount below zero allows any number of keys. Otherwise the id must have exactly
            // that many, so deeper resources are refused.
            if (map == null || (keyCount >= 0 && map.size() != keyCount)) {
                return false;
            }
            for (Map.Entry<String, String> e : required.entrySet()) {
                // A null required value allows any value for that key. The map values are still
                // escaped, so a required value is compared in its escaped form.
                if (e.getValue() != null && !e.getValue().equals(map.get(e.getKey()))) {
                    return false;
                }
            }
            return true;
        }

        public String toString() {
            return "SearchHelper[" + nameFilter + ", " + required + (keyCount >= 0 ? ", keys=" + keyCount : "") + "]";
        }
    }

    /**
     * The keys and (still escaped) values of a resource id in their order, "type" first; null if
     * the text is not a resource id.
     */
    public static Map<String, String> getMapFromResourceId(String resourceId) {
        // Requiring this prefix keeps "type" the first key of every map returned.
        if (resourceId == null || !resourceId.startsWith("type=<")) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String part : split(resourceId)) {
            int eq = part.indexOf('=');
            // A part with no '=' or with an empty key makes the whole text no resource id.
            if (eq <= 0) {
                return null;
            }
            // A duplicate key keeps its first position but takes the later value, so the map then
            // has fewer entries than the id has parts.
            map.put(part.substring(0, eq), part.substring(eq + 1));
        }
        return map;
    }

    /** The "key=value" parts of a resource id, split at the ", " that are not escaped or in braces. */
    private static java.util.List<String> split(String id) {
        java.util.List<String> parts = new java.util.ArrayList<String>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            // The escaped character is skipped, so an escaped ',', '{' or '}' neither splits nor
            // changes the brace depth.
            if (c == '\\') {
                i++;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            } else if (c == ',' && depth == 0 && i + 1 < id.length() && id.charAt(i + 1) == ' ') {
                parts.add(id.substring(start, i));
                // The next part starts after the ", ", and the extra i++ steps over the space.
                start = i + 2;
                i++;
            }
        }
        // The text after the last split is always added, so an id without ", " gives one part.
        parts.add(id.substring(start));
        return parts;
    }

    /** The text with '*' and '\' escaped, so that a name filter matches it exactly. */
    public static String escapeSearchChars(String text) {
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '*' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.toString();
    }

    /** The name filter of exactly this resource; a text that is no resource id is refused. */
    public static String getResourceIdNameFilter(String resourceId) {
        if (getMapFromResourceId(resourceId) == null) {
            throw new IllegalArgumentException("Not a resource id: " + resourceId);
        }
        // The whole id is escaped, so any '*' or '\' in it matches only itself.
        return escapeSearchChars(resourceId);
    }

    /** The name filter of all resources of a type ("url" or "<url>"). */
    public static String getResourceTypeNameFilter(String resourceType) {
        if (resourceType == null || resourceType.trim().length() == 0) {
            throw new IllegalArgumentException("No resource type given");
        }
        String type = resourceType.trim();
        if (!type.startsWith("<")) {
            type = "<" + type + ">";
        }
        // "url" and "<url>" both give "type=<url>*", which matches every id of that type.
        return "type=" + escapeSearchChars(type) + "*";
    }

    /** The resources of an application (of any type). */
    public static SearchHelper getApplicationSearchHelper(String applicationName) {
        if (applicationName == null || applicationName.length() == 0) {
            throw new IllegalArgumentException("No application name given");
        }
        Map<String, String> required = new LinkedHashMap<String, String>();
        required.put("application", applicationName);
        // "type=*" lets the engine return every resource; accept then keeps those of the
        // application.
        return new SearchHelper("type=*", required, -1);
    }

    /**
     * The resources of one component of an application: a web application (component type
     * "webapp" or "url": its context path) or an EJB module ("ejb": its module).
     */
    public static SearchHelper getComponentSearchHelper(String componentName, String componentType,
            String applicationName) {
        if (componentName == null || componentType == null || applicationName == null) {
            throw new IllegalArgumentException("Component name, type and application must be given");
        }
        Map<String, String> required = new LinkedHashMap<String, String>();
        required.put("application", applicationName);
        // Locale.ROOT keeps the lowercasing independent of the default locale.
        String type = componentType.trim().toLowerCase(java.util.Locale.ROOT);
        if (type.equals("webapp") || type.equals("url") || type.equals("<url>")) {
            required.put("contextPath", componentName);
            return new SearchHelper("type=<url>, *", required, -1);
        }
        if (type.equals("ejb") || type.equals("<ejb>")) {
            required.put("module", componentName);
            return new SearchHelper("type=<ejb>, *", required, -1);
        }
        throw new IllegalArgumentException("Unknown component type: " + componentType);
    }

    /** The resources one level below this one. */
    public static SearchHelper getChildSearchHelper(String resourceId) {
        Map<String, String> map = getMapFromResourceId(resourceId);
        if (map == null) {
            throw new IllegalArgumentException("Not a resource id: " + resourceId);
        }
        // The parent's key values are all required, and the key count is one more than the
        // parent's. A three-key id thus accepts four-key ids below it.
        return new SearchHelper(escapeSearchChars(resourceId) + ", *", map, map.size() + 1);
    }

    /**
     * The resources that differ from this one only in their action (key "action" or
     * "httpMethod"); null if the resource has no action.
     */
    public static SearchHelper getRepeatingActionsSearchHelper(String resourceId) {
        Map<String, String> map = getMapFromResourceId(resourceId);
        if (map == null) {
            throw new IllegalArgumentException("Not a resource id: " + resourceId);
        }
        // "action" wins when an id has both keys.
        String actionKey = map.containsKey("action") ? "action" : map.containsKey("httpMethod") ? "httpMethod" : null;
        if (actionKey == null) {
            return null;
        }
        StringBuilder filter = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            filter.append(filter.length() > 0 ? ", " : "").append(e.getKey()).append('=');
            // Each value is escaped again for the filter, and only the action becomes '*'.
            // "type=<ejb>, module=m, action=x" gives "type=<ejb>, module=m, action=*".
            filter.append(e.getKey().equals(actionKey) ? "*" : escapeSearchChars(e.getValue()));
        }
        Map<String, String> required = new LinkedHashMap<String, String>(map);
        // A null action value lets accept pass any action. The key count rules out ids with extra
        // keys.
        required.put(actionKey, null);
        return new SearchHelper(filter.toString(), required, map.size());
    }

    /**
     * The resource of an id, whose parent is the id without its last key (and, where only the
     * application is left, the application's resource); null for no id (the global scope).
     */
    public static Resource getScopedResource(final String resourceId) {
        // Null or empty is the global scope, not an error.
        if (resourceId == null || resourceId.length() == 0) {
            return null;
        }
        final Map<String, String> map = getMapFromResourceId(resourceId);
        if (map == null) {
            throw new IllegalArgumentException("Not a resource id: " + resourceId);
        }
        return new Resource() {
            public String getType() {
                return map.get("type");
            }

            public String[] getKeys() {
                return map.keySet().toArray(new String[0]);
            }

            public Resource getParentResource() {
                java.util.List<String> parts = split(resourceId);
                // An id with only its type has no parent.
                if (parts.size() <= 1) {
                    return null;
                }
                parts.remove(parts.size() - 1);
                // "type=<url>, application=a, contextPath=/c" has the parent "type=<app>,
                // application=a". That parent's own parent is "type=<app>".
                if (parts.size() == 2 && parts.get(1).startsWith("application=") && !parts.get(0).equals("type=<app>")) {
                    parts.set(0, "type=<app>");
                }
                // The parent is worked out again from the id text on each call.
                return getScopedResource(String.join(", ", parts));
            }

            public String toString() {
                return resourceId;
            }
        };
    }
}
