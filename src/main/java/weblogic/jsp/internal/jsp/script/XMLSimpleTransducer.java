package weblogic.jsp.internal.jsp.script;

import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.languages.ITransducer;

/**
 * This transducer actually translates simple XML escapes to appropriate characters.
 * 
 * For instance, it will translate &amp;amp; as &amp;.
 * 
 * There is one quirk here - non-existing symbols or incomplete symbols are not
 * translated, so i.e. if expression through some weird error translates into
 * &xxx; then this transducer would not touch it since it doesn't know about it.
 */
public class XMLSimpleTransducer implements ITransducer {

    // is a deferred syntax allowed as literal text
    // which affects the way we put the escape chars 
    // so they don't come later in EL or in the contents
    // of a jsp action
    boolean _isDeferredSyntaxAsLiteral;
   
    // whether we are to translate jsp action attributes       
    boolean _isTranslatingActionAttributes;

    public XMLSimpleTransducer() { 
    	_isDeferredSyntaxAsLiteral = false;
    	_isTranslatingActionAttributes = false;
    }
    
    public XMLSimpleTransducer(boolean isTranslatingActionAttributes,boolean isDeferredSyntaxAsLiteral) { 
    	_isTranslatingActionAttributes = isTranslatingActionAttributes;
    	_isDeferredSyntaxAsLiteral     = isDeferredSyntaxAsLiteral;
    }
    
    /**
     * True only if all of value fits in the buffer and matches at offset.
     */
    private boolean matches(ITextBuffer buffer, int offset, String value) {
    	if (offset + value.length() > buffer.getSize())
    		return false;
    	for (int ich = 0; ich < value.length(); ich++) {
    		if (buffer.getChar(offset + ich) != value.charAt(ich)) {
    			return false;
    		}
    	}
    	return true;
    }
    
