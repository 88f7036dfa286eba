package weblogic.jsp.compiler;

/**
 * A feature that a CPL creates from the class a Javelin registered for it; it is handed its CPL.
 */
public interface ICPLFeature
{
  /**
   * Called with the CPL that created the feature, so the feature can reach that CPL's paths and
   * files.
   */
  void setCPL(ICPL cpl);
}
