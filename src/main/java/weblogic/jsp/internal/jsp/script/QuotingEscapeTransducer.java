/*
 * Scans JSP text for escape sequences and returns the first one found as an entity giving its
 * start, length and replacement. It unescapes quotes, backslashes, "<\%" and "%\>". When EL is
 * ignored or deferred syntax is literal, it rewrites "#{" so that it gains extra backslashes; the
 * two flags set in the constructors decide which sequences count.
 */
package weblogic.jsp.internal.jsp.script;

import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.languages.ITransducer;

public class QuotingEscapeTransducer implements ITransducer {

    boolean _isELIgnored;  // if the EL is ignored
    
    boolean _isDeferredSyntaxAllowedAsLiteral; // if #{ should be treated as literal text

    
    public QuotingEscapeTransducer(boolean isELIgnored) {
    	this(isELIgnored,false);
    }
    
    public QuotingEscapeTransducer(boolean isELIgnored, boolean isDeferredSyntaxAllowedAsLiteral) {
	_isELIgnored = isELIgnored;
	_isDeferredSyntaxAllowedAsLiteral = isDeferredSyntaxAllowedAsLiteral;
    }

    public Entity findNextEntity(ITextBuffer buffer, int startingOffset) {
      int offset = startingOffset; 
      // Stops one before the end so every check of offset + 1 stays in range; a trailing lone
      // character is never examined.
      while (offset < buffer.getSize() - 1) {
        int size;
        String strValue = null;
        char ch = buffer.getChar(offset);
    	if (ch == '\\') {
    	  char chNext = buffer.getChar(offset + 1);
    	  size = 2;
    	  switch (chNext) {
            case '\\': // consider only the cases for \\  before  $ or #
      	    boolean containsEL = false;
      	    boolean isDeferredDeactivated = false;
      	    
      	    // Search for the first char, which is not a '\\'
      	    int idx = offset + 2;
      	    // Size - 1 because we look for both a $/# and a next char
		    while (idx < buffer.getSize() - 1) {
	      	  chNext = buffer.getChar(idx);
	      	  if (chNext == '\\') {
	      	      idx++;
	      	      continue;
	      	  }
	      	  else if (chNext == '$' && buffer.getChar(idx+1) == '{') {
	          	  containsEL = true;
		      }
		      else if (chNext == '#' && buffer.getChar(idx+1) == '{') {
	          	  containsEL =true;
	          	  if (_isELIgnored || _isDeferredSyntaxAllowedAsLiteral)
	          	      isDeferredDeactivated = true;
		      }	      			        
		      break;
		    }  
		    // A run of backslashes followed by "#{" with deferred syntax off is replaced along
		    // with the "#{": two backslashes then "#{" (idx - offset = 2, even) become three
		    // backslashes then "#{", size 4. Any other "${" or "#{" keeps the first backslash and
		    // rescans from the next one.
		    if (containsEL) {
	          if (isDeferredDeactivated) {	          
		      	   StringBuilder value = new StringBuilder();
		           for (int i = 0; i < idx - offset; i++)
		           	 value.append('\\');				 		
			       if ((idx - offset) % 2 == 0) {
			         // even number of backslashes before #{
				     value.append("\\#{");				  
      			   }
      		       else { 
      		         // odd number of backslashes before #{
				     value.append("\\\\#{");			  					 
      		       }
		           size = (idx - offset) + 2;
		           strValue = value.toString();
		      } 
		      else {
		          // leave it as is
		          offset++;
		          continue;
		      }           
		    }
		    else {
		      // an escaped backslash; collapse it to a single one
		      strValue = "\\";
		    } 
            break;
      	    case '$':  
      	      // With EL ignored the pair is left; otherwise "\$" is returned unchanged as a
      	      // two-character entity.
      	      if (_isELIgnored) {
      	      	offset++;
      	      	continue;
      	      }
      	      else
      	      	strValue = "\\$";
      	      break;
      	    case '#':
      	      // Needs offset + 2 in range; "\#{" becomes three backslashes then "#{", size 3.
      	      if ((_isELIgnored || _isDeferredSyntaxAllowedAsLiteral) && (offset < buffer.getSize() - 2)
      	      	&& (buffer.getChar(offset+2) == '{')) {
      	      	  size = 3;
      	      	  strValue = "\\\\\\#{";      	       	      	
      	      }	
      	      else {
      	      	offset++;
      	      	continue;
      	      }
      	      break;
		    // Escaped quotes lose their backslash.
		    case '\'':  
              strValue = "'";
  		      break;
		    case '"':
              strValue = "\"";
		      break;
		      
			default:
			  offset++;
			  continue;
		  }
		}
		else if ((_isELIgnored || _isDeferredSyntaxAllowedAsLiteral)
						&& (ch == '#') && (buffer.getChar(offset + 1) == '{')) {
           // Unescaped "#{" gains one backslash when EL is ignored or deferred syntax is literal.
           size = 2;
  		   strValue = "\\#{";		    
		}
		else if (ch == '%' && offset < buffer.getSize() - 2) {
      	  if ((buffer.getChar(offset + 1) == '\\') 
      	  	&& (buffer.getChar(offset + 2) == '>')) {
		  	strValue = "%>";
		  	size = 3;
      	  }
	      else {
		    offset++;
			continue;
      	  }	
		}
		else if (ch == '<' && offset < buffer.getSize() - 2) {
      	  if ((buffer.getChar(offset + 1) == '\\') 
      	  	&& (buffer.getChar(offset + 2) == '%')) {
		  	strValue = "<%";
		  	size = 3;
      	  }
	      else {
		    offset++;
			continue;
      	  }	
		}
		else {
		  offset++;
		  continue;
		}
	
		// We found a match - get out with a valid entity
	    Entity ret = new Entity();
	    ret.startingOffset = offset;
	    ret.size = size;
	    ret.value = strValue;
	    return ret;
      }
      // All out of luck
      return null;
    }
}
