package weblogic.jsp.internal.text;

import java.io.IOException;
import java.io.Reader;

import weblogic.jsp.compiler.ITextBuffer;

/**
 * Immutable editable text buffer wrapping a String.
 */
public class StringTextBuffer implements ITextBuffer {

  /**
   * The buffer is immutable, so edits produce a new DiffTextBuffer and slices only view _s.
   */
  final private String _s;
  private final int _absStartingOffset;

  public StringTextBuffer(String s) {
    _s                     = s;
    _absStartingOffset     = 0;  
  }
  
  /**
   * absStartingOffset shifts only the absolute range used by createSlicedBuffer. The read methods
   * still index _s from 0.
   */
  public StringTextBuffer(String s, int absStartingOffset) {
    _s                 = s; 
    _absStartingOffset = absStartingOffset;  
  }
  
  public StringTextBuffer(Reader reader) throws IOException {
    _s                 = new ArrayTextBuffer(reader).getText();
    _absStartingOffset = 0;
  }

  public String getText(int start, int count) {
    return _s.substring(start, start + count);
  }
  public String getText (int start) {
      return _s.substring(start);
  }

  public String getText() {
    return _s;
  }

  public void getText (int start, int count, char[] buf, int offset) {
    _s.getChars(start, start+count, buf, offset); 
  }

  public void getText (char[] buf) {
    _s.getChars(0, _s.length(), buf, 0); 
  }

  public int getSize() {
    return _s.length();
  }

  /**
   * Creates and returns an editable text buffer from this buffer with the specified edits
   * applied.
   * 
   * @param startingOffset Starting offset of the edits.
   * @param deletionSize Size of the deletion for the edits.
   * @param text Text for the edits.
   * @return ITextBuffer representing a buffer with the specified edits.
   */
  public ITextBuffer createTextBuffer(int startingOffset, int deletionSize, String text) {
    // This precondition is checked only when assertions are enabled.
    assert _absStartingOffset == 0: "can't create a diff text buffer with a non-zero absolute starting offset";

    return new DiffTextBuffer(this, startingOffset, deletionSize, text);
  }

  public ITextBuffer createSlicedBuffer(int absStartingOffset, int size) {
    // The slice must lie fully within [_absStartingOffset, _absStartingOffset + length]. Note that
    // this throws IllegalStateException, where SlicedTextBuffer throws IllegalArgumentException.
    if (absStartingOffset < _absStartingOffset || (absStartingOffset + size) > (_absStartingOffset + _s.length()) ) {
      throw new IllegalStateException("Cannot create sliced buffer. Total length=" +
                                      _s.length() +
                                      " string startingoffset=" + 
                                      _absStartingOffset + 
                                      " startingoffset=" + 
                                      absStartingOffset + 
                                      " size=" + 
                                      size); 
    }

    // The offset is converted to be relative to _s. For example, with an absolute start of 100,
    // the absolute offset 105 becomes 5.
    return new SlicedTextBuffer(this, 
                                absStartingOffset - _absStartingOffset, 
                                size);
  }

  public char getChar(int offset) {
    return _s.charAt(offset); 
  }

  public String toString() {
	  return getText();
  }

  public int getAbsoluteStartingOffset() {
    return _absStartingOffset;
  }
}
