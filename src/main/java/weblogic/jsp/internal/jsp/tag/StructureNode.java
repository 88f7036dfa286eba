package weblogic.jsp.internal.jsp.tag;

import weblogic.jsp.compiler.IToken;

/**
 * The object a structure node made for part of an attribute (its value) stands for: the token
 * of that part.
 */
class StructureNode
{
  final IToken _token;

  StructureNode(IToken token)
  {
    _token = token;
  }

  public IToken getToken()
  {
    return _token;
  }

  public String toString()
  {
    // A node with no token prints as the empty string.
    return _token == null ? "" : _token.getLexeme();
  }
}
