package weblogic.jsp.compiler.options;

/**
 * A named, typed option of a language (a formatting or compiler setting).
 */
public interface IOption
{
  /** The type of an option's value. */
  enum DataType
  {
    BOOLEAN, INTEGER, INTEGER_SET, DOUBLE, STRING, STRING_SET, IFILE
  }

  String getName();

  Object getValue();

  /** Sets the value; a value outside the constraints throws InvalidOptionValueException. */
  void setValue(Object newValue) throws InvalidOptionValueException;

  DataType getDataType();

  /** The allowed values or range, or null. */
  Object getConstraints();

  boolean isReadOnly();

  IOption cloneOption();
}
