package weblogic.jsp.internal.java;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that drops its least recently used entry once it holds more than its capacity.
 */
public class LRUMap extends LinkedHashMap
{
  private static final int DEFAULT_CAPACITY = 100;
  private final int _capacity;

  public LRUMap()
  {
    this(DEFAULT_CAPACITY);
  }

  public LRUMap(int capacity)
  {
    // Access order is on, so a get counts as a use and the eldest entry is the least recently
    // used.
    super(16, 0.75f, true);
    _capacity = capacity;
  }

  protected boolean removeEldestEntry(Map.Entry eldest)
  {
    // Checked after each put: the eldest entry goes once size exceeds capacity, so at most
    // capacity entries remain.
    return size() > _capacity;
  }
}
