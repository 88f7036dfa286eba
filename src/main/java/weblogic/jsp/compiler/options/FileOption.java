/*
 * Option whose value is an IFile, reported as the IFILE data type, with no constraints and a
 * read-only flag fixed at construction.
 */
package weblogic.jsp.compiler.options;

import weblogic.jsp.wlw.filesystem.IFile;

public class FileOption implements  IOption {
  
  private final String    _name;
  private IFile           _file;
  private final boolean   _readOnly;
  
  public FileOption(String name,IFile file) {
    this(name, file, false);
  }
  
  public FileOption(String name, IFile file, boolean readOnly) {
    _name = name;
    _file = file;
    _readOnly = readOnly;    
  }
  
  public String getName() {
    return _name;
  }

  public IFile getValue() {
    return _file;
  }

  /**
   * A read-only option rejects every change with IllegalStateException. Otherwise any IFile,
   * including null, is stored after the cast.
   */
  public void setValue(Object value) throws InvalidOptionValueException {
    if (_readOnly) {
      throw new IllegalStateException("This option is read-only"); // $NON-NLS-1$
    }

    _file = (IFile)value;
  }

  public DataType getDataType() {
    return IOption.DataType.IFILE;
  }

  public Object getConstraints() {
    return null;
  }

  public boolean isReadOnly() {
    return _readOnly;
  }

  /**
   * The copy holds the same IFile reference; only the option wrapper is new.
   */
  public FileOption cloneOption() {
    return new FileOption(_name, _file, _readOnly);
  }
}
