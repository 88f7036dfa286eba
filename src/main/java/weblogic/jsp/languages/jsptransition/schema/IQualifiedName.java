package weblogic.jsp.languages.jsptransition.schema;

/**
 * A name with a qualifier (a tag library prefix): "qualifier:name".
 */
public interface IQualifiedName
{
  /**
   * The prefix, the part before the colon in "qualifier:name".
   */
  String getQualifier();

  String getName();
}
