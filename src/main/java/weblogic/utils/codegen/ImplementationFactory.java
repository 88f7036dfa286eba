package weblogic.utils.codegen;

/**
 * Names the generated implementation class (e.g. the bean info) of each interface a factory knows.
 */
public interface ImplementationFactory {

    /** The implementation class name for the interface, or null when the factory does not know it. */
    String getImplementationClassName(String interfaceName);

    /** Every interface name the factory knows. */
    String[] getInterfaces();
}
