package weblogic.security.providers.utils;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import weblogic.security.service.AdminResource;
import weblogic.security.service.ControlResource;
import weblogic.security.service.EJBResource;
import weblogic.security.service.JDBCResource;
import weblogic.security.service.JMSResource;
import weblogic.security.service.JMXResource;
import weblogic.security.service.JNDIResource;
import weblogic.security.service.RemoteResource;
import weblogic.security.service.ServerResource;
import weblogic.security.service.URLResource;
import weblogic.security.service.WebServiceResource;
import weblogic.security.service.WorkContextResource;
import weblogic.security.spi.Resource;

/**
 * Resource ids as the XACML providers read them: the parts of an id (its type under
 * "ResourceType"), the key names of each resource type and the key of its action, which repeats
 * for one resource.
 */
public final class ResourceUtils {
    private static final Class[] CLASSES = {AdminResource.class, ControlResource.class, EJBResource.class,
        JDBCResource.class, JMSResource.class, JMXResource.class, JNDIResource.class, RemoteResource.class,
        ServerResource.class, URLResource.class, WebServiceResource.class, WorkContextResource.class};
    /**
     * Parallel to CLASSES: entry i is the action key of CLASSES[i], e.g. URLResource uses
     * "httpMethod"; reorder both together.
     */
    private static final String[] ACTION_KEYS = {"action", "method", "method", "action", "action", "operation",
        "action", "method", "action", "httpMethod", "method", "action"};

    private ResourceUtils() {
    }

    /** The keys and values of a resource id; the type as "ResourceType". Null if not a resource id. */
    public static Map<String, String> getMapFromResourceId(String resourceId) {
        // A null result means the text is not a resource id and is passed on as null.
        Map<String, String> m = weblogic.security.utils.ResourceUtils.getMapFromResourceId(resourceId);
        if (m == null) {
            return null;
        }
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : m.entrySet()) {
            // Only "type" is renamed; the other keys keep their names and their order.
            r.put(e.getKey().equals("type") ? "ResourceType" : e.getKey(), e.getValue());
        }
        return r;
    }

    /** The key names of a resource type ("<url>"...) and the index of its action key; null for an unknown type. */
    public static ResourceIdInfo getResourceIdInfo(String type) {
        for (int i = 0; i < CLASSES.length; i++) {
            // A throwaway instance is built with the first public constructor and all arguments
            // null, only to ask its type and keys.
            Constructor c = CLASSES[i].getConstructors()[0];
            try {
                Resource r = (Resource) c.newInstance(new Object[c.getParameterTypes().length]);
                // Types match exactly and by case; a null type matches none and yields null.
                if (r.getType().equals(type)) {
                    String[] keys = r.getKeys();
                    // indexOf gives -1 when the action key is not among the type's keys.
                    return new ResourceIdInfo(type, keys, Arrays.asList(keys).indexOf(ACTION_KEYS[i]));
                }
            } catch (ReflectiveOperationException e) {
                // A failed reflective call is rethrown unchecked, with the cause kept.
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    public static String escapeSearchChars(String text) {
        // Delegates to weblogic.security.utils.ResourceUtils.
        return weblogic.security.utils.ResourceUtils.escapeSearchChars(text);
    }

    public static Resource getScopedResource(String resourceId) {
        // Delegates to weblogic.security.utils.ResourceUtils.
        return weblogic.security.utils.ResourceUtils.getScopedResource(resourceId);
    }
}
