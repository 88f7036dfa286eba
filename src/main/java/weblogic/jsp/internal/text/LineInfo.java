package weblogic.jsp.internal.text;

import java.util.HashMap;

import weblogic.jsp.compiler.ILineInfo;
import weblogic.jsp.compiler.ITextBuffer;

/**
 * Line starts are offsets where a line begins; \n, \r\n and a lone \r each end a line.
 */
public class LineInfo implements ILineInfo {
  private final ITextBuffer _textBuffer;

  private int _len;
  private int[] _lineStarts;

  /**
   * Constructs a new LineInfo for the given
   * <code>ITextBuffer</code> from already known line starting
   * offsets.  The first <code>len</code> entries of
   * <code>lineStarts</code> are copied.
   */
  public LineInfo(ITextBuffer textBuffer, int[] lineStarts, int len) {
    _textBuffer = textBuffer;
    _len = len;
    _lineStarts = new int[len];
    System.arraycopy(lineStarts, 0, _lineStarts, 0, len);
  }

  /**
   * Constructs a new LineInfo for the given
   * <code>ITextBuffer</code>.  NOTE: The input buffer is copied
   * in this constructor, an expensive operation.
   */
  public LineInfo( ITextBuffer textBuffer ) {
    _textBuffer = textBuffer;
    _lineStarts = new int[ 256 ];

    final int numChars = textBuffer.getSize();
    char[] buf = new char[ numChars ];
    textBuffer.getText( buf );
    // Line 0 always starts at offset 0, so even an empty buffer has one line.
    addLine( 0 );
    boolean pendingReturn = false;

    for ( int i = 0; i < numChars; i++ ) {
      if (buf[i] == '\n') {
        // A trailing \n adds no empty final line after it.
        if ( i < (numChars - 1) ) {
          addLine(i + 1);
        }

        pendingReturn = false;
      } else if (pendingReturn) {
        addLine(i);
        pendingReturn = false;
      }

      if (buf[i] == '\r') {
        pendingReturn = true;
      }
    }

  }

  public ITextBuffer getTextBuffer() {
    return _textBuffer;
  }
    
  /**
   * Gets the line number for the given offset
   *
   * @param offset The offset to get the line number for
   * @return The line number that contains the given offset
   * @throws IllegalArgumentException If offset is outside the range
   * [0, _textBuffer.getSize()]
   */
  public int getLine( int offset ) {
    // Offset equal to the size is allowed, so the end of the buffer maps to the last line.
    if ( offset < 0 || offset > _textBuffer.getSize() ) {
      throw new IllegalArgumentException( "offset " + offset +
                                          " out of legal range " +
                                          "[0, " + _textBuffer.getSize() + "]" );
    }

    int left = 0;
    int right = _len - 1;
    int position;
  
    do {
      // This is a binary search
      position = (left + right) >> 1;

      if ( offset < _lineStarts[ position ] ) {
        right = position - 1;
      } else {
        left = position + 1;
      }
    } while ( _lineStarts[ position ] != offset && left <= right );

    // On a miss, right ends at the last start below offset, which is the containing line.
    return ( _lineStarts[ position ] == offset ) ? position : right;
  }

  /**
   * Gets the column number for a given offset
   *
   * @param offset The offset to get the column number for
   * @return The column number that contains the given offset
   */
  public int getColumn( int offset ) {
    return offset - getStartingOffset( getLine( offset ) );
  }

  /**
   * Gets the offset where the given line began.
   *
   * @param line The line to return the starting offset for
   * @return The offset into the text buffer that indicates where the
   * given line begins
   * @throws IllegalArgumentException If the line number is outside
   * the legal range of lines [0, getNumLines() - 1]
   */
  public int getStartingOffset( int line ) {
    // Negative line numbers are not checked here; they fail with an array index exception instead.
    if ( line >= _len ) {
      throw new IllegalArgumentException( "line number " + line +
                                          " out of legal range " +
                                          "[0, " + ( _len - 1 ) + "]" );
    }

    return _lineStarts[ line ];
  }

  /**
   * Gets the offset where the given line ended.
   *
   * @param line The line to return the ending offset for
   * @return The offset within the <code>ITextBuffer</code>
   * representing the end of the given line
   * @throws IllegalArgumentException If the line number is outside
   * the legal range of lines [0, getNumLines() - 1]
   */
  public int getEndingOffset( int line ) {
    if ( line >= _len ) {
      throw new IllegalArgumentException( "line number " + line +
                                          " out of legal range " +
                                          "[0, " + ( _len - 1 ) + "]" );
    } else if ( line == (_len - 1) ) {
      // The last line ends at the end of the buffer
      return _textBuffer.getSize();
    } else {
      return getStartingOffset( line + 1 );
    }
  }

