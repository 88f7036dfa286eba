package weblogic.jsp.internal.jsp;

/**
 * Whether resolving a tag handler's methods failed, and the class whose absence made it fail.
 */
public class QueryClassMethodResult
{
  private final boolean _exception;
  private final String _dependentClass;
  private java.beans.BeanInfo _beanInfo;
  /**
   * Kept apart from the bean info, which can still be null after introspection has been tried.
   */
  private boolean _beanInfoVisited;

  public QueryClassMethodResult(boolean exception, String dependentClass)
  {
    _exception = exception;
    _dependentClass = dependentClass;
  }

  public boolean hasException()
  {
    return _exception;
  }

  public String getDependentClass()
  {
    return _dependentClass;
  }

  /** The handler's bean info, once introspected. */
  public java.beans.BeanInfo getBeanInfo()
  {
    return _beanInfo;
  }

  public void setBeanInfo(java.beans.BeanInfo beanInfo)
  {
    _beanInfo = beanInfo;
  }

  public boolean getBeanInfoVisited()
  {
    return _beanInfoVisited;
  }

  public void setBeanInfoVisited(boolean visited)
  {
    _beanInfoVisited = visited;
  }
}
