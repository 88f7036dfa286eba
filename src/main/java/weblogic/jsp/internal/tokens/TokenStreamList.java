/*
 * Stores tokens in a growable array alongside a parallel array of start offsets, so the token
 * covering a character offset is found by binary search. Only appending and same-slot replacement
 * are supported; insert and delete check the read-only flag and then always throw
 * UnsupportedOperationException. Lookups and iterators return either the raw TokenImpl or a Token
 * whose position is its local offset plus a caller-given stream offset. After setReadOnly,
 * addLast, insert, delete and replaceToken throw IllegalStateException.
 */
package weblogic.jsp.internal.tokens;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Implementation of ITokenStreamImpl using an array-based datastructure.
 */
public class TokenStreamList implements ITokenStreamImpl 
{
    
  private static final int DEFAULT_SIZE = 16;
  
  /**
   * Sum of all token sizes, kept equal to _offsets[_arraySize] by addLast and fixSizes.
   */
  private int _totalSize;
  /**
   * Number of tokens in use, as opposed to _data.length, which is the capacity.
   */
  private int _arraySize;
  private TokenImpl[] _data;
  /**
   * Prefix sums with one more slot than _data: token i starts at _offsets[i] and ends at
   * _offsets[i + 1]. For sizes 3, 4, 5 it holds 0, 3, 7, 12.
   */
  private int[] _offsets;
  private boolean _readOnly = false;
  
  TokenStreamList() {
      _data = new TokenImpl[DEFAULT_SIZE];
      _offsets = new int[_data.length + 1];
      _offsets[0] = 0;
      _totalSize = 0;
      _arraySize = 0;
  }
  
  /**
   * Copies only the used slots but keeps the same capacity. The read-only flag is not copied, so
   * the copy starts writable.
   */
  TokenStreamList(TokenStreamList other) {
      this._arraySize = other._arraySize;
      this._totalSize = other._totalSize;
             
      _data = new TokenImpl[other._data.length];
      System.arraycopy(other._data, 0, _data, 0, _arraySize);
      _offsets = new int[other._offsets.length];
      System.arraycopy(other._offsets, 0, _offsets, 0, _arraySize + 1);
      
  }

  public int getSize() {
      return _totalSize;
  }
  
  public int getTokenCount() {
      return _arraySize;
  }

  public void addLast(TokenImpl ti) {
      mutate();
      ensureCapacity(_arraySize + 1);
      _data[_arraySize] = ti;
      // The new end offset is the previous end plus the token size, keeping the prefix-sum chain
      // intact.
      _offsets[_arraySize + 1] = _offsets[_arraySize] + ti.getSize();
      _arraySize++;
      _totalSize += ti.getSize();
  }

  /**
   * Doubles capacity at most once, which is enough because the only caller asks for one slot more
   * than in use. A 17th token on the default 16 grows the arrays to 32 tokens and 33 offsets.
   */
  private void ensureCapacity(int size) {
      if (_data.length < size) {
          TokenImpl[] nta = new TokenImpl[_data.length * 2];
          int[] nia = new int[nta.length + 1];

          System.arraycopy(_data, 0, nta, 0, _data.length);
          System.arraycopy(_offsets, 0, nia, 0, _offsets.length);

          _data = nta;
          _offsets = nia;
      }
  }

  public void insert(int offset, TokenImpl ti) {
      // The read-only check comes first, so a read-only list reports IllegalStateException instead
      // of the unsupported-operation signal that triggers conversion.
      mutate();
      throw new UnsupportedOperationException("insert");
  }

  public TokenImpl delete(int offset) {
      mutate();
      throw new UnsupportedOperationException("delete");
  }

  public Token getTokenAtOffset(int offset, int streamOffset) {
      // An offset equal to the total size marks the end of the stream and yields null instead of a
      // token.
      if (offset > _totalSize) {
          throw new IllegalArgumentException("Cannot get the token from offset > size: offset="+ offset + " size=" + _totalSize);
      }
      else if (offset == _totalSize) {
          return null;
      }
      
      int index = getIndex(offset);
      
      TokenImpl ti = _data[index];
      return new Token(ti, streamOffset + _offsets[index]);
  }
  public TokenImpl getTokenImplAtOffset(int offset) {
      if (offset > _totalSize) {
          throw new IllegalArgumentException("Cannot get the token from offset > size: offset="+ offset + " size=" + _totalSize);
      }
      else if (offset == _totalSize) {
          return null;
      }
      
      int index = getIndex(offset);
      
      return _data[index];
  }
  public Token getLastToken(int streamOffset) 
  {
      if (_arraySize == 0) {
          return null;
      }
      TokenImpl ti = _data[_arraySize - 1];
      return new Token(ti, streamOffset + _offsets[_arraySize - 1]);
  }

