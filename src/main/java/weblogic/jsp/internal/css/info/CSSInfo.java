/*
 * Holds the class and ID selectors found in one stylesheet, identified by its URI. Each kind is
 * kept in a two-level map: the outer key is the element name, or "." for generic selectors with no
 * element, and the inner key is the selector's class or ID name. addClass and addID fill these
 * maps and the getters read them. Each access to a map happens while holding that map's lock, so
 * adding and reading may run on different threads, and the array getters return a new array each
 * time.
 */
package weblogic.jsp.internal.css.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import weblogic.jsp.compiler.css.ICSSInfoFeature.ICSSClassSelector;
import weblogic.jsp.compiler.css.ICSSInfoFeature.ICSSIDSelector;
import weblogic.jsp.compiler.css.ICSSInfoFeature.ICSSInfo;

/**
 * A read only CSS document info bean
 *
 */
public class CSSInfo implements ICSSInfo {

   /**
    * Element name (or ".") -> (class name -> ICSSClassSelector); _ids has the same shape for ID
    * selectors.
    */
   private Map _classes;
   private Map _ids;
   private String _uri;
   
   public CSSInfo(String uri) {
      _classes = new HashMap();
      _ids = new HashMap();
      _uri = uri;
   }
   
   /**
    * Flattens every bucket, generic and element-specific, into one array; the order follows the
    * HashMaps and is not fixed.
    */
   public ICSSClassSelector[] getClasses() {
      ICSSClassSelector[] selectors;
      synchronized(_classes) {
         List classes = new ArrayList();
         Iterator i = _classes.values().iterator();
         while (i.hasNext()) {
            classes.addAll(((Map)i.next()).values());
         }
         selectors = (ICSSClassSelector[]) classes.toArray(new ICSSClassSelector[classes.size()]);
      }
      return selectors;
   }

   /**
    * Looks up one bucket by exact key, so generic selectors are found only by passing "."; an
    * unknown element yields an empty array, not null.
    */
   public ICSSClassSelector[] getClasses(String elementName) {
      synchronized(_classes) {
         if (_classes.containsKey(elementName)) {
            Map bucket = (Map) _classes.get(elementName);
            return (ICSSClassSelector[]) bucket.values().toArray(new ICSSClassSelector[bucket.size()]);
         }
      }
      
      return new ICSSClassSelector[0];
   }
   
   public ICSSClassSelector getClass(String selectorName) {
      synchronized(_classes) {
         // getElementName returns null for generic names like ".note", while addClass stores those
         // under ".", so a null element name is looked up under ".".
         String elementName = CSSClassSelector.getElementName(selectorName);
         Object o = _classes.get(elementName == null ? "." : elementName);
         if (o instanceof Map) {
            return (ICSSClassSelector) ((Map) o).get(CSSClassSelector.getClassName(selectorName));
         }
      }

      return null;
   }
   
   public ICSSIDSelector[] getIDs(String elementName) {
      synchronized(_ids) {
         if (_ids.containsKey(elementName)) {
            Map bucket = (Map) _ids.get(elementName);
            return (ICSSIDSelector[]) bucket.values().toArray(new ICSSIDSelector[bucket.size()]);
         }
      }
      
      return new ICSSIDSelector[0];
   }
   
   public ICSSIDSelector[] getIDs() {
      ICSSIDSelector[] selectors;
      synchronized(_ids) {
         List classes = new ArrayList();
         Iterator i = _ids.values().iterator();
         while (i.hasNext()) {
            classes.addAll(((Map)i.next()).values());
         }
         selectors = (ICSSIDSelector[]) classes.toArray(new ICSSIDSelector[classes.size()]);
      }
      return selectors;
   }
   
   public ICSSIDSelector getID(String name) {
      synchronized(_ids) {
         // Parses the name with CSSIDSelector's rules; a null element name is looked up under ".",
         // as in getClass.
         String elementName = CSSIDSelector.getElementName(name);
         Object o = _ids.get(elementName == null ? "." : elementName);
         if (o instanceof Map) {
            return (ICSSIDSelector) ((Map) o).get(CSSIDSelector.getClassName(name));
         }
      }
      
      return null;
   }

   public String getURI() {
      return _uri;
   }

   public void addClass(ICSSClassSelector info) {
      // A selector with an element, such as "p.note", goes under "p"; a generic one such as
      // ".note" goes under ".".
      String key = info.isGeneric() ? "." : info.getElementName();
      synchronized(_classes) {
         Map bucket = null;
         if (_classes.containsKey(key)) {
            bucket = (Map) _classes.get(key);
         } else {
            bucket = new HashMap();
            _classes.put(key, bucket);
         }
         
         // Keyed by name alone, so adding a second selector with the same element and name
         // replaces the first.
         bucket.put(info.getName(), info);
      }
   }

   public void addID(ICSSIDSelector info) {
      String key = info.isGeneric() ? "." : info.getElementName();
      synchronized(_ids) {
         Map bucket = null;
         if (_ids.containsKey(key)) {
            bucket = (Map) _ids.get(key);
         } else {
            bucket = new HashMap();
            _ids.put(key, bucket);
         }
         
         bucket.put(info.getName(), info);
      }
   }
}
