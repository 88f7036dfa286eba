/*
 * Keeps set elements in a growing array in insertion order and finds them by a linear equals
 * search that also matches null. add, remove and the iterator's remove share the array and count;
 * removal shifts later elements down so the first _size slots stay filled.
 */
package weblogic.jsp.wlw.util;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A small set kept in an array, in insertion order; lookups are linear, which beats hashing for
 * the few elements such sets hold.
 */
public class ArraySet<E> extends AbstractSet<E>
{
  private Object[] _elems;
  private int _size;

  public ArraySet()
  {
    this(4);
  }

  public ArraySet(int capacity)
  {
    // Capacity 0 still gets one slot, so doubling in add can grow: 1, 2, 4.
    _elems = new Object[Math.max(capacity, 1)];
  }

  public ArraySet(Collection<? extends E> c)
  {
    this(c.size());
    addAll(c);
  }

  private int indexOf(Object o)
  {
    for (int i = 0; i < _size; i++) {
      if (o == null ? _elems[i] == null : o.equals(_elems[i])) {
        return i;
      }
    }
    return -1;
  }

  public boolean contains(Object o)
  {
    return indexOf(o) >= 0;
  }

  public boolean add(E e)
  {
    if (indexOf(e) >= 0) {
      return false;
    }
    if (_size == _elems.length) {
      _elems = Arrays.copyOf(_elems, _size * 2);
    }
    _elems[_size++] = e;
    return true;
  }

  public boolean remove(Object o)
  {
    int i = indexOf(o);
    if (i < 0) {
      return false;
    }
    removeAt(i);
    return true;
  }

  private void removeAt(int i)
  {
    // Clears the freed last slot so it keeps no stale reference; removing index 1 of size 3 copies
    // one element down.
    System.arraycopy(_elems, i + 1, _elems, i, _size - i - 1);
    _elems[--_size] = null;
  }

  public void clear()
  {
    Arrays.fill(_elems, 0, _size, null);
    _size = 0;
  }

  public int size()
  {
    return _size;
  }

  public Iterator<E> iterator()
  {
    return new Iterator<E>() {
      private int _next;
      private int _last = -1;

      public boolean hasNext() { return _next < _size; }

      @SuppressWarnings("unchecked")
      public E next()
      {
        if (_next >= _size) {
          throw new NoSuchElementException();
        }
        _last = _next;
        return (E) _elems[_next++];
      }

      public void remove()
      {
        if (_last < 0) {
          throw new IllegalStateException();
        }
        removeAt(_last);
        // The next element moved into the removed slot, so iteration resumes there.
        _next = _last;
        _last = -1;
      }
    };
  }
}
