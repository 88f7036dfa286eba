package weblogic.jsp.internal.jsp.el21;

/**
 * Checks a parsed EL expression beyond its syntax.
 */
public abstract class ELChecker
{
  /**
   * What is reported, and how, is up to each subclass.
   */
  public abstract void check();
}
