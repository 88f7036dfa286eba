package weblogic.jsp.compiler.options;

/**
 * A value an option does not allow.
 */
public class InvalidOptionValueException extends Exception
{
  /**
   * A checked exception, so every caller of IOption.setValue must handle a refused value.
   */
  public InvalidOptionValueException(String message)
  {
    super(message);
  }
}
