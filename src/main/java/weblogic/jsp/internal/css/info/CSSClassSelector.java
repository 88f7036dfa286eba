package weblogic.jsp.internal.css.info;

import java.util.HashMap;
import java.util.Map;

import weblogic.jsp.compiler.css.ICSSInfoFeature.ICSSClassSelector;
import weblogic.jsp.compiler.css.ast.ICSSDeclaration;

/**
 * A representation of a CSS class selector in a CSS document
 */
public class CSSClassSelector implements ICSSClassSelector {

   private String _element;
   private String _clazz;
   private String _value;

   private Map _declarations;
   
   public CSSClassSelector(String name) {
      _value = name;
      _element = CSSClassSelector.getElementName(name);
      _clazz = CSSClassSelector.getClassName(name);
   }

   /**
    * Returns the text before the first '.', or null when there is no '.' or it comes first. For
    * "p.note" this is "p"; for ".note" it is null.
    */
   public static String getElementName(String name) {
      int idx = name.indexOf(getDelimiter());
      if (idx != -1) {
         if (idx > 0) {
            return name.substring(0, idx);
         }
      }
      
      return null;
   }
   
   /**
    * Returns everything after the first '.', or null when there is none. For "p.note" this is
    * "note"; for "p.a.b" it is "a.b".
    */
   public static String getClassName(String name) {
      int idx = name.indexOf(getDelimiter());
      if (idx != -1) {
         return name.substring(idx + 1, name.length());
      }
      
      return null;
   }
   
   protected static char getDelimiter() {
      return '.';
   }
   
   /**
    * @return Returns the _element.
    */
   public String getElementName() {
      return _element;
   }

   /**
    * @return Returns the _declarations.
    */
   public ICSSDeclaration[] getDeclarations() {
      ICSSDeclaration[] declarations;
      // Locking on this makes the lazy creation of the map race-free; the copy below then locks on
      // the map itself.
      synchronized(this) {
         if (_declarations == null) {
            return new ICSSDeclaration[0];
         }
      }
      synchronized(_declarations) {
         // A snapshot copy, so callers may iterate without holding the lock.
         declarations = (ICSSDeclaration[]) _declarations.values().toArray(new ICSSDeclaration[_declarations.size()]);
      }
      return declarations;
   }
   
   public String getName() {
      return _clazz;
   }
   
   /**
    * Add a CSS declaration to this class selector
    * If more than one declaration with the same name occurs, the latest is used, overwriting
    * previous values
    * 
    * @param declaration
    */
   public void addDeclaration(ICSSDeclaration declaration) {
      synchronized(this) {
         if (_declarations == null) {
            _declarations = new HashMap();
         }
      }
      synchronized(_declarations) {
         // Keyed by property name, so a later declaration replaces an earlier one with the same
         // property.
         _declarations.put(declaration.getProperty(), declaration);
      }
   }

   /**
    * A selector with no element part, such as ".note", applies to any element.
    */
   public boolean isGeneric() {
      return _element == null;
   }
   
   public String toString() {
      return _value;
   }
}
