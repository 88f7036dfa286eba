/*
 * Holds one token stream's parse: the root node that the parser sets, and a diagnostics list bound
 * to the stream's language and line info. setRoot works only until setReadOnly freezes the tree.
 * After that, getDiagnosticList hands back either the parse list itself or a freshly merged list.
 */
package weblogic.jsp.internal;

import weblogic.jsp.compiler.AstNode;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.IAstNode;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.ITokenStream;

/**
 * The AST of a token stream: the root the analyzer's parser sets and the parse diagnostics.
 */
public class Ast implements IAst
{
  private final ITokenStream _tokenStream;
  private final ILineInfo _lineInfo;
  private final DiagnosticList _diagnostics;
  private IAstNode _root;
  private boolean _readOnly;

  public Ast(ITokenStream tokenStream, ILineInfo lineInfo)
  {
    _tokenStream = tokenStream;
    _lineInfo = lineInfo;
    _diagnostics = new DiagnosticList(tokenStream.getLanguage(), lineInfo);
  }

  public ITokenStream getTokenStream() { return _tokenStream; }

  public ILanguage getLanguage() { return _tokenStream.getLanguage(); }

  public IAstNode getRoot() { return _root; }

  public void setRoot(IAstNode root)
  {
    // Once frozen, the root can no longer be swapped, so any reader holding the AST keeps seeing
    // the same tree.
    if (_readOnly) {
      throw new IllegalStateException("AST is read only");
    }
    _root = root;
  }

  public DiagnosticList getDiagnosticList(boolean includeLexical)
  {
    if (!includeLexical) {
      return _diagnostics;
    }
    // A new list is built on each call, with the lexer's diagnostics first and then the parse
    // diagnostics; adding to it never changes _diagnostics.
    DiagnosticList all = new DiagnosticList(getLanguage(), _lineInfo);
    all.add(_tokenStream.getDiagnosticList());
    all.add(_diagnostics);
    if (_readOnly) {
      all.setReadOnly();
    }
    return all;
  }

  /** Freezes the tree and the diagnostics. */
  public void setReadOnly()
  {
    // Repeated calls return here, so the root is marked and the diagnostics frozen only once.
    if (_readOnly) {
      return;
    }
    _readOnly = true;
    // A root that is not an AstNode is left unmarked; only the diagnostics get frozen.
    if (_root instanceof AstNode) {
      ((AstNode) _root).markAsReadOnly();
    }
    _diagnostics.setReadOnly();
  }
}
