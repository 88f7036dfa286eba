/*
 * Stand-in for the realm host's management layer: "bean-info INTERFACE" asks the bean info
 * factories for the bean info class of a bean interface, loads it and prints the attributes
 * (description, default, legal values) and operations its descriptors give.
 */
package weblogic.security.realmhost;

import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import weblogic.management.configuration.BeanInfoFactory;
import weblogic.management.security.WLS_SECURITY_PROVIDERSBeanInfoFactory;
import weblogic.utils.codegen.ImplementationFactory;
import weblogic.utils.codegen.RoleInfoImplementationFactory;

public class BeanInfoCommand implements RealmCommand {

    /** The factories the management layer asks, in order. */
    static final ImplementationFactory[] FACTORIES = {
        WLS_SECURITY_PROVIDERSBeanInfoFactory.getInstance(), BeanInfoFactory.getInstance()
    };

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        if (args.length != 1) {
            out.println("usage: bean-info INTERFACE");
            return 2;
        }
        for (ImplementationFactory factory : FACTORIES) {
            String beanInfoClass = factory.getImplementationClassName(args[0]);
            if (beanInfoClass == null) {
                continue;
            }
            out.println("Bean info: " + beanInfoClass + " (from " + factory.getClass().getName()
                    + ", timestamp " + ((RoleInfoImplementationFactory) factory).getRoleInfoImplementationFactoryTimestamp() + ")");
            BeanInfo info;
            try {
                info = (BeanInfo) Class.forName(beanInfoClass).getConstructor(boolean.class, String.class)
                        .newInstance(false, null);
            } catch (ClassNotFoundException e) {
                out.println("The bean info class is not in the build: " + beanInfoClass);
                return 1;
            }
            out.println("Bean: " + info.getBeanDescriptor().getBeanClass().getName());
            out.println("Attributes:");
            for (PropertyDescriptor p : info.getPropertyDescriptors()) {
                out.println("  " + p.getName() + " (" + p.getPropertyType().getSimpleName()
                        + (p.getWriteMethod() == null ? ", read-only" : "") + ")" + values(p));
            }
            out.println("Operations:");
            for (MethodDescriptor m : info.getMethodDescriptors()) {
                String[] params = new String[m.getMethod().getParameterCount()];
                for (int i = 0; i < params.length; i++) {
                    params[i] = m.getMethod().getParameterTypes()[i].getSimpleName()
                            + (m.getParameterDescriptors() != null ? " " + m.getParameterDescriptors()[i].getName() : "");
                }
                out.println("  " + m.getMethod().getReturnType().getSimpleName() + " " + m.getName()
                        + "(" + String.join(", ", params) + ")");
            }
            return 0;
        }
        out.println("No bean info for " + args[0]);
        return 1;
    }

    /** The default and legal values of an attribute, and its description. */
    private static String values(FeatureDescriptor p) {
        StringBuilder s = new StringBuilder();
        for (String name : Collections.list(p.attributeNames())) {
            if (name.equals("default") || name.startsWith("legal")) {
                Object v = p.getValue(name);
                s.append(' ').append(name).append('=')
                        .append(v instanceof Object[] ? Arrays.toString((Object[]) v) : String.valueOf(v));
            }
        }
        Object description = p.getValue("description");
        if (description != null && description.toString().trim().length() > 0) {
            s.append("\n      ").append(description.toString().trim().replaceAll("\\s+", " "));
        }
        return s.toString();
    }
}
