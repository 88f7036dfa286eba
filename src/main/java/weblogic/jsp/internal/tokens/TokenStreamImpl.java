/*
 * Keeps the tokens of one language over a text buffer, together with the buffer's line information
 * and a diagnostic list built on that line information. Token storage is delegated to an
 * ITokenStreamImpl that starts as an array-backed TokenStreamList. When that storage refuses an
 * insert or delete with UnsupportedOperationException, it is rebuilt as a TokenStreamTree and the
 * call is retried, so later edits go to the tree. Marking the stream read-only locks both the
 * storage and the diagnostic list.
 */
package weblogic.jsp.internal.tokens;

import java.util.Iterator;
import java.util.List;

import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.compiler.IToken;
import weblogic.jsp.compiler.ITokenStream;
import weblogic.jsp.internal.text.LineInfo;

class TokenStreamImpl 
{

  private final ILanguage _lang;
  private final ITextBuffer _buffer;
  private final ILineInfo _lineInfo;
  private final DiagnosticList _diagnosticList;
  /**
   * Not final, because insert and delete swap it for a tree copy the first time the current
   * storage refuses an edit.
   */
  private ITokenStreamImpl _impl;
  /**
   * Returned by getOffsetInToken. The two-argument constructor sets it to 0.
   */
  private final int _start;

  public TokenStreamImpl(ILanguage lang, ITextBuffer buffer) {
      this(lang, buffer, 0, new LineInfo(buffer));
  }

  public TokenStreamImpl(ILanguage lang, ITextBuffer buffer, int start, ILineInfo lineInfo) {
      assert lineInfo != null;
      _lang = lang;
      _buffer = buffer;
      _start = start;
      _impl = new TokenStreamList();
      _lineInfo = lineInfo;
      _diagnosticList = new DiagnosticList(lang, lineInfo);
  }

  /**
   * Copies another stream's tokens into storage of the same kind for a new buffer. Line
   * information and the diagnostic list are built fresh from that buffer, so earlier diagnostics
   * are not carried over.
   */
  public TokenStreamImpl(TokenStreamImpl other, ITextBuffer buffer) {
      assert other._lineInfo != null;
      _lang = other._lang;
      _start = other._start;
      _lineInfo = new LineInfo(buffer);
      _impl = copyImpl(other._impl, false);
      _buffer = buffer;
      _diagnosticList = new DiagnosticList(_lang, _lineInfo);
  }

  /**
   * With changeImpl false the copy keeps the storage kind. With it true the old storage must be a
   * TokenStreamList, and it is rebuilt as a TokenStreamTree.
   */
  private ITokenStreamImpl copyImpl(ITokenStreamImpl old, boolean changeImpl) {
      if (!changeImpl) {
          
          if (old instanceof TokenStreamList) {
              return new TokenStreamList((TokenStreamList)old);
          }
          else {
              return new TokenStreamTree((TokenStreamTree)old);
          }
      }
      else {
          return new TokenStreamTree((TokenStreamList)old);
      }
  }
  
  /**
   * Replaces the tokens covering length characters from start with newTokens, relying on the range
   * spanning whole tokens. With token sizes 3, 4, 5, replace(3, 4, [x]) takes the fast path
   * because the token at 3 has size 4. replace(3, 9, [a, b]) instead deletes the size-4 and size-5
   * tokens, then inserts b and then a at offset 3. A length of 0 only inserts, and an empty list
   * only deletes.
   */
  public void replace(int start, int length, List newTokens) {
      if (length > 0 && newTokens.size() == 1) {
          TokenImpl ti = _impl.getTokenImplAtOffset(start);
          if (ti.getSize() == length) {
              _impl.replaceToken(start, (TokenImpl) newTokens.get(0));
              return;
          }
      }
      TokenImpl removed;
      // Each delete at start removes the token now beginning there, so later tokens slide into
      // that offset until length is used up.
      while (length > 0) {
          removed = delete(start);
          length -= removed.getSize();
      }
      assert length == 0 : "Replace did not replace a whole number of tokens";
      // Inserting in reverse at one offset pushes each earlier token ahead of the later ones,
      // leaving newTokens in list order.
      for (int i = newTokens.size() - 1; i >= 0; i--) {
          insert(start, (TokenImpl) newTokens.get(i));
      }
  }

