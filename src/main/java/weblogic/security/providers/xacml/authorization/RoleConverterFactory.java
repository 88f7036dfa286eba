/*
 * Presents a map of granted roles, keyed by role name, to the XACML engine as a RoleConverter.
 * getConverter wraps the map in an anonymous converter. Its isInRole checks the map's keys
 * directly, and its getRoleAttributes builds a StringAttributeBag over a RoleCollection once and
 * then reuses it. RoleCollection is a read-only view that answers single membership tests by
 * probing the map and caching each hit and miss. It turns every key into a StringAttribute only
 * when the whole view is needed: size, iteration or an array copy.
 */
package weblogic.security.providers.xacml.authorization;

import com.bea.common.security.xacml.URI;
import com.bea.common.security.xacml.attr.Bag;
import com.bea.common.security.xacml.attr.StringAttribute;
import com.bea.common.security.xacml.attr.StringAttributeBag;
import com.bea.security.providers.xacml.RoleConverter;
import com.bea.security.xacml.AttributeEvaluator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RoleConverterFactory implements com.bea.security.providers.xacml.RoleConverterFactory
{

  /* (non-Javadoc)
   * @see com.bea.security.providers.xacml.RoleConverterFactory#getConverter(java.util.Map)
   */
  public RoleConverter getConverter(final Map roles) {
    // Each call returns a new converter with its own bag, built the first time it is asked for.
    return new RoleConverter() {

        private StringAttributeBag roleBag;

        /* (non-Javadoc)
         * @see com.bea.security.providers.xacml.RoleConverter#isInRole(com.bea.common.security.xacml.attr.StringAttribute)
         */
        public boolean isInRole(StringAttribute roleName) {
          // A null map grants nothing, so every name answers false. Otherwise the attribute's
          // string value is looked up as a key: "Admin" is in role only if the map has the key
          // "Admin".
          return (roles != null && roles.containsKey(roleName.getValue()));
        }

        /* (non-Javadoc)
         * @see com.bea.security.providers.xacml.RoleConverter#getEvaluator(com.bea.common.security.xacml.URI, com.bea.common.security.xacml.URI, java.lang.String, com.bea.common.security.xacml.URI)
         */
        public AttributeEvaluator getEvaluator(URI type,
                                               URI id,
                                               String issuer,
                                               URI category) {
          return null;
        }

        /* (non-Javadoc)
         * @see com.bea.security.providers.xacml.RoleConverter#getRoleAttributes()
         */
        public Bag<StringAttribute> getRoleAttributes() {
          if (roleBag == null) {
            // A null map becomes an empty list rather than a RoleCollection, because
            // RoleCollection reads its map in load and contains without a null check.
            roleBag = new StringAttributeBag((roles != null) ?
                                             new RoleCollection(roles) :
                                             new ArrayList());
          }
          return roleBag;
        }

      };
  }


  /**
   * Read-only Collection over the map's keys as StringAttributes. Cached hits and misses are never
   * refreshed, so later changes to the map are not seen for names already tested, or for any name
   * after load.
   */
  private static class RoleCollection implements Collection<StringAttribute>
  {

    private Map roles;
    private boolean loaded = false;
    private Set<StringAttribute> allowedRoles;
    /**
     * Names already found absent, kept only before load so repeat lookups skip the map. The set is
     * created on the first miss and dropped by load.
     */
    private Set<StringAttribute> deniedRoles;

    public RoleCollection(Map roles) {
      this.roles = roles;
      this.allowedRoles = new HashSet();
    }

    private void load() {
      if (! loaded) {
        Iterator roleNames = roles.keySet().iterator();
        while (roleNames.hasNext()) {
          // Each key is cast to String, so a key of any other type fails here with
          // ClassCastException.
          allowedRoles.add(new StringAttribute((String)roleNames.next()));
        }
        // Misses are no longer needed once the full key set is held, because contains then decides
        // from allowedRoles alone.
        deniedRoles = null;
        loaded = true;
      }
    }

    /* (non-Javadoc)
     * @see java.util.Collection#size()
     */
    public int size() {
      load();
      return allowedRoles.size();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#isEmpty()
     */
    public boolean isEmpty() {
      // A hit already cached by contains proves the view is non-empty, so the full load is
      // skipped.
      if (! allowedRoles.isEmpty()) {
        return false;
      }
      load();
      return allowedRoles.isEmpty();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#contains(java.lang.Object)
     */
    public boolean contains(Object o) {
      if (! (o instanceof StringAttribute)) {
        return false;
      }
      if (allowedRoles.contains(o)) {
        return true;
      }
      // Before load, each name is resolved once against the map and the answer is cached. With
      // keys {Admin}, contains(Admin) adds Admin to allowedRoles and returns true, and a second
      // call returns at the hit check. contains(Guest) records Guest in deniedRoles and returns
      // false, and the next call returns at the miss check without reading the map.
      if (! loaded) {
        if ((deniedRoles != null) && deniedRoles.contains(o)) {
          return false;
        }
        StringAttribute attr = (StringAttribute)o;
        boolean result = roles.containsKey(attr.getValue());
        if (result) {
          allowedRoles.add(attr);
        } else {
          if (deniedRoles == null) {
            deniedRoles = new HashSet();
          }
          deniedRoles.add(attr);
        }
        return result;
      }
      // After load, allowedRoles holds every key, so a name not found there is not in the map.
      return false;
    }

    /* (non-Javadoc)
     * @see java.util.Collection#iterator()
     */
    public Iterator<StringAttribute> iterator() {
      load();
      return allowedRoles.iterator();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#toArray()
     */
    public Object[] toArray() {
      load();
      return allowedRoles.toArray();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#toArray(T[])
     */
    public <T> T[] toArray(T[] a) {
      load();
      return allowedRoles.toArray(a);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#add(java.lang.Object)
     */
    public boolean add(StringAttribute o) {
      // The view only mirrors the map; every mutator throws UnsupportedOperationException.
      throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#remove(java.lang.Object)
     */
    public boolean remove(Object o) {
      throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#containsAll(java.util.Collection)
     */
    public boolean containsAll(Collection<?> c) {
      // A null argument, like an empty one, counts as fully contained. Otherwise each element goes
      // through contains, which may cache it, and the first absent element stops the scan.
      if (c != null) {
        Iterator it = c.iterator();
        while (it.hasNext()) {
          if (! contains(it.next())) {
            return false;
          }
        }
      }
      return true;
    }

    /* (non-Javadoc)
     * @see java.util.Collection#addAll(java.util.Collection)
     */
    public boolean addAll(Collection<? extends StringAttribute> c) {
      throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#removeAll(java.util.Collection)
     */
    public boolean removeAll(Collection<?> c) {
      throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#retainAll(java.util.Collection)
     */
    public boolean retainAll(Collection<?> c) {
      throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#clear()
     */
    public void clear() {
      throw new UnsupportedOperationException();
    }
  }
}