  /**
   * Gets the length of the given line in the buffer we're tracking
   * offsets for.
   *
   * @param line int The line to get the length for
   * @return The length of the given line (the difference between the
   * ending offset and the starting offset)
   */
  public int getLength( int line ) {
    return getEndingOffset( line ) - getStartingOffset( line );
  }

  /**
   * Gets the text for the given line.
   *
   * @param line The line to get the text for
   * @return The text for the corresponding line, including the
   * terminating newline
   * @throws IllegalArgumentException If the line number is outside
   * the legal range of lines [0, getNumLines() - 1]
   */
  public String getText( int line ) {
    int start = getStartingOffset( line );
    int end = getEndingOffset( line );
    return _textBuffer.getText( start, end - start );
  }

  /**
   * Gets the number of lines in the text buffer we're tracing.
   *
   * @return The number of lines contained in the buffer we're tracing
   */
  public int getNumLines() {
    return _len;
  }

  private void addLine(int offset) {
    // Capacity doubles from 256. The array may be longer than _len, so only the first _len entries
    // are valid.
    if ( _len == _lineStarts.length ) {
      int[] newStarts = new int[ _len * 2 ];
      System.arraycopy(_lineStarts, 0, newStarts, 0, _len);
      _lineStarts = newStarts; 
    }
    
    _lineStarts[_len++] = offset;
  }

  public String toString() {
    StringBuilder buf = new StringBuilder();
    final int len = getNumLines();

    for ( int i=0; i<len; i++ ) {
      buf.append( "LINE #" + i + ": " + getText( i ) );
    }

    return buf.toString();
  }

  /**
   * Results are cached by identity of info. Any ILineInfo that is not a LineInfo or a
   * LightWeightLineInfo causes a ClassCastException.
   */
  public static ILineInfo getLightWeightVersion( ILineInfo info, HashMap cache ) {
    if ( info instanceof LightWeightLineInfo ) return info;
    
    ILineInfo cachedVersion  = (ILineInfo) cache.get(info);
    if (cachedVersion != null) return cachedVersion;

    ILineInfo lightWeightInfo = new LightWeightLineInfo((LineInfo) info);
    cache.put(info, lightWeightInfo);
    return lightWeightInfo;
  }
  
  /**
   * Keeps only the line starts and buffer size, so the text buffer can be released. Methods that
   * need the text throw.
   */
  private static class LightWeightLineInfo implements ILineInfo {
    private int _len;
    private int[] _lineStarts;
    private int   _bufferSize;
    private LightWeightLineInfo( LineInfo lineInfo) {
      _len         = lineInfo._len;
      _bufferSize  = lineInfo.getTextBuffer().getSize();  
      _lineStarts  = new int[lineInfo._len];
      System.arraycopy(lineInfo._lineStarts, 0, _lineStarts, 0, lineInfo._len);
    }
    
    public ITextBuffer getTextBuffer() {
      throw new UnsupportedOperationException();
    }

    public int getLine( int offset ) {
      if ( offset < 0 || offset > _bufferSize ) {
        throw new IllegalArgumentException( "offset " + offset +
                                            " out of legal range " +
                                            "[0, " + _bufferSize + "]" );
      }

      int left = 0;
      int right = _len - 1;
      int position;
  
      do {
        // This is a binary search
        position = (left + right) >> 1;
        
        if ( offset < _lineStarts[ position ] ) {
          right = position - 1;
        } else {
          left = position + 1;
        }
      } while ( _lineStarts[ position ] != offset && left <= right );
      
      return ( _lineStarts[ position ] == offset ) ? position : right;
    }
    
    public int getColumn( int offset ) {
      return offset - getStartingOffset( getLine( offset ) );
    }

    public int getStartingOffset( int line ) {
      if ( line >= _len ) {
        throw new IllegalArgumentException( "line number " + line +
                                            " out of legal range " +
                                            "[0, " + ( _len - 1 ) + "]" );
      }

      return _lineStarts[ line ];
    }

    public int getEndingOffset( int line ) {
      if ( line >= _len ) {
        throw new IllegalArgumentException( "line number " + line +
                                            " out of legal range " +
                                            "[0, " + ( _len - 1 ) + "]" );
      } else if ( line == (_len - 1) ) {
        // The last line ends at the end of the buffer
        return _bufferSize;
      } else {
        return getStartingOffset( line + 1 );
      }
    }

    public int getLength( int line ) {
      return getEndingOffset( line ) - getStartingOffset( line );
    }

    public String getText( int line ) {
      throw new UnsupportedOperationException();
    }

    public int getNumLines() {
      return _len;
    }
  }
}
