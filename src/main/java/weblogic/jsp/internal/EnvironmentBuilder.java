package weblogic.jsp.internal;

import weblogic.jsp.compiler.ICPL;

/**
 * Base of the environments a source file hands to its language's analyzer: holds the CPL.
 */
public abstract class EnvironmentBuilder
{
  /**
   * Set once at construction; getCPL exposes it as ICPL.
   */
  protected final CPL _cpl;

  protected EnvironmentBuilder(CPL cpl)
  {
    _cpl = cpl;
  }

  public ICPL getCPL()
  {
    return _cpl;
  }

  public abstract String getDetectedEncoding();

  public abstract java.util.Map getBuildProperties();
}