  public void addLast(TokenImpl ti) {
      _impl.addLast(ti);
  }

  /**
   * A read-only TokenStreamList fails in mutate with IllegalStateException before this fallback is
   * reached, so it is never converted.
   */
  void insert(int offset, TokenImpl ti) {
      try {
          _impl.insert(offset, ti);
      }
      catch (UnsupportedOperationException e) {
          _impl = copyImpl(_impl, true);
          _impl.insert(offset, ti);
      }
  }

  /**
   * Uses the same conversion fallback as insert, and returns the token removed by the converted
   * storage.
   */
  private TokenImpl delete(int offset) {
      try {
          return _impl.delete(offset);
      }
      catch (UnsupportedOperationException e) {
          _impl = copyImpl(_impl, true);
          return _impl.delete(offset);
      }
  }

  public ILanguage getLanguage() {
      return _lang;
  }

  public int getTokenCount() {
      return _impl.getTokenCount();
  }

  public int getSize() {
      return _impl.getSize();
  }

  public Token getTokenAtOffset(int offset, int streamOffset) {
      // Negative offsets are rejected here; larger offsets are left to the storage, where
      // TokenStreamList throws above the size and returns null at exactly the size.
      if (offset < 0) {
          throw new IllegalStateException("getTokenAtOffset called with offset: " + offset + " size = " + getSize());
      }
      return _impl.getTokenAtOffset(offset, streamOffset);
  }

  public ITextBuffer getTextBuffer() {
      return _buffer;
  }

  public ILineInfo getLineInfo() {
      return _lineInfo;
  }

  /**
   * streamOffset is added to each token's position, so tokens report positions in an enclosing
   * text rather than within this stream.
   */
  public ITokenStream.Iterator getTokenIterator(int startingOffset, int streamOffset) {
      return new ShallowIterator(startingOffset, streamOffset);
  }

  public void setReadOnly() {
      _impl.setReadOnly();
      _diagnosticList.setReadOnly();
  }

  public boolean isReadOnly() {
      return _impl.isReadOnly();
  }

  @Override
  public String toString() {
      return _impl.toString();
  }

  /**
   * Iterates a single-language stream, so depth is always 0 and every language query answers with
   * this stream's language. It wraps the iterator of the storage present at creation, so if a
   * later edit converts the storage, it keeps reading the old one.
   */
  private class ShallowIterator implements ITokenStream.Iterator 
  {

      private final Iterator _it;

      private ShallowIterator(int offset, int streamOffset) {
          _it = _impl.getTokenIterator(offset, streamOffset);
      }

      public ILanguage getLanguageAtDepth(int depth) {
          assert depth == 0;
          return getLanguage();
      }

      public int getCurrentDepth() {
          return 0;
      }

      public ILanguage getCurrentLanguage() {
          return getLanguage();
      }

      public boolean hasNext() {
          return _it.hasNext();
      }

      public Object next() {
          return _it.next();
      }

      public void remove() {
          _it.remove();
      }
  }

  public DiagnosticList getDiagnosticList() {
      return _diagnosticList;
  }

  public IToken getLastToken(int streamOffset) {
      return _impl.getLastToken(streamOffset);
  }

    public ITokenStreamImpl getImplForTesting() {
        return _impl;
    }

    /**
     * Goes straight to the storage and skips the list-to-tree fallback, so on a writable
     * TokenStreamList it throws UnsupportedOperationException.
     */
    public void insertForTesting(TokenImpl ti, int offset) {
        _impl.insert(offset, ti);
    }
    public void deleteForTesting(int offset) {
        _impl.delete(offset);
    }

    public int getOffsetInToken() {
        return _start;
    }



}
