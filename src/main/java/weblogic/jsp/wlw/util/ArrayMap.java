package weblogic.jsp.wlw.util;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A map similar to java.util.HashMap, built to reduce
 * memory consumption:
 * <ol>
 * <li>Uses open addressing rather than linked lists
 * <li>Uses a single array rather than two arrays for key value pairs
 * </ol>
 */
public class ArrayMap<K, V> extends AbstractMap<K, V> implements Serializable {

    /**
     * Stands in for a null key inside the table, since a null slot marks an empty bucket.
     */
    protected static final Object NULL = new Object();

    /**
     * Probe steps indexed by power; each is odd, so stepping by it visits every bucket of a
     * power-of-two table.
     */
    private final static int[] ALPHA = {
        1, 1, 3, 5, 9, 19, 39, 79, 159, 317, 633, 1265,
        2531, 5063, 10125, 20251, 40503,
        81007, 162013, 324027, 648055, 1296111,
        2592223, 5184445, 10368889, 20737779, 41475559,
        82951117, 165902235, 331804471, 663608943,
        1327217885
    };

    /**
     * The key-value pairs. The keys are at the even numbered index positions,
     * each followed by its value.
     */
    protected Object[] table;

    /**
     * A mask used to prune the hashcode down to the first bucket.
     */
    private int mask;

    /**
     * The alpha (skip value) to improve the hash distribution.
     */
    private int alpha;

    /**
     * The size of the map. Note that when the size reaches 75% of the
     * number of buckets the map is grown.
     */
    protected int size = 0;

    /**
     * <code>2^power</code> is the number of buckets in the key-value array.
     */
    protected int power;

    /**
     * Counts insertions of new keys so iterators can detect modification.
     */
    protected int modCount;

    /**
     * Used to remove objects.
     */
    protected int lastIndex = -1;

    /**
     * Constructs an instance that is capable of holding 1 pair.
     */
    public ArrayMap() {
        this(1);
    }

    /**
     * Constructs an instance that is capable of holding size number of pairs.
     * @param size the number of pairs the map should hold.
     */
    public ArrayMap(int size) {
        // find the smallest power of 2 not less than the requested size
        int pow = 0;
        // For example size 100 gives pow 7, so 128 buckets.
        while (1 << pow < size) {
            pow++;
        }
        setPower(pow);
    }

    /**
     * Sets power which determines the size of the key/value array.
     * @param pow the power of 2.
     */
    protected void setPower(int pow) {
        this.power = pow;
        // two slots per bucket: key and value
        table = new Object[1 << (power + 1)];
        mask = (table.length >> 1) - 1;
        alpha = ALPHA[power];
    }

    /**
     * Returns the bucket offset into the key/value array.
     * @param hashcode the hashcode index of the key we are going to look up.
     * @return the first bucket in the probe sequence.
     */
    protected int firstBucket(int hashcode) {
        int h = hashcode & mask;
        // Folds the top power bits of the hash into the low bits. With power 0 the shift is 32,
        // which Java takes as 0, and the mask then keeps only bucket 0.
        h = h ^ (hashcode >> (32-power));

        h = h & mask;
        // multiply by 2 because buckets are in the even numbered positions
        return h << 1;
    }

    /**
     * Increments the bucket to find the next location in the probe sequence.
     * @param bucket the current bucket
     * @return the next bucket in the probe sequence.
     */
    protected int nextBucket(int bucket) {
        // Works on the bucket number, not the slot index, then converts back to the even slot.
        int x = ((bucket >> 1)  + alpha) & mask;
        return x << 1;
    }

    /**
     * Returns true of x and y are equal taking into consideration null.
     */
    private static boolean eq(Object x, Object y) {
        return x == y || (x != null && x.equals(y));
    }

    /*
     * (non-Javadoc)
     * @see java.util.Map#size()
     */
    @Override
    public int size() {
        return size;
    }

    /*
     * (non-Javadoc)
     * @see java.util.Map#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Returns the bucket containing the key/value pair for the specified key.
     * Returns -1 if the key does not exist.
     */
    private int getIndex(Object k) {
        if (k == null) {
            k = NULL;
        }
        int hashcode    = k.hashCode();
        int i           = firstBucket(hashcode);
        Object o        = table[i];
        // Stops at the first empty slot, so probe chains must never contain holes; removal refills
        // them.
        while (o != null && !eq(k, o)) {
            i = nextBucket(i);
            o = table[i];
        }
        if (o == null) {
            return -1;
        }
        else {
            return i;
        }
    }