    public Entity findNextEntity(ITextBuffer buffer, int startingOffset) {
      // Each match reads offset+1, so a final '&' or backslash is never examined.
      for (int offset = startingOffset; offset < buffer.getSize() - 1; offset++) {
      	String strValue = null;
      	int cchEntity = 0;

      	char ch = buffer.getChar(offset);
    	if (_isTranslatingActionAttributes && (ch == '\\')) {
    	  char chNext = buffer.getChar(offset + 1);
    	  switch (chNext) {
    	    case '\\':
      	      // Search for the first char, which is not a '\\'
      	      boolean containsEL = false;
      	      // idx ends on the first non-backslash after the run starting at offset.
      	      int idx = offset + 2;
      	      // Size - 1 because we look for both a $/# and a next char
		      while (idx < buffer.getSize() - 1) {
	      	    chNext = buffer.getChar(idx);
	      	    if (chNext == '\\')
	      	    	idx++;
	      	    else {
	      	      if (((chNext == '$') || (chNext == '#')) 
	          	         && (buffer.getChar(idx+1) == '{'))
		          	containsEL = true;
	      	      break;
	      	    }
		  	  }
		  	  // Backslashes not followed by "${" or "#{" produce no entity and are left as they
		  	  // are.
		  	  if (containsEL) {
			      StringBuilder value = new StringBuilder();
		          escapeQuotes(value, offset, idx);
		          escapePoundOrDollar(value, chNext);
			      // For example, with 2 backslashes "\\${" becomes 3 backslashes plus "${", or 5
			      // backslashes plus "${" when deferred syntax is literal. size is 4.
			      cchEntity = (idx - offset) + 2;
			      strValue = value.toString();
		      }
		      else {
		      	continue;
		      }                 
		      break;
		    case '#':
		      // "\#{" becomes three backslashes plus "#{" only when deferred syntax is literal.
		      if (!_isDeferredSyntaxAsLiteral 
					|| (offset >= buffer.getSize() - 2) 		      	
		      	|| (buffer.getChar(offset+2) != '{')) {
		      	continue;
		      }		 	      
      	      cchEntity = 3;
  		  	  strValue = "\\\\\\#{";
		      break;
      	    default:
      	      continue;
      	  }
      	} 
      	else if (_isTranslatingActionAttributes && _isDeferredSyntaxAsLiteral
				&& (ch == '#') && (buffer.getChar(offset + 1) == '{')) {
           cchEntity = 2;
  		   strValue = "\\#{";		    
      	} 
      	else if (ch == '&'){
      	  char chNext = buffer.getChar(offset + 1);
      	  switch (chNext) {
      	    // For example, "&#65;" becomes "A" (size 5) and "&#x41;" becomes "A" (size 6).
      	    // Scanning stops at the first ';' or at the first character that is not a digit for
      	    // the base.
      	    case '#': {
      	      //handle &#nnnn; or &#xHHHH; style entity references
      	      boolean fFoundSemi = false;
      	      boolean fHex = buffer.getChar(offset + 2) == 'x';
      	      int ich;
      	      for (ich = offset + (fHex ? 3 : 2) ; ich < buffer.getSize(); ich++) {
      	        char chCheck = buffer.getChar(ich);
      	        if (chCheck == ';') {
      	          fFoundSemi = true;
      	          break;
      	        }
      	        // hex digits: 0-9, a-f, A-F
      	        // decimal digits: 0-9
      	        if (!fHex && (chCheck < '0' || chCheck > '9') ||
      	            fHex && ((chCheck < '0' || chCheck > '9') &&
      	                     (chCheck < 'a' || chCheck > 'f') &&
      	                     (chCheck < 'A' || chCheck > 'F'))) {
      	          break;
      	        }
      	      }
      	      // Without a terminating ';' no entity is produced.
      	      if (!fFoundSemi) {
      	        break;
      	      }
      	      
      	      // The length counts only the digits between the "&#" or "&#x" prefix and the ';'.
      	      String strNum = buffer.getText(offset + (fHex ? 3 : 2), (ich - offset) - (fHex ? 3 : 2));
      	      try {
      	        int i = Integer.valueOf(strNum, fHex ? 16 : 10).intValue();    
      	        strValue = new String(Character.toChars(i));
      	        cchEntity = ich - offset + 1;
      	      }
      	      catch (Exception e) {
      	      }
      	      break;
      	    }
      	    case 'a':
      	      if (matches(buffer, offset, "&apos;")) {
      	        strValue = "'";
      	        cchEntity = 6;
      	      }
      	      else if (matches(buffer, offset, "&amp;")) {
      	        strValue = "&";
      	        cchEntity = 5;
      	      }
      	      break;      	      
      	    case 'l':
				if (matches(buffer, offset, "&lt;")) {
					strValue = "<";
					cchEntity = 4;
				}
				break;
          	case 'g':
				if (matches(buffer, offset, "&gt;")) {
					strValue = ">";
					cchEntity = 4;
				}
				break;						
		    case 'q':
				if (matches(buffer, offset, "&quot;")) {
					strValue = "\"";
					cchEntity = 6;
				}
				break;      	      
     	   }
 		}
 		// Only recognised references end the search. Unknown names such as "&xxx;" are passed
 		// over.
 		if (strValue != null) {
		  Entity ret = new Entity();
		  ret.startingOffset = offset;
		  ret.value = strValue;
		  ret.size = cchEntity;
		  return ret;
		}	
      }
      return null;       
    }

    /**
     * n backslashes become 2n-1: each one but the last is doubled, and the final one escapes the
     * following symbol.
     */
    private void escapeQuotes(StringBuilder value, int offset, int idx) {
	    for (int i = 0; i < idx - offset - 1; i++) {
			value.append('\\');			
			value.append('\\');			  							
	    }
	    value.append('\\');	
    }
    
    private void escapePoundOrDollar(StringBuilder value, char ch) {
	    if (_isDeferredSyntaxAsLiteral) {
		    value.append("\\\\");				
		    value.append(ch);				
		    value.append('{');
	    }
	    else {
		    value.append(ch);				
		    value.append('{');
	    }
    }
}
