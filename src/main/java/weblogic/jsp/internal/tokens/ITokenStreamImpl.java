package weblogic.jsp.internal.tokens;

import java.util.Iterator;

/**
 * Storage of the tokens of a stream, in offsets relative to the stream's start; streamOffset
 * turns them into absolute ones for the Token objects handed out.
 */
public interface ITokenStreamImpl
{
  int getSize();

  int getTokenCount();

  /**
   * Appends at the end, while insert and delete take a relative offset.
   */
  void addLast(TokenImpl ti);

  void insert(int offset, TokenImpl ti);

  TokenImpl delete(int offset);

  Token getTokenAtOffset(int offset, int streamOffset);

  TokenImpl getTokenImplAtOffset(int offset);

  Token getLastToken(int streamOffset);

  Iterator getTokenImplIterator(int offset);

  Iterator getTokenIterator(int offset, int streamOffset);

  void replaceToken(int offset, TokenImpl newToken);

  void setReadOnly();

  boolean isReadOnly();
}
