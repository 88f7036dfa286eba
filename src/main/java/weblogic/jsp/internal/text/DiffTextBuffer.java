package weblogic.jsp.internal.text;

import weblogic.jsp.compiler.ITextBuffer;

/**
 * An implementation of <code>ITextBuffer</code> which represents the
 * contents of some text buffer, but which is altered via insertion
 * and deletion.  This allows flushing of the text buffer to occur
 * lazily.
 *
 * <p>One way to view this class is as an entry within a rolling
 * buffer, with many entries over time representing differences
 * between the current state of the rolling buffer and some original
 * buffer, and their absolute locations within the original.
 *
 * @see StringTextBuffer
 */
public class DiffTextBuffer implements ITextBuffer {
    private static final boolean TRACE = false;

    /**
     * A single shared instance is returned whenever an edit empties the buffer.
     */
    private static final ITextBuffer EMPTY_BUFFER =
        new StringTextBuffer( "" );

    private final ITextBuffer _orig;
    private final int _startingOffset;
    private final int _deletionSize;
    private final int _diffLevel;
    private final String _text;

    /**
     * Constructs a new <code>DiffTextBuffer</code>.
     *
     * @param orig Another <code>ITextBuffer</code> representing the
     * original state of this input.
     * @param startingOffset The offset into orig where the text
     * buffer contained herein starts.
     * @param deletionSize The amount of text that was deleted starting
     * at startingOffset.
     * @param text Text to insert into orig at the given starting
     * offset.
     */
    public DiffTextBuffer( ITextBuffer orig,
                           int startingOffset,
                           int deletionSize,
                           String text ) {
        assert orig != null;
        _orig = orig;
        _startingOffset = startingOffset;
        _deletionSize = deletionSize;
        _text      = (text == null) ? "" : text;
        // The depth of the chain of DiffTextBuffers; createTextBuffer flattens once it is above 5.
        _diffLevel = (orig instanceof DiffTextBuffer) ? 
            ((DiffTextBuffer) orig)._diffLevel + 1 : 1;
    }

    public int getAbsoluteStartingOffset() {
        // this needs to be written; not sure what it should do in
        // this case though
        return 0;
    }

    public int getSize() {
        // Example: an original of 10 chars with 3 deleted and "ab" inserted gives size 9.
        return _orig.getSize() - _deletionSize + _text.length();
    }

    public String getText() {
        return getText( 0, getSize() );
    }

    public String getText( int start ) {
        return getText( start, getSize() - start );
    }

    public String getText( int start, int count ) {
        // First check for the easy case, that the requested text lies
        // entirely before the start of our modifications
        if ( (start + count) <= _startingOffset ) {
            return _orig.getText( start, count );
        }
            
        // Next, we check whether the requested text lies entirely
        // within the buffer we're storing
        if ( start >= _startingOffset &&
             (start - _startingOffset + count) <= _text.length() ) {
            // Offsets here are local to _text: logical offset minus _startingOffset.
            int begin = (start - _startingOffset);
            int end   = begin + count;
            return _text.substring( begin, end );
        }

        // A somewhat easy case:  the text requested lies entirely
        // after the buffer we're storing.
        if ( start >= (_startingOffset + _text.length()) ) {
            // This path maps only the start; a span that reaches past the end of the original
            // fails in _orig.
            return _orig.getText( rightCorrection( start ), count );
        }

        // The final case, that the text requested lies across the
        // text buffer we're storing and the original text.
        char[] buf = new char[ count ];
        getText( start, count, buf, 0 );
        return new String( buf );
    }

    public void getText( int start, int count, char[] buf, int offset ) {
        // If the start is before the text we're inserting, go back to
        // the original text and suck in what we need
        if ( start < _startingOffset ) {
            // Only the part of the request before the edit point comes straight from _orig at the
            // same offsets.
            int leftCount = Math.min( count, _startingOffset - start );
            _orig.getText( start, leftCount, buf, offset );
            count -= leftCount;
            offset += leftCount;
        }

        // If the starting offset is within the text buffer, suck in
        // that text
        if ( start < (_startingOffset + _text.length()) && count > 0 ) {
            // midBegin is negative when the request began before the edit, so it is clamped to the
            // start of _text.
            int midBegin = start - _startingOffset;

            if ( midBegin < 0 ) {
                midBegin = 0;
            }

            int midCount = Math.min( count, _text.length() - midBegin );
            _text.getChars( midBegin, midBegin + midCount, buf, offset );
            count -= midCount;
            offset += midCount;
        }

        // Now compute where the remaining text begins
        if ( count > 0 ) {
            // This is computed from the original start, so it can land inside the deleted range
            // and must be clamped.
            int rightStart = rightCorrection( start );

            // Clamp when the starting offset lands within the deleted
            // portion of the text
            if ( rightStart < (_startingOffset + _deletionSize) ) {
                rightStart = _startingOffset + _deletionSize;
            }

            assert ( rightStart + count ) <= _orig.getSize() :
                "Attempt to walk off end of original text: " +
                "rightStart: " + rightStart + " count: " + count + " " +
                "orig.getSize(): " + _orig.getSize();

            _orig.getText( rightStart, count, buf, offset );
        }
    }

