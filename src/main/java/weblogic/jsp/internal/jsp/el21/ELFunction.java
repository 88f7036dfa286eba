/*
 * Records one prefix:name function call in an EL expression, with the resolved function info
 * attached later through the setter. Equality and hashing use the prefix and local name only.
 */
package weblogic.jsp.internal.jsp.el21;

import weblogic.jsp.internal.jsp.tag.FunctionInfoEx;

/**
 * A call of a tag library function, prefix:name(...), found in an EL expression.
 */
public class ELFunction
{
  private final String _prefix;
  private final String _localName;
  private FunctionInfoEx _info;

  public ELFunction(String prefix, String localName)
  {
    // A missing prefix becomes the empty string, so equals and hashCode can use it without a null
    // check.
    _prefix = prefix == null ? "" : prefix;
    _localName = localName;
  }

  public String getPrefix() { return _prefix; }

  public String getLocalName() { return _localName; }

  public FunctionInfoEx getFunctionInfo() { return _info; }

  public void setFunctionInfo(FunctionInfoEx info) { _info = info; }

  public boolean equals(Object o)
  {
    return o instanceof ELFunction && ((ELFunction) o)._prefix.equals(_prefix)
      && ((ELFunction) o)._localName.equals(_localName);
  }

  public int hashCode()
  {
    return _prefix.hashCode() * 31 + _localName.hashCode();
  }
}
