/*
 * Integer option with an optional inclusive range, held as a two-element array of minimum and
 * maximum. setValue accepts an Integer or a decimal string, parses a string, checks the range and
 * then stores the Integer. The range constructor passes its starting value through the same check.
 * Clones of ranged options share the range array, which nothing here changes after construction.
 */
package weblogic.jsp.compiler.options;

public class IntegerOption implements IOption {
  
    protected String      _name;
    protected Integer    _value;
    /**
     * Either null, meaning no range, or {min, max} with both bounds inclusive.
     */
    protected Integer[]   _constraints;
    private final boolean _readOnly;
    
    public IntegerOption(String name, int value) {
      this(name, value, false);
    }
    public IntegerOption(String name, int value, boolean readOnly) {
     _name = name;
     _value = new Integer(value);
     _constraints = null;
     _readOnly = readOnly;
    }

    /**
     * setValue runs while _readOnly still holds its default of false, so the range check applies
     * even to read-only options. An out-of-range starting value is rethrown as
     * IllegalArgumentException.
     */
    public IntegerOption(String name, int value, int min, int max, boolean readOnly) {
      _name = name;
      _constraints = new Integer[2];
      _constraints[0] = new Integer(min);
      _constraints[1] = new Integer(max);

      try {
        setValue(new Integer(value));
      } catch (InvalidOptionValueException e) {
        throw new IllegalArgumentException(e.getMessage());
      }
     _readOnly = readOnly;
    }

    public IntegerOption(String name, int value, int min, int max) {
      this(name, value, min, max, false);
    }
    
    /**
     * Used by cloneOption to reuse the given Integer and range array as they are, without checking
     * the value again.
     */
    protected IntegerOption(
      String name, 
      Integer value,
      Integer[] constraints,
      boolean   readOnly) {
      _name = name;
      _name.intern();
      _value = value;
      _constraints = constraints;     
      _readOnly = readOnly;
    }

    
    public boolean isReadOnly() {
      return _readOnly;
    }
    
    public String getName() {
      return _name;
    }

    public Object getValue() {
      return _value; 
    }

    public IOption.DataType getDataType() {
      return IOption.DataType.INTEGER;
    }    
    
    /**
     * Returns a copy, so callers cannot change the range this option enforces.
     */
    public Object getConstraints() {
      if (_constraints == null) {
        return null;
      }
      Integer[] constraints = new Integer[_constraints.length];
      System.arraycopy(_constraints, 0, constraints, 0, constraints.length);
      return constraints;
    }
    
    
    public void setValue(Object newValue) throws InvalidOptionValueException {
      if (_readOnly) {
        throw new IllegalStateException("This option is read-only");
      }
      // A string is parsed with Integer.valueOf, so "42" becomes 42, while "4.2" or "" is reported
      // as InvalidOptionValueException.
      if (newValue instanceof String) {
        try {
          Integer i = Integer.valueOf((String) newValue);
          newValue = i;
        } catch (NumberFormatException e) {
          throw new InvalidOptionValueException(
            "Option "         +
            _name             +
            " may not set its value to \"" +
            newValue          +
            "\".  The value must be an integer."); // $NON-NLS-1$
        }
      }

      // With range {1, 10}, the value 10 is accepted and 11 is rejected, because both bounds are
      // inclusive.
      if (_constraints != null) {
        int min = _constraints[0].intValue();
        int max = _constraints[1].intValue();
        int val = ((Integer) newValue).intValue();
        if (val < min || val > max) {
          throw new InvalidOptionValueException(
            "Option "                       +
            _name                           +
            " may not set its value to "    +
            newValue                        +
            ".  The value must be between " +
            min                             +
            " and "                         +
            max                             +
            " inclusively."); // $NON-NLS-1$
        }
      }
      assert ((newValue) != null);
      _value = ((Integer) newValue);
      
    }  
    
    /**
     * Ranged options go through the protected constructor so the range array is reused; unranged
     * options are rebuilt from the int value.
     */
    public IntegerOption cloneOption() {
      if (_constraints == null) {
        return new IntegerOption(_name, _value.intValue(), _readOnly);
      } else {
        return new IntegerOption(_name, _value, _constraints, _readOnly);
      }
    }
    
}
