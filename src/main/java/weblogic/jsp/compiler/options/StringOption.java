/*
 * Named string option with no constraints, reported as STRING, whose value can be changed unless
 * it was built read-only.
 */
package weblogic.jsp.compiler.options;

public class StringOption implements IOption {
  
    protected final String  _name;
    protected String        _value;
    private final boolean   _readOnly;
    
    public StringOption(String name,String value) {      
      this(name, value, false);
    }
    
    public StringOption(String name,String value, boolean readOnly) {
     _name = name;
     _value = value;
     _readOnly = readOnly;    
    }
    
    public String getName() {
     return _name; 
    }
    
    public String getValue() { 
      return _value; 
    }
    
    public boolean isReadOnly() {
      return _readOnly;
    }
    /**
     * Any String, including null, is stored, while a value that is not a String fails the cast
     * with ClassCastException.
     */
    public void setValue(Object newValue) throws InvalidOptionValueException {
      if (_readOnly) {
        throw new IllegalStateException("This option is read-only"); // $NON-NLS-1$
      }

      _value = (String)newValue;
    }
    
    public DataType getDataType() {
      return IOption.DataType.STRING;
    }
    
    public Object getConstraints() {
      return  null;
    }
    /**
     * Strings are immutable, so sharing _value leaves the copy independent; only later setValue
     * calls make the two differ.
     */
    public StringOption cloneOption() {
      return new StringOption(_name, _value, _readOnly);
    }
     
    
}
