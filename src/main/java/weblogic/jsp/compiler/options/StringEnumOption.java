/*
 * Option whose value must equal one of a fixed list of strings, reported as STRING_SET. The
 * constructor checks the choices under assertions and sets the starting value through setValue, so
 * a starting value outside the list becomes IllegalArgumentException. The option is never
 * read-only.
 */
package weblogic.jsp.compiler.options;

public  class StringEnumOption implements IOption {
  
    protected  String     _name;
    protected  String     _value;
    protected  String[ ]  _choices;

    public StringEnumOption(String name, String value, String[ ] choices) {
      _name = name;
      _choices = choices;
      assert (validChoices());
                  
      try {
        setValue(value);
      } catch (InvalidOptionValueException e) {
        throw new IllegalArgumentException(e.getMessage());
      }
    }

    public boolean isReadOnly() {
      return false;
    }
    
    /**
     * Returns false for a null or empty list, which makes the constructor's assertion fail; a null
     * entry fails the inner assertion.
     */
    protected boolean validChoices() { 
      if (_choices == null || _choices.length == 0) { return false; }
      for (int i=0; i < _choices.length; i++) {
        assert (_choices[i] != null) : 
               "Choice #" + i + " of option " + _name + " is null.";
      }
      return true;
    }
    
    public String getName() {
      return _name;
    }

    public Object getValue() {
      return _value;
    }

    public DataType getDataType() {
      return IOption.DataType.STRING_SET;
    }
    
    public Object getConstraints() {
      if (_choices == null) {
        return null;
      }
      String[] choices = new String[_choices.length];
      System.arraycopy(_choices, 0, choices, 0, choices.length);
      return choices;
    }
    
    
    /**
     * Each choice is compared with equals, so a value that is not a String never matches, and the
     * value stored is the list's own instance of the choice. If the loop ends without a match, i
     * equals the number of choices and the change is rejected.
     */
    public void setValue(Object newValue) throws InvalidOptionValueException {
      int i;
      for (i=0; i < _choices.length; i++) {
        if (_choices[i].equals(newValue)) {
          _value = _choices[i];
          break;
        }
      }
      if (i == _choices.length) {
        throw new InvalidOptionValueException(
          "Option "                       +
          _name                           +
          " may not set its value to "    +
          newValue                        +
          ".");
      }
    }
    /**
     * The copy shares the choices array and checks the current value again through the
     * constructor.
     */
    public StringEnumOption cloneOption() {
      return new StringEnumOption(_name, _value, _choices);
    }
    
    
}
