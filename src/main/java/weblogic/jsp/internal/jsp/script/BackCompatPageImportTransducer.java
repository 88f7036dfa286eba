/*
 * Finds the next run of separators (semicolon, comma, whitespace) and stand-alone import keywords
 * in a page import list, and returns it as one entity with replacement text. isImport matches the
 * keyword only between separators or buffer ends, and findNextEntity grows the run over both. For
 * example, "a.*;import b.*" yields the run ";import " (start 3, size 8), which is replaced by
 * ";\nimport ", while a run touching either buffer end becomes one space.
 */
package weblogic.jsp.internal.jsp.script;

import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.languages.ITransducer;

public class BackCompatPageImportTransducer implements ITransducer {
    protected boolean isSeparator(char ch) { 
        if ((ch == ';') || (ch == ',') || (ch == ' ') || (ch == '\t') 
           || (ch == '\r') || (ch == '\n'))
           return true;
         else
           return false;
    }
    
    protected boolean isImport(ITextBuffer buffer, int offset) {
        // Six characters must remain, so offset + 5 has to be a valid index.
        if ((offset + 5) >= buffer.getSize()) 
            return false;
        String text = buffer.getText(offset, 6);
        if (!"import".equals(text))
            return false;
        if (offset != 0 && !isSeparator(buffer.getChar(offset - 1)))   
            return false; 
        if ((offset + 6) != buffer.getSize() && !isSeparator(buffer.getChar(offset + 6)))   
            return false;              
        return true;
    }
    
    public Entity findNextEntity(ITextBuffer buffer, int startingOffset) {
      int offset = startingOffset; 
      while (offset < buffer.getSize()) {
        char ch = buffer.getChar(offset);
		    int endOffset;
		    if (isSeparator(ch)) {
		    	endOffset = offset + 1;
		    } else {
		      if (isImport(buffer, offset))
		        endOffset = offset + 6;
		      else {  
		        offset++;
		        continue;
		      }
		    }
		    // Extends the run over separators and whole keywords; the first other character ends
		    // it.
		    while (endOffset < buffer.getSize()) {
		        if (!isSeparator(buffer.getChar(endOffset))) {
		            if (isImport(buffer, endOffset)) {
		                endOffset += 6;
		                continue;
		            } else 
		                break;
		        }
		        endOffset++;
		    }
		    // Some separator found; accum all and return
		    Entity entity = new Entity();
		    entity.startingOffset = offset;
		    entity.size = endOffset - offset;
		    if ((offset == 0) || (endOffset == buffer.getSize())) 
		        entity.value = " ";
		    else 
		        entity.value = ";\nimport ";
		    return entity;
        }
        return null;
    }
}