    /**
     * Returns the value for the specified key. Returns null if the key does
     * not exist in the map.
     */
    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int i = getIndex(key);
        return (i == -1 ? null : (V) table[i + 1]);
    }

    /**
     * Returns the key from the specified key/value pair.
     */
    public Object getKey(Object key) {
        int i = getIndex(key);
        return (i == -1 ? null : table[i]);
    }

    /**
     * Returns true if the key exists in the map.
     */
    @Override
    public boolean containsKey(Object key) {
        return getIndex(key) != -1;
    }

    /**
     * Adds the key/value pair to the map. Note that null is a legal key.
     */
    @Override
    public V put(K key, V value) {
        if (key == null) {
            key = (K) NULL;
        }
        // Grows once size reaches 75% of buckets: with 128 buckets the 97th new key triggers
        // growth. With 1 bucket the limit is 0, so the first put grows the table.
        if (size >= ((table.length>>1) * 3) >> 2)
            grow();
        return _put(key, value);
    }

    /**
     * Grows the capacity of the map to hold twice as many key/value pairs.
     */
    protected void grow() {
        Object[] oldTable = table;
        setPower(power + 1);
        // Size is rebuilt by the reinsertions below, which skip empty slots.
        size = 0;
        for (int i = 0; i < oldTable.length; i += 2) {
        	K o = (K) oldTable[i];
            if  (o != null) {
                _put(o, (V)oldTable[i + 1]);
            }
        }
    }

    /**
     * Adds the key/value pair to the map.
     */
    @SuppressWarnings("unchecked")
	protected V _put(K key, V value) {
        int hashcode    = key.hashCode();
        int i           = firstBucket(hashcode);

        while (true) {
        	Object oldKey = table[i];
            if (oldKey == null) {
                size++;
                // Only inserts of new keys change modCount; replacing a value or removing does
                // not.
                modCount++;
                table[i] = key;
                table[i + 1] = value;
                lastIndex = i;
                return null;
            }
            else if (eq(oldKey, key)) {
            	Object oldValue = table[i+1];
                table[i+1] = value;
                // A replaced value leaves lastIndex at -1.
                lastIndex = -1;
                return (V) oldValue;
            }
            i = nextBucket(i);
        }
    }

    /**
     * Removes the key/value pair from the map by key value.
     */
    @Override
    @SuppressWarnings("unchecked")
	public V remove(Object key) {
        // Sets lastIndex as a side effect; remove depends on that field rather than a return
        // value.
        indexOf(key);
        if (lastIndex == -1) {
            return null;
        }
        Object o = _remove();
        assert get(key) == null : " failed to remove "+key;
        return (V) o;
    }

    /**
     * Stores the index of the key/value for the specified key in lastIndex,
     * or -1 if the key does not exist.
     */
    protected void indexOf(Object k) {
        if (k == null) {
            k = NULL;
        }
        int hashcode    = k.hashCode();
        int i           = firstBucket(hashcode);
        Object o        = table[i];
        while (o != null && !eq(k, o)) {
            i = nextBucket(i);
            o = table[i];
        }
        if (o == null) {
            lastIndex = -1;
        }
        else {
            lastIndex = i;
        }
    }

    /**
     * Removes the entry at lastIndex, adjusts the size and reinserts
     * the following entries of the probe sequence.
     */
    protected Object _remove() {
        Object oldValue = table[lastIndex+1];
        if (table[lastIndex] != null)
            size--;
        table[lastIndex]    = null;
        table[lastIndex+1]  = null;
        // Clearing the slot would break the chain for later keys, so the entries that follow are
        // reinserted.
        reduceChain(lastIndex);
        return oldValue;
    }

    /**
     * Removes all entries following pos (in the probe
     * sequence) and reinserts them bringing the chain size down.
     */
    @SuppressWarnings("unchecked")
	protected boolean reduceChain(int pos) {
        boolean reduced = false;
        while (true) {
            pos = nextBucket(pos);
            K tk = (K) table[pos];
            if (tk == null)  {
                return reduced;
            }
            V tv = (V) table[pos + 1];
            table[pos] = null;
            table[pos + 1] = null;
            // put adds the size back, and it may call grow, which rebuilds the table during this
            // loop.
            size--;
            put(tk, tv);

            reduced = true;
        }
    }

    /*
     * (non-Javadoc)
     * @see java.util.Map#clear()
     */
    @Override
    public void clear() {
        for (int i = 0; i < table.length; i++) {
            // modCount is not changed, so live iterators do not notice a clear.
            table[i] = null;
        }
        size = 0;
    }

    /**
     * Computes the hashcode from all keys and values in the table.
     */
    @Override
    public int hashCode() {
        int code = 0;
        for (Object o : table) {
            if (o != null) {
                // Keys and values are mixed together by XOR, so a key equal to its own value
                // contributes nothing.
                code ^= o.hashCode();
            }
        }
        return code;
    }

    /**
     * Compares this map to any other Map by size and key/value pairs.
     */
    @Override
    @SuppressWarnings("unchecked")
	public boolean equals(Object o) {
        if( o == this ) return true;
        if (!(o instanceof Map)) {
            return false;
        }
        Map m = (Map) o;
        if (m.size() != size()) {
            return false;
        }
        Iterator it = m.keySet().iterator();
        while(it.hasNext()) {
            o = it.next();
            // Values are compared with eq, so a missing key and a null value look the same.
            if (!eq(m.get(o), get(o))) {
                return false;
            }
        }
        return true;
    }


    // iterator

    private abstract class ArrayMapIterator<E> implements Iterator<E> {

        protected final int expectedModCount = modCount;

        /**
         * Iteration runs from the end of the table down to slot 0.
         */
        protected int index = table.length;
        protected E next = null;

        @Override
        public boolean hasNext() {
            // hasNext advances index to the next filled key and caches it in next; next() then
            // reads the value at index + 1.
            while (next == null && index > 0) {
                index -= 2;
                next = (E) table[index];
            }
            if (next == null) {
                return false;
            }
            else {
                return true;
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /* (non-Javadoc)
     * @see java.util.Map#keySet()
     */
    @Override
    public Set<K> keySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new ArrayMapIterator<K>() {
                    @Override
                    public K next() {
                        // Detects only insertions of new keys made after this iterator was
                        // created.
                        if (expectedModCount != modCount)
                            throw new ConcurrentModificationException();
                        if (hasNext()) {
                        	// A null key comes back as null here, as in entrySet, which
                        	// also maps the NULL marker back to null.
                        	K result = next == NULL ? null : next;
                            next = null;
                            return result;
                        }
                        throw new NoSuchElementException();
                    }
                };
            }
            @Override
            public int size() {
                return ArrayMap.this.size();
            }
            @Override
			public boolean contains(Object k) {

                return ArrayMap.this.containsKey(k);
            }
        };
   }

    /* (non-Javadoc)
     * @see java.util.Map#values()
     */
    @Override
    public Collection<V> values() {
        return new AbstractCollection<V>() {
            @Override
            public Iterator<V> iterator() {
                return new ArrayMapIterator<V>() {
                    @Override
                    @SuppressWarnings("unchecked")
					public V next() {
                        if (expectedModCount != modCount)
                            throw new ConcurrentModificationException();
                        if (hasNext()) {
                            next = null;
                            return (V) table[index + 1];
                        }
                        throw new NoSuchElementException();
                    }
                };
            }

            @Override
            public int size() {
                return ArrayMap.this.size();
            }

            @Override
            public boolean contains(Object v) {
                return ArrayMap.this.containsValue(v);
            }
        };
    }

    /**
     * (non-Javadoc)
     * @see java.util.Map#entrySet
     */