  public Iterator getTokenImplIterator(int offset) 
  {
      return getIterator(offset, 0, false);
  }
  
  public Iterator getTokenIterator(int tokenOffset, int streamOffset)
  {
    return getIterator(tokenOffset, streamOffset, true);
  }

  /**
   * An offset equal to the total size maps to index _arraySize, so the iterator starts with no
   * elements.
   */
  private Iterator getIterator(int tokenOffset, int streamOffset, boolean createTokens) 
  {
      int index = getIndex(tokenOffset);
      
      return new ListIterator(index, streamOffset, createTokens);
  }
  
  public void replaceToken(int offset, TokenImpl newToken) {
      mutate();
      int index = getIndex(offset);
      // Only the replaced slot changes, and offsets after it shift by the size difference.
      // Replacing the size-4 token at index 1 of sizes 3, 4, 5 with a size-6 one gives offsets 0,
      // 3, 9, 14 and total 14.
      int sizeDelta = newToken.getSize() - _data[index].getSize();
      _data[index] = newToken;
      if (sizeDelta != 0) {
          fixSizes(index, sizeDelta);
      }
  }
  
  /**
   * Starts at index + 1 because the changed token's own start is unchanged. It runs through
   * _offsets[_arraySize] so the end offset moves too.
   */
  private void fixSizes(int index, int sizeDelta) {
      _totalSize += sizeDelta;
      for (int i = index + 1; i < _arraySize + 1; i++) {
          _offsets[i] += sizeDelta;
      }
  }
  
  private int getIndex(int offset) {
      return binarySearch(_offsets, offset, 0, _arraySize);
  }
  
  /**
   * Return the index of the element that contains the offset.
   */
  private static int binarySearch(int[] a, int key, int start, int end) 
  {
      // Looks for mid with a[mid] <= key < a[mid + 1]. With offsets 0, 3, 7, 12 and key 8, mid 1
      // has 8 >= 7 so start becomes 2, then mid 2 has 7 <= 8 < 12 and returns 2. When the loop
      // ends without a match, start is returned; key 12 walks start up to 3, the token count, and
      // an empty list gives 0.
      while (start < end) {
          int mid = (start + end) >> 1;

          if (key < a[mid]) {
              end = mid - 1;
          } else if (key >= a[mid + 1]) {
              start = mid + 1;
          } else {
              return mid;
          }
      }
      return start;
  }

  public void setReadOnly() {
      _readOnly = true;
  }
  
  public boolean isReadOnly() {
      return _readOnly;
  }
  
  void mutate() {
      if (_readOnly) {
          throw new IllegalStateException("Attempt to mutate a read-only TokenStreamList" + this.hashCode());
      }
  }

  /**
   * Returns the tokens in an array one slot longer than the count, leaving the last slot null.
   */
  ITreeNode[] copyTokens() {
      ITreeNode[] copy = new ITreeNode[_arraySize + 1];
      System.arraycopy(_data, 0, copy, 0, _arraySize);
      return copy;
  }
  
  @Override
  public String toString() {
      StringBuilder sb = new StringBuilder();
      
      for (int i = 0; i < _arraySize; i++) {
          TokenImpl ti = _data[i];
          int offset = _offsets[i];
          
          sb.append("offset: " + offset + " size: " + ti.getSize() + " type: " 
                  + ti.getType() + " lexeme: '" + ti.getLexeme() + "'" + TokenStreamTree.NEWLINE);
      }
      return sb.toString();
  }
  
  private class ListIterator implements Iterator 
  {
      private int _cursor;
      private int _streamOffset;
      private boolean _createTokens;
      
      ListIterator(int start, int streamOffset, boolean createTokens) {
          this._streamOffset = streamOffset;
          this._cursor = start;
          _createTokens = createTokens;
      }

      public boolean hasNext() {
          return _cursor < _arraySize;
      }

      public Object next() {
          if ( ! hasNext()) {
              throw new NoSuchElementException();
          }
          Object ret;
          TokenImpl ti = _data[_cursor];
          // Positions are computed on each call from the live offset array, so a replaceToken made
          // during iteration shows in later positions. hasNext reads _arraySize live as well, so
          // tokens appended meanwhile are reached.
          if (_createTokens) {
              ret = new Token(_data[_cursor], _offsets[_cursor] + _streamOffset);
          }
          else {
              ret = ti;
          }
          _cursor++;
          return ret;
      }

      public void remove() {
          throw new UnsupportedOperationException();
      }
      
  }

}
