/*
 * A named boolean option for the options framework that can be made read-only. It reports the
 * BOOLEAN data type, has no constraints, and can copy itself through cloneOption.
 */
package weblogic.jsp.compiler.options;

public class BooleanOption implements IOption {
  
  protected String       _name;
  protected Boolean      _value;
  private final boolean  _readOnly;
  
  public BooleanOption(String name, boolean value) {
    this(name,value,false);
  }
  public BooleanOption(String name, boolean value, boolean readOnly) {    
    _name = name;
    _value = value;
    _readOnly = readOnly;
  }

  public String getName() {
    return _name;
  }

  public boolean isReadOnly() {
    return _readOnly;
  }
  
  public Boolean getValue() {
    return _value;
  }

  public IOption.DataType getDataType() { 
    return IOption.DataType.BOOLEAN;
  }
  
  public Object getConstraints() { 
    return null;
  }   
  
  /**
   * The read-only check runs before the cast, so a read-only option throws IllegalStateException
   * even for a wrong value. A value that is not a Boolean fails with ClassCastException, not
   * InvalidOptionValueException.
   */
  public void setValue(Object newValue) throws InvalidOptionValueException {
    if (_readOnly) {
      throw new IllegalStateException("This option is read-only"); // $NON-NLS-1$
    }
    
    _value =  (Boolean) newValue;
  }  

  /**
   * Builds a separate option with the same name, value and read-only flag, so later setValue calls
   * on one copy leave the other unchanged.
   */
  public BooleanOption cloneOption() {
    return new BooleanOption(_name, _value.booleanValue(), _readOnly);
  }
    
  
}