@Override
public Set<Map.Entry<K,V>> entrySet() {
        return new AbstractSet<Map.Entry<K,V>>() {
        @Override
        public int size() {
            return ArrayMap.this.size();
        }
        @Override
		public Iterator<Map.Entry<K,V>> iterator() {
        return new ArrayMapIterator<Map.Entry<K,V>>() {
            @Override
            @SuppressWarnings("unchecked")
			public Map.Entry<K,V> next() {
                if (expectedModCount != modCount)
                    throw new ConcurrentModificationException();
                if (hasNext()) {
                   Map.Entry<K,V> me = new Map.Entry<K,V> () {

                       // Converts the NULL marker back to a real null key.
                       private final K key = next == NULL ? null : (K) next;
                       private final V value = (V) table[index + 1];

                       @Override
                       public K getKey() {
                           return key;
                       }
                       @Override
                       public V getValue() {
                           return value;
                       }
                       @Override
                       public V setValue(V value) {
                           throw new UnsupportedOperationException();
                       }
                       @Override
                       public boolean equals(Object o) {
                           if (!(o instanceof Map.Entry))
                               return false;
                           Map.Entry e = (Map.Entry)o;
                           if (key != null) {
                               if (! key.equals(e.getKey()))
                                   return false;
                           }
                           else {
                               if (e.getKey() != null)
                                   return false;
                           }
                           if (value != null)
                               return value.equals(e.getValue());
                           else
                               return (e.getValue() == null);
                       }
                       @Override
                       public int hashCode() {
                            return (key   == null ? 0 :   key.hashCode()) ^
                                   (value == null ? 0 : value.hashCode());
                       }
                   };
                   next = null;
                   return me;
                }
                throw new NoSuchElementException();
            }
        };
        }
    };
   }


    public static void main(String[] argv) throws Exception {
        int N = 1000000;
        int X = 434765;
        ArrayMap t = new ArrayMap();

        Object o = null;
        Object value = new Object();
        t.put(o, value);

        // A second put of the same key must return the previous value.
        if (t.put(o, value) == null)
            throw new InternalError("No collision");

        if (t.size() != 1)
            throw new InternalError("Size mismatch");

        if (!t.containsKey(o))
            throw new InternalError("Contains missed");

        if (t.remove(o) == null)
            throw new InternalError("Failed to remove");

        if (t.containsKey(o))
            throw new InternalError("Contains hit");

        if (t.remove(o) != null)
            throw new InternalError("No failure to remove");

        if (t.size() != 0)
            throw new InternalError("Size mismatch");



        for (int i = 0; i < N; i++) {
            if (t.put(new Integer(i), new Integer(i)) != null) {
                throw new InternalError("Unexpected collision at "+i);
            }
        }

        for (int i = 0; i < N; i++) {
            if (t.put(new Integer(i), new Integer(i)) == null) {
                throw new InternalError("No collison at "+i);
            }
        }

        if (t.size() != N) {
            throw new InternalError("Size mismatch "+t.size());
        }

        for (int i = 0; i < N; i++) {
            Integer J = (Integer) t.get(new Integer(i));
            if (J == null || J.intValue() != i) {
                throw new InternalError("Value mismatch at "+i);
            }
        }

        if (t.containsKey(new Integer(N))) {
            throw new InternalError("Contains hit at: "+N);
        }

        // Walks every entry through entrySet.
        Iterator elements = t.entrySet().iterator();
        for (int i = 0; i < N; i++) {

            try {
                elements.next();
            }
            catch(NoSuchElementException nsee) {
                nsee.printStackTrace();
                throw new InternalError("Iteration problem at: "+i);
            }
        }
        if (elements.hasNext()) {
            throw new InternalError("Has next returned true");
        }

        for (int i = 0; i < N; i++) {
            Integer J = (Integer) t.remove(new Integer(i));
            if (J == null || J.intValue() != i) {
                throw new InternalError("Value mismatch at "+i);
            }
        }


        if (t.size() != 0) {
            throw new InternalError("Size mismatch "+t.size());
        }

        for (int i = 0; i < N; i++) {
            if (t.containsKey(new Integer(i)))
                throw new InternalError("Contains hit at: "+i);
        }
        if (t.containsKey(new Integer(N)))
            throw new InternalError("Contains hit at: "+N);


        t = null;
        Map h = new HashMap(100);

        Map a = new ArrayMap(100);

        for (int i = 0; i < N; i++) {
            h.put(new Integer(i), new Integer(i+1));
            a.put(new Integer(i), new Integer(i+1));
        }

        h = null;
        a = null;
        Runtime.getRuntime();
    }
}
