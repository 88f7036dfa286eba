/*
 * A hash map of check results that also carries an error flag, used to tell whether a new check
 * outcome differs from the previous one. diff reports a change when the previous result is null,
 * the flags differ, the sizes differ, or any key maps to an unequal value.
 */
package weblogic.jsp.compiler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CheckResultMap
  extends HashMap
  implements ICheckResult
{
  boolean _hasErrors = false;

  public boolean hasErrors() {
    return _hasErrors;
  }

  public void setHasErrors(boolean hasErrors) {
    _hasErrors = hasErrors;
  }

  public CheckResultMap() {
    super();
  }

  public CheckResultMap(Map map) {
    // Presizes the map to the source's size before copying its entries; the error flag starts
    // false.
    this(map.size());
    putAll(map);
  }

  public CheckResultMap(int size) {
    super(size);
  }
  
  /** Return true if the state of this object is different from the
      given object.
  */
  public boolean diff(ICheckResult lastResult) {
    if (lastResult == null) {
      return true;
    }
    if (_hasErrors != lastResult.hasErrors()) {
      return true;
    }
    assert lastResult instanceof CheckResultMap:
      "Got the wrong kind of ICheckResult during diff: "
      + lastResult.getClass();
    CheckResultMap otherMap = (CheckResultMap) lastResult;
    if (otherMap.size() != size()) {
      return true;
    }
    for (Iterator mapIter = entrySet().iterator(); mapIter.hasNext(); ) {
      Map.Entry entry = (Map.Entry) mapIter.next();
      Object key = entry.getKey();
      Object value = entry.getValue();
      Object otherValue = otherMap.get(key);
      
      // Equal sizes plus every key here matching mean the key sets agree; a null value matches
      // only a null or missing entry, since get returns null for both.
      if (value != otherValue &&
          (value == null ||
           !value.equals(otherValue))) {
        return true;
      }
    }
    return false;
  }  
}
