/*
 * Builds one SchemaTypeSystem when this class is initialized, by reflectively calling the XMLBeans
 * SchemaTypeSystemImpl constructor that takes a Class and passing it this holder class. The
 * holderClass and classClass fields cache Class lookups made through loadClass, filled the first
 * time each is needed.
 */
package schemaorg_apache_xmlbeans.system.cloud_integrator_sp;

import org.apache.xmlbeans.SchemaTypeSystem;

public class TypeSystemHolder
{

    
    private TypeSystemHolder () { }

    
    /**
     * A RuntimeException thrown by loadTypeSystem here escapes the static initializer, so it
     * surfaces as an error initializing this class.
     */
    public static final SchemaTypeSystem typeSystem = loadTypeSystem();
    // Instantiates the compiled schema type system reflectively, using this holder's class loader.
    private static final SchemaTypeSystem loadTypeSystem() {
        try {
            // The class loader handed to Class.forName and the constructor argument both come from
            // this holder class, and each conditional assigns the cached field on first use.
            return (SchemaTypeSystem)Class.forName("org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl", true, (holderClass == null ? (holderClass = loadClass("schemaorg_apache_xmlbeans.system.cloud_integrator_sp.TypeSystemHolder")) : holderClass).getClassLoader()).getConstructor(new Class[] {
                classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass
            }).newInstance(new Object[] {
                holderClass == null ? (holderClass = loadClass("schemaorg_apache_xmlbeans.system.cloud_integrator_sp.TypeSystemHolder")) : holderClass
            });
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException("Cannot load org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl: make sure xmlbeans.jar is on the classpath.", e);
        }
        catch (Exception e) {
            // Any other reflection failure, such as a missing Class constructor or an exception
            // thrown inside it, is wrapped with its description.
            throw new RuntimeException("Could not instantiate SchemaTypeSystemImpl (" + e.toString() + "): is the version of xmlbeans.jar correct?", e);
        }
    }

    
    /**
     * Null until the ternaries in loadTypeSystem fill it through loadClass.
     */
    static Class holderClass;

    
    static Class classClass;

    
    // Resolves a class by name, turning a missing class into a NoClassDefFoundError.
    static Class loadClass(String name) {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // initCause attaches the ClassNotFoundException and returns Throwable, so the cast
            // restores the NoClassDefFoundError type for the throw.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
