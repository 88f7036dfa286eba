/*
 * Presents several stylesheet infos as one, merging lazily: a bucket of selectors for an element
 * name (or "." for generic ones) is built the first time it is asked for and then cached in
 * _classes or _ids. Each merged bucket holds new selector objects, one per name, that collect the
 * declarations of every stylesheet defining that name. getClasses() and getIDs() with no argument
 * first merge every element name the stylesheets mention. Each public method locks the map it
 * reads, and the merge helpers run under that lock.
 */
package weblogic.jsp.internal.css.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import weblogic.jsp.compiler.css.ICSSInfoFeature.ICSSClassSelector;
import weblogic.jsp.compiler.css.ICSSInfoFeature.ICSSIDSelector;
import weblogic.jsp.compiler.css.ICSSInfoFeature.ICSSInfo;
import weblogic.jsp.compiler.css.ast.ICSSDeclaration;

/**
 * A read-only merged CSSInfo view over several stylesheets, assembled on an as-needed basis
 */
public class CSSMergedInfo implements ICSSInfo {

   private Map _classes;
   private Map _ids;

   /**
    * Set once mergeAllClasses has run, so later calls to getClasses() reuse the cache; the IDs
    * flag works the same way.
    */
   private boolean _allClassesMerged;
   private boolean _allIDsMerged;

   private List _styles;

   public CSSMergedInfo(List styles) {
      _classes = new HashMap();
      _ids = new HashMap();

      _styles = styles;
   }

   public ICSSClassSelector getClass(String name) {
      synchronized (_classes) {
         // Generic names give a null element name; their selectors are kept under ".".
         String elementName = CSSClassSelector.getElementName(name);
         if (elementName == null) {
            elementName = ".";
         }
         // A bucket, once present, is never rebuilt, so changes made to the source infos after the
         // first lookup of that element are not seen here.
         if (!_classes.containsKey(elementName)) {
            mergeClasses(elementName);
         }

         Object o = _classes.get(elementName);
         if (o instanceof Map) {
            return (ICSSClassSelector) ((Map) o).get(CSSClassSelector.getClassName(name));
         }

         return null;
      }
   }

   public ICSSClassSelector[] getClasses() {
      ICSSClassSelector[] selectors;
      synchronized (_classes) {
         if (!_allClassesMerged) {
            mergeAllClasses();
         }
         List classes = new ArrayList();
         Iterator i = _classes.values().iterator();
         while (i.hasNext()) {
            classes.addAll(((Map) i.next()).values());
         }
         selectors = (ICSSClassSelector[]) classes.toArray(new ICSSClassSelector[classes.size()]);
      }
      return selectors;
   }

   public ICSSClassSelector[] getClasses(String elementName) {
      ICSSClassSelector[] selectors;
      synchronized (_classes) {
         if (!_classes.containsKey(elementName)) {
            mergeClasses(elementName);
         }
         
         // Never null, because mergeClasses stores at least an empty map for the element.
         Map bucket = (Map) _classes.get(elementName);
         selectors = (ICSSClassSelector[]) bucket.values().toArray(new ICSSClassSelector[bucket.size()]);
      }
      
      return selectors;
   }

   public ICSSIDSelector getID(String name) {
      synchronized (_ids) {
         String elementName = CSSIDSelector.getElementName(name);
         if (elementName == null) {
            elementName = ".";
         }
         if (!_ids.containsKey(elementName)) {
            mergeIDs(elementName);
         }

         Object o = _ids.get(elementName);
         if (o instanceof Map) {
            return (ICSSIDSelector) ((Map) o).get(CSSIDSelector.getClassName(name));
         }

         return null;
      }
   }

   public ICSSIDSelector[] getIDs() {
      ICSSIDSelector[] selectors;
      synchronized (_ids) {
         if (!_allIDsMerged) {
            mergeAllIDs();
         }
         List classes = new ArrayList();
         Iterator i = _ids.values().iterator();
         while (i.hasNext()) {
            classes.addAll(((Map) i.next()).values());
         }
         selectors = (ICSSIDSelector[]) classes.toArray(new ICSSIDSelector[classes.size()]);
      }
      return selectors;
   }

   public ICSSIDSelector[] getIDs(String elementName) {
      ICSSIDSelector[] selectors;
      synchronized (_ids) {
         if (!_ids.containsKey(elementName)) {
            mergeIDs(elementName);
         }
         
         Map bucket = (Map) _ids.get(elementName);
         selectors = (ICSSIDSelector[]) bucket.values().toArray(new ICSSIDSelector[bucket.size()]);
      }
      
      return selectors;
   }

