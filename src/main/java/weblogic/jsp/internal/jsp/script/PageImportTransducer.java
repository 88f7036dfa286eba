/*
 * Finds the next run of commas and whitespace in a page import list and returns it as an entity
 * with replacement text; unlike the back-compatible variant, semicolons and import keywords are
 * not part of a run.
 */
package weblogic.jsp.internal.jsp.script;

import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.languages.ITransducer;

public class PageImportTransducer implements ITransducer {
    protected boolean isSeparator(char ch) { 
       if ((ch == ',') || (ch == ' ') || (ch == '\t') 
       || (ch == '\r') || (ch == '\n'))
          return true;
       else
          return false;
    }
    
    public Entity findNextEntity(ITextBuffer buffer, int startingOffset) {
      int offset = startingOffset; 
      while (offset < buffer.getSize()) {
        char ch = buffer.getChar(offset);
		    if (isSeparator(ch)) {
		    	int endOffset = offset + 1;
		    	while (endOffset < buffer.getSize() && isSeparator(buffer.getChar(endOffset)))
		    		endOffset++;
		    	// Some separator found; accum all and return
		    	Entity entity = new Entity();
		    	entity.startingOffset = offset;
		    	entity.size = endOffset - offset;
		    	// A run between two names joins them, e.g. "a.*, b.*" turns ", " into ";\nimport
		    	// "; a run at either buffer end becomes one space.
		    	if ((offset == 0) || (endOffset == buffer.getSize())) 
		    	  entity.value = " ";
		    	else 
		    	  entity.value = ";\nimport ";
		    	return entity;
		    }
		    else {
		    	offset++;
		    }
		  }
		  return null;
    }
}
