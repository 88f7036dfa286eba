package weblogic.jsp.internal.jsp;

/**
 * Whether resolving a tag handler's methods failed, and the class whose absence made it fail.
 */
public class QueryClassMethodResult
{
  private final boolean _exception;
  private final String _dependentClass;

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
}
