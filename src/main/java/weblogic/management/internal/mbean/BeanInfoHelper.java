package weblogic.management.internal.mbean;

import java.lang.reflect.Method;

/**
 * Helpers the generated bean infos call while building their descriptors.
 */
public final class BeanInfoHelper {

    private BeanInfoHelper() {
    }

    /**
     * The key a method descriptor is stored under: the method name with its parameter type names,
     * e.g. "listAliases(java.lang.String,int)", so overloads get distinct keys.
     */
    public static String buildMethodKey(Method method) {
        // getTypeName writes arrays as "java.lang.String[]". "find(String[], int)" keys as
        // "find(java.lang.String[],int)".
        StringBuilder key = new StringBuilder(method.getName()).append('(');
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                key.append(',');
            }
            key.append(types[i].getTypeName());
        }
        return key.append(')').toString();
    }

    /** A default value of a String[] attribute. */
    public static String[] stringArray(String... values) {
        // The varargs array itself is returned. With no values it is an empty array.
        return values;
    }
}
