/*
 * Pairs an optional qualifier with a name as an IQualifiedName, so hashing, equality and printing
 * all treat a null qualifier as no prefix.
 */
package weblogic.jsp.languages.jsp.transition;

import weblogic.jsp.languages.jsptransition.schema.IQualifiedName;

public class JspQualifiedName implements IQualifiedName
{
  private String qual;
  private String name;


  public JspQualifiedName( String qual, String name ) {
    this.qual = qual;
    this.name = name;
  }


  @Override
  public int hashCode() {
    if( qual != null ) {
      // Both hashes are XORed; name is dereferenced here and in equals without a null check, so it
      // must be non-null.
      return qual.hashCode() ^ name.hashCode();
    } else {
      return name.hashCode();
    }
  }


  @Override
  public boolean equals( Object o ) {
    if( o == null ) return false;
    // Any IQualifiedName implementation can compare equal, not only this class, when its name and
    // qualifier match.
    if( !( o instanceof IQualifiedName ) ) return false;

    IQualifiedName qn = (IQualifiedName) o;

    if( !this.name.equals( qn.getName() ) ) return false;
    if( this.qual == null ) {
      if( qn.getQualifier() != null ) return false;
      else return true;
    }
    return this.qual.equals( qn.getQualifier() );
  }


  @Override
  public String getQualifier() {
    return qual;
  }


  @Override
  public String getName() {
    return name;
  }


  @Override
  public String toString() {
    // Qualifier "c" with name "out" prints as c:out; a null qualifier prints just out.
    if( qual != null ) return qual + ":" + name;
    else return name;
  }
}
