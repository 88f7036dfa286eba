/*
 * A read-only view over a range of another text buffer: character reads add the slice's starting
 * offset to the requested offset and delegate to the wrapped buffer, and the absolute starting
 * offset is the wrapped buffer's absolute start plus that offset. Slices can nest, each layer
 * adding its own offset.
 */
package weblogic.jsp.internal.text;

import weblogic.jsp.compiler.ITextBuffer;

/**
 * SlicedTextBuffer represents a sub part of an existing text buffer.
 */
public class SlicedTextBuffer implements ITextBuffer {
  ITextBuffer _buffer = null;  
  /**
   * Relative to the wrapped buffer, not absolute.
   */
  int _startingOffset = 0;
  int _length = 0;
  
  SlicedTextBuffer(ITextBuffer buffer, int startingOffset, int length) {
    _buffer         = buffer;
    _startingOffset = startingOffset;
    _length         = length;
  }

  public ITextBuffer createTextBuffer(int startingOffset, int deletionSize, String text) {
	  throw new UnsupportedOperationException();
  }
  
  public ITextBuffer createSlicedBuffer(int absStartingOffset, int size) {
    int bufferAbsStartingOffset = getAbsoluteStartingOffset();
    
    if (absStartingOffset < bufferAbsStartingOffset)
    {
      throw new IllegalArgumentException("Cannot create sliced text buffer from starting offset: " +
                                         absStartingOffset);
    }

    // The requested range must end within this slice; e.g. absolute start 100 and length 50 reject
    // start 120 with size 40, since 160 exceeds 150.
    if ((bufferAbsStartingOffset + _length) < (absStartingOffset + size) )
    {
      throw new IllegalArgumentException("Cannot create sliced text buffer of size " + size + 
                                         " from starting offset: " + absStartingOffset);
    }
      
    
    // Converts back to a relative offset: absolute 120 on a slice starting at 100 gives 20.
    return new SlicedTextBuffer(this, 
                                absStartingOffset - bufferAbsStartingOffset , size);
  }

  public char getChar(int offset) {
    return _buffer.getChar(offset + _startingOffset);
  }

  public int getSize() {
    return _length;
  }

  public String getText() {
    return getText(0, _length);
  }

  public void getText(char[] buf) {
      getText(0,
              _length,
              buf,
              0);
  }

  public String getText(int start) {
      // Runs to the end of this slice, not of the wrapped buffer.
      return getText(start,
                     _length - start);
  }

  public String getText(int start, int count) {
      return _buffer.getText(start+_startingOffset, count);
  }

  public void getText(int start, int count, char[] buf, int offset) {
      _buffer.getText(start+_startingOffset,
                      count,
                      buf,
                      offset);
  }

  public int getAbsoluteStartingOffset()
  {
    return (_buffer.getAbsoluteStartingOffset() + _startingOffset); 
  }
  
}
