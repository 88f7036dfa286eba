package weblogic.jsp.wlw.lang;

/**
 * Names the kind of a node of a document's structure (element, attribute, ruleset, ...).
 * Each kind is one instance, so kinds compare by identity.
 */
public final class StructureCode
{
  private final String _name;

  public StructureCode(String name)
  {
    // There is no equals override, so two codes with the same name are still different kinds.
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public String toString()
  {
    return _name;
  }
}
