/*
 * Finds the next "%\>" from the starting offset and returns it as a three-character entity
 * replaced by "%>", or null if none.
 */
package weblogic.jsp.internal.jsp.script;

import weblogic.jsp.compiler.ITextBuffer;
import weblogic.jsp.languages.ITransducer;

public class ScriptletEscapeTransducer implements ITransducer {
    public Entity findNextEntity(ITextBuffer buffer, int startingOffset) {
        int offset = startingOffset; 
        // Bounding at size - 2 keeps offset + 2 a valid index, so a match needs three characters
        // left.
        while (offset < buffer.getSize() - 2) {
            char ch = buffer.getChar(offset);
            if ((ch == '%') 
                && (buffer.getChar(offset + 1) == '\\') 
                && (buffer.getChar(offset + 2) == '>')) {
                Entity ret = new Entity();
                ret.startingOffset = offset;
                ret.size = 3;
                ret.value = "%>";
                return ret;
            }
            else {
                offset++;
                continue;
            }
        }
        // All out of luck
        return null;
    }
}
