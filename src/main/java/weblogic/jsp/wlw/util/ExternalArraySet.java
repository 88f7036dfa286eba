package weblogic.jsp.wlw.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interns objects by an equality given from outside (e.g. char arrays by content):
 * canonicalize returns the instance already held that equals the one given, or holds the given
 * one.
 */
public class ExternalArraySet
{
  /** The equality and hash the set uses. */
  public interface Compare
  {
    boolean equals(Object o1, Object o2);

    int hashCode(Object o);
  }

  private final Compare _compare;
  private final Map<Integer, List<Object>> _buckets = new HashMap<Integer, List<Object>>();

  public ExternalArraySet(Compare compare)
  {
    _compare = compare;
  }

  /**
   * Synchronized, so threads canonicalizing equal objects at the same time get the same instance.
   */
  public synchronized Object canonicalize(Object o)
  {
    // Buckets by the external hash, so equal objects must hash alike or both are held.
    Integer h = _compare.hashCode(o);
    List<Object> bucket = _buckets.get(h);
    if (bucket == null) {
      bucket = new ArrayList<Object>(1);
      _buckets.put(h, bucket);
    }
    for (Object held : bucket) {
      if (_compare.equals(held, o)) {
        return held;
      }
    }
    // The first instance given becomes the canonical one for every later equal object; held
    // objects are never removed.
    bucket.add(o);
    return o;
  }
}
