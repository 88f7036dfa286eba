package weblogic.jsp.wlw.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map whose values are held only through weak references; once a value is collected, its entry is
 * dropped on the next call that purges stale entries.
 */
public class
  WeakValueHashMap
  implements Map
{
  //
  //  static
  //


  private static final int DEFAULT_INITIAL_CAPACITY = 16;

  private static final float DEFAULT_LOAD_FACTOR = .75f;


  //
  //  member variables
  //


  private HashMap _map;

  /**
   * Receives each KeyedWeakReference after its value is collected; polled by removeStaleEntries to
   * find which keys to drop.
   */
  private ReferenceQueue _queue;



  //
  //  constructors
  //


  public
    WeakValueHashMap()
  {
    this(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
  }

  public
    WeakValueHashMap
    (
      int initialCapacity
    )
  {
    this(initialCapacity, DEFAULT_LOAD_FACTOR);
  }

  public
    WeakValueHashMap
    (
      int initialCapacity,
      float loadFactor
    )
  {
    // Values stored in _map are always KeyedWeakReference wrappers, never the caller's objects.
    _map = new HashMap(initialCapacity, loadFactor);

    _queue = new ReferenceQueue();
  }

  public
    WeakValueHashMap
    (
      Map m
    )
  {
    this(); // default capacity and load factor

    // Goes through put so every value of m gets wrapped in a weak reference.
    putAll(m);
  }



  //
  //  public methods (Map impl.)
  //

  public void
    clear()
  {
    // The queue is not drained here; references already enqueued are skipped once their key is
    // put again after the clear.
    _map.clear();
  }

  public boolean
    containsKey
    (
      Object key
    )
  {
    removeStaleEntries();

    return _map.containsKey(key);
  }

  public boolean
    containsValue
    (
      Object value
    )
  {
    removeStaleEntries();

    Set entries = _map.entrySet();

    Iterator iter = entries.iterator();

    while (iter.hasNext())
    {
      Map.Entry entry = (Map.Entry) iter.next();

      KeyedWeakReference ref = (KeyedWeakReference) entry.getValue();

      // Throws NullPointerException when value is null; a collected referent never equals a
      // non-null value.
      if (value.equals(ref.get()))
      {
        return true;
      }
    }

    return false;
  }

  public Set
    entrySet()
  {
    removeStaleEntries();

    // Returns a snapshot: later changes to this map are not reflected, and setValue on an entry
    // does not write back.
    HashSet set = new HashSet();

    Iterator iter = _map.entrySet().iterator();

    while (iter.hasNext())
    {
      Map.Entry entry = (Map.Entry) iter.next();

      Object value = ((KeyedWeakReference) entry.getValue()).get();

      if (value != null)
      {
        Entry newEntry = new Entry(entry.getKey(), value);

        set.add(newEntry);
      }
    }

    return set;
  }

  public Object
    get
    (
      Object key
    )
  {
    removeStaleEntries();

    KeyedWeakReference ref = (KeyedWeakReference) _map.get(key);

    if (ref != null)
    {
      // May still be null if the value was collected but its reference is not yet enqueued.
      return ref.get();
    }

    return null;
  }

  public boolean
    isEmpty()
  {
    removeStaleEntries();

    return _map.isEmpty();
  }

  public Set
    keySet()
  {
    removeStaleEntries();

    // Returns the live key set of the backing map, so it may hold keys whose values have just been
    // collected.
    return _map.keySet();
  }

  public Object
    put
    (
      Object key,
      Object value
    )
  {
    removeStaleEntries();

    // A replaced reference still sits on the queue when its old value is collected;
    // removeStaleEntries then skips it, since the key maps to the new reference.
    KeyedWeakReference oldRef =
      (KeyedWeakReference) _map.put(key, new KeyedWeakReference(key, value));

    if (oldRef != null)
    {
      // Null if the old value was already collected, same as for an absent key.
      return oldRef.get();
    }

    return null;
  }

  public void
    putAll
    (
      Map m
    )
  {
    removeStaleEntries();

    Iterator iter = m.keySet().iterator();

    while (iter.hasNext())
    {
      Object key = iter.next();

      Object value = m.get(key);

      put(key, value);
    }
  }

  public Object
    remove
    (
      Object key
    )
  {
    removeStaleEntries();

    KeyedWeakReference oldRef = (KeyedWeakReference) _map.remove(key);

    if (oldRef != null)
    {
      return oldRef.get();
    }

    return null;
  }

  public int
    size()
  {
    removeStaleEntries();

    return _map.size();
  }

  public Collection
    values()
  {
    removeStaleEntries();

    ArrayList list = new ArrayList();

    Iterator iter = _map.entrySet().iterator();

    while (iter.hasNext())
    {
      KeyedWeakReference ref =
        (KeyedWeakReference) ((Map.Entry) iter.next()).getValue();

      // Skips entries whose value was collected after the purge above.
      Object value = ((ref == null) ? null : ref.get());

      if (value != null)
      {
        list.add(value);
      }
    }

    return list;
  }



  //
  //  private methods
  //


  private void
    removeStaleEntries()
  {
    KeyedWeakReference ref;

    // each reference taken from the queue is stale: its value has been collected

    while ((ref = (KeyedWeakReference) _queue.poll()) != null)
    {
      // Removes the key only while it still maps to this reference.
      if (_map.get(ref.getKey()) == ref)
      {
        _map.remove(ref.getKey());
      }
    }
  }


  //
  //  inner classes
  //


  /**
   * A <code>KeyedWeakReference</code> is really just a
   * weak reference to a value with a key so we can
   * determine which entry in the map is being removed ...
   */

  private class
    KeyedWeakReference
    extends WeakReference
  {
    //
    //  member variables
    //

    private Object _key;



    //
    //  constructors
    //


    public
      KeyedWeakReference
      (
        Object key,
        Object value
      )
    {
      // Registers with the outer map's queue, which is why this is an inner, not static, class.
      super(value, _queue);

      _key = key;
    }



    //
    //  public methods
    //


    public Object
      getKey()
    {
      return _key;
    }
  }


  /**
   * Plain key/value pair for entrySet snapshots; holds the value strongly.
   */
  private static class
    Entry
    implements Map.Entry
  {
    //
    //  member variables
    //

    private Object _key;

    private Object _value;



    //
    //  constructors
    //


    public
      Entry
      (
        Object key,
        Object value
      )
    {
      _key = key;

      _value = value;
    }



    //
    //  public methods (Map.Entry impl.)
    //


    public Object
      getKey()
    {
      return _key;
    }

    public Object
      getValue()
    {
      return _value;
    }

    public Object
      setValue
      (
        Object value
      )
    {
      Object oldValue = _value;


      _value = value;


      return oldValue;
    }
  }
}
