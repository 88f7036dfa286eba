package weblogic.utils.codegen;

/**
 * An implementation factory whose interfaces carry role info, stamped with the time it was made.
 */
public interface RoleInfoImplementationFactory extends ImplementationFactory {

    /** The interface names that carry role info. */
    String[] getInterfacesWithRoleInfo();

    /** The factory's timestamp (read from the resource shipped beside it). */
    String getRoleInfoImplementationFactoryTimestamp();
}