   public String getURI() {
      // A fixed value, since the view spans several stylesheets rather than one file.
      return "merged";
   }

   private void mergeClasses(String elementName) {
      Iterator i = _styles.iterator();
      boolean hasClasses = false;
      while (i.hasNext()) {
         ICSSInfo info = (ICSSInfo) i.next();
         ICSSClassSelector[] selectors = info.getClasses(elementName);
         if (selectors.length > 0) {
            hasClasses = true;
            mergeSelectorInfo(_classes, elementName, selectors, false);
         }
      }
      // Storing an empty map marks the element as looked up, so a miss is not merged again and
      // callers can read the bucket without a null check.
      if (!hasClasses) {
         _classes.put(elementName, new HashMap());
      }
   }

   private void mergeIDs(String elementName) {
      Iterator i = _styles.iterator();
      boolean hasClasses = false;
      while (i.hasNext()) {
         ICSSInfo info = (ICSSInfo) i.next();
         ICSSIDSelector[] selectors = info.getIDs(elementName);
         if (selectors.length > 0) {
            hasClasses = true;
            mergeSelectorInfo(_ids, elementName, selectors, true);
         }
      }
      if (!hasClasses) {
         _ids.put(elementName, new HashMap());
      }
   }

   /**
    * Shared by classes and IDs, with isID choosing which selector type to create. The first
    * stylesheet defining a name supplies the selector's text through toString; later ones only add
    * declarations.
    */
   private void mergeSelectorInfo(Map classMap, String elementName, ICSSClassSelector[] classes, boolean isID) {
      Map selectors = null;
      if (!classMap.containsKey(elementName)) {
         selectors = new HashMap();
         classMap.put(elementName, selectors);
      } else {
         selectors = (Map) classMap.get(elementName);
      }
      
      CSSClassSelector selector = null;
      for (int j = 0; j < classes.length; j++) {
         if (!selectors.containsKey(classes[j].getName())) {
            if (isID) {
               selector = new CSSIDSelector(classes[j].toString());
            } else {
               selector = new CSSClassSelector(classes[j].toString());
            }
            selectors.put(classes[j].getName(), selector);
         } else {
            selector = (CSSClassSelector)  selectors.get(classes[j].getName());
         }
         // Declarations are keyed by property, so stylesheets later in the list win: if the first
         // has "p.note { color: red }" and the second "p.note { color: blue }", the merged p.note
         // has color blue, while properties set in only one stylesheet are kept.
         mergeDeclarationInfo(classes[j], selector);
      }
   }
   
   private void mergeDeclarationInfo(ICSSClassSelector src, CSSClassSelector dest) {
      ICSSDeclaration[] declarations = src.getDeclarations();
      for (int j = 0; j < declarations.length; j++) {
         dest.addDeclaration(declarations[j]);
      }
   }
   
   private void  mergeAllClasses() {
      Set elementNames = new HashSet();
      Iterator i = _styles.iterator();
      while (i.hasNext()) {
         ICSSInfo info = (ICSSInfo) i.next();
         ICSSClassSelector[] selectors = info.getClasses();
         for (int j = 0; j < selectors.length; j++) {
            // Generic selectors report a null element name, so they are collected under "." to
            // match the key used by getClass and the source infos.
            elementNames.add(selectors[j].isGeneric() ? "." : selectors[j].getElementName());
         }
      }
      
      i = elementNames.iterator();
      while (i.hasNext()) {
         String elementName = (String) i.next();
         // This also re-merges element names already merged by earlier lookups; adding the same
         // declarations again leaves each property with the same final value, provided the source
         // infos have not changed.
         mergeClasses(elementName);
      }
      
      _allClassesMerged = true; 
   }

   private void mergeAllIDs() {
      Set elementNames = new HashSet();
      Iterator i = _styles.iterator();
      while (i.hasNext()) {
         ICSSInfo info = (ICSSInfo) i.next();
         ICSSIDSelector[] selectors = info.getIDs();
         for (int j = 0; j < selectors.length; j++) {
            elementNames.add(selectors[j].isGeneric() ? "." : selectors[j].getElementName());
         }
      }
      
      i = elementNames.iterator();
      while (i.hasNext()) {
         String elementName = (String) i.next();
         mergeIDs(elementName);
      }
      
      _allIDsMerged = true; 
   }
}
