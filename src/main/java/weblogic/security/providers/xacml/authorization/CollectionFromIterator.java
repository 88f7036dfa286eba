package weblogic.security.providers.xacml.authorization;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The elements an iterator gives, taken as a collection (the iterator is walked once, when the
 * collection is made).
 */
class CollectionFromIterator<T> extends AbstractCollection<T> {
   private final List<T> elements = new ArrayList<T>();

   /**
    * Drains the iterator now, so later changes to its source do not show; add throws as in
    * AbstractCollection.
    */
   CollectionFromIterator(Iterator<T> it) {
      while (it.hasNext()) {
         elements.add(it.next());
      }
   }

   public Iterator<T> iterator() {
      return elements.iterator();
   }

   public int size() {
      return elements.size();
   }
}