    public void getText( char[] buf ) {
        getText( 0, getSize(), buf, 0 );
    }

    public ITextBuffer createTextBuffer( int startingOffset,
                                         int deletionSize,
                                         String text ) {
        // Protect against nulls
        if ( text == null ) {
            text = "";
        }
        
        // Cache the most-accessed values
        int oldSize = getSize();
        int textLength = text.length();
        
        // Trivial check for the empty buffer
        int newSize = oldSize - deletionSize + textLength;

        // This check comes first so that an emptied buffer never keeps a chain alive.
        if ( newSize == 0 ) {
            return EMPTY_BUFFER;
        }

        // The next easy check is for when the old size is 0 but the
        // new size is greater than 0 (we know that the starting
        // offset has to be 0 in this case as well)
        if ( oldSize == 0 ) {
            // With an empty old buffer only a pure insert at offset 0 can yield a non-empty
            // result.
            return new StringTextBuffer( text );
        }

        // To achieve the best performance at all costs, we create a
        // linked list of DiffTextBuffers so that we can avoid
        // creating the flat array as much as possible.  There are 4
        // situations:
        //
        // (1) The amount of text we're inserting/deleting hits more
        //     than some percent of the buffer we're diffing against,
        //     OR we've exceeded some maximum number of diffs, in
        //     which case we create an ArrayTextBuffer, 
        //
        // (2) The text we're inserting starts immediately after the
        //     end of the already modified buffer and we're not
        //     deleting anything -- build a new DiffTextBuffer that
        //     has the same original buffer and appends the new
        //     text, or
        //
        // (3) The text we're inserting starts immediately before the
        //     modified buffer, before some deleted text, or after
        //     some deleted text -- build a new DiffTextBuffer linked
        //     to the original which removes the/a deleted text
        //
        // (4) If none of these tests succeed, we create a new
        //     DiffTextBuffer that's linked onto the end of the linked
        //     list.

        double percentChange =
            (double) (Math.min( deletionSize, textLength )) / oldSize;
        
        // Flattening caps the depth of the chain, so lookups stay bounded. Example: a 100-char
        // buffer with 40 deleted and 50 inserted gives 0.40, which is above 0.33 and flattens.
        if ( _diffLevel > 5 || percentChange > 0.33 ) {
            // Case 1
            char[] buf = new char[ newSize ];
            getText( 0, startingOffset, buf, 0 );
            text.getChars( 0, text.length(), buf, startingOffset );
            getText( startingOffset + deletionSize,
                     getSize() - (startingOffset + deletionSize),
                     buf,
                     startingOffset + text.length() );
            return new ArrayTextBuffer( buf );
        }

        int myTextLength = _text.length();
        // An insert right after our inserted text just extends _text; the original and the
        // deletion stay the same.
        if ( startingOffset == (_startingOffset + myTextLength) &&
             deletionSize == 0 ) {
            // Case 2
            return new DiffTextBuffer( _orig,
                                       _startingOffset,
                                       _deletionSize,
                                       _text + text );
        } else if ( startingOffset == (_startingOffset - deletionSize) &&
                    textLength == 0 ) {
            // Case 3
            return new DiffTextBuffer( _orig,
                                       startingOffset,
                                       _deletionSize + deletionSize,
                                       _text );
        } else if ( startingOffset == (_startingOffset + _text.length() - deletionSize) &&
                    textLength == 0 &&
                    deletionSize <= myTextLength ) {
            // Case 4
            return new DiffTextBuffer( _orig,
                                       _startingOffset,
                                       _deletionSize,
                                       _text.substring( 0,
                                                        myTextLength - deletionSize ) );
        } else if ( startingOffset == (_startingOffset + myTextLength) &&
                    textLength == 0 ) {
            // Case 5
            return new DiffTextBuffer( _orig,
                                       _startingOffset,
                                       _deletionSize + deletionSize,
                                       _text );
        } else {
            // Otherwise the new edit wraps this buffer, which adds one level to the chain.
            return new DiffTextBuffer( this, startingOffset, deletionSize, text );
        }
    }

    public ITextBuffer createSlicedBuffer( int absStartingOffset, int size ) {
        return new SlicedTextBuffer( this, absStartingOffset, size );
    }

    // A correction to be applied when copying text to the right of
    // the logically modified text
    private int rightCorrection( int offset ) {
        // Maps a logical offset past the edit back into the original. Example: start 5, deleted 3,
        // "ab" inserted: logical 8 maps to orig 9.
        return offset + _deletionSize - _text.length();
    }

    public char getChar( int offset ) {
        if ( offset < _startingOffset ) {
            // Easy case
            return _orig.getChar( offset );
        } else if ( offset < (_startingOffset + _text.length()) ) {
            // Pull from the inserted text
            return _text.charAt( offset - _startingOffset );
        } else {
            return _orig.getChar( rightCorrection( offset ) );
        }
    }

    public String toString() {
        return getText();
    }
}
