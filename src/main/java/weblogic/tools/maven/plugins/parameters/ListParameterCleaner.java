package weblogic.tools.maven.plugins.parameters;

import java.util.List;
import java.util.ListIterator;

/**
 * Cleans a list parameter in place: entries are trimmed, and null or blank entries (as Maven
 * leaves them for empty list elements) are removed. A null list is left alone.
 */
public class ListParameterCleaner {
	public void clean(List<String> list) {
		if (list == null) {
			return;
		}
		// The ListIterator removes and replaces entries in place. The list must support remove and
		// set, or UnsupportedOperationException is thrown.
		for (ListIterator<String> it = list.listIterator(); it.hasNext();) {
			String entry = it.next();
			if (entry == null || entry.trim().isEmpty()) {
				it.remove();
			} else {
				it.set(entry.trim());
			}
		}
	}
}
