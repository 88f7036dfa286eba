/*
 * Returns one entity covering everything from the starting offset to the buffer's end, with each
 * whitespace run collapsed to its last character, or null if the offset is past the end.
 */
package weblogic.jsp.internal.jsp.script;

import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.languages.ITransducer;

public class TrimTemplateTransducer implements ITransducer {
    public Entity findNextEntity(ITextBuffer buffer, int startingOffset) {
        StringBuilder value = new StringBuilder();
        boolean hasQuote = false;
        int offset = startingOffset;
        if (offset < buffer.getSize()) {
            // Collapse runs of whitespace, keeping only their last character
			int endOffset = offset;
			// The first and last characters are always kept; e.g. "a  \n b" yields "a b" with size
			// 6.
			while (endOffset < buffer.getSize()) {
			    char ch = buffer.getChar(endOffset);
			    // Any quote cancels the trimming: the value becomes the untouched remaining text,
			    // and its size is that text's length.
			    if (ch == '\'' || ch == '"') {
			        hasQuote = true;
 			        value = new StringBuilder(buffer.getText(startingOffset, buffer.getSize() - startingOffset));
			        break;	
			    }
			    else if ((endOffset == offset) 
			                      || (endOffset == buffer.getSize() - 1)) 
			        value.append(ch);
			    else if (isWhiteSpace(ch) && isWhiteSpace(buffer.getChar(endOffset + 1))) {
			        // skip; the following whitespace is kept instead
			    }
			    else 
			        value.append(ch);
			    endOffset++;
			}
			Entity ret = new Entity();
			ret.startingOffset = offset;
			ret.value = value.toString();
			ret.size = hasQuote ? value.length() : endOffset - offset;
			return ret;
		}
		else return null;
    }
    
    boolean isWhiteSpace(char ch) {
        if ((ch==' ') || (ch=='\t') || (ch=='\n') || (ch=='\r'))
            return true;
        return false;
    }
}
