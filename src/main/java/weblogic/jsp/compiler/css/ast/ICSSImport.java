/*
 * An @import node: the imported location and its media types.
 */
package weblogic.jsp.compiler.css.ast;

import java.util.List;

/**
 * "@import url media-types".
 */
public interface ICSSImport extends ICSSAstNode
{
  String getImport();

  List getMediaTypes();
}
