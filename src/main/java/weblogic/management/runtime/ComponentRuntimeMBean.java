package weblogic.management.runtime;

/** The runtime view of one module of a deployed application. */
public interface ComponentRuntimeMBean {
  /**
   * The id of the module within its application.
   */
  String getModuleId();
}
