/*
 * Option set that combines several IOptions subsets into one, indexed by each subset's root names.
 * mergeOptions clones every option of a subset into this set's list and map and records each of
 * the subset's roots. findSubset later maps a dotted option name back to the subset that owns it,
 * so friendly names, sample text and language extensions are answered by that subset. A cloned set
 * shares the subset objects but holds cloned options.
 */
package weblogic.jsp.compiler.options;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class MergedOptions extends DefaultOptions {
  
  /**
   * Root names in merge order; _subsets maps each root to the set that declared it.
   */
  protected ArrayList<String>                    _roots;
  protected HashMap<String, IOptions>        _subsets;
  
  
  /**
   * clear set.
   */
  public MergedOptions() {    
    // The implicit super() call has already run createOptions, so _map and _options exist and are
    // empty before any merge.
    _roots    = new ArrayList<String> ();
    _subsets  = new HashMap<String, IOptions>();
  }

  /**
   * The DefaultOptions copy constructor clones the options, but the subsets and roots are copied
   * by reference.
   */
  protected MergedOptions(MergedOptions orig) {    
    super(orig);
    _subsets = new HashMap<String, IOptions>();
    _subsets.putAll(orig._subsets);
    _roots = new ArrayList<String>();
    _roots.addAll(orig._roots);
  }

  public IOptions cloneOptions() {
    return new MergedOptions(this);
  }

  
  /**
   * When no roots have been merged, a single empty-string root is returned.
   */
  public String[] getRootKeys() { 
    if (_roots.size() == 0) {
      String[] empty = {""};
      return empty;
    }
    String[] strs = new String[_roots.size()];
    return _roots.toArray(strs); 
  }
  
  
  
  /**
   * Tries each dotted prefix from shortest to longest and then the whole key, so for "a.b.c" it
   * checks "a", then "a.b", then "a.b.c". If none matches, it always throws. The exception is
   * IllegalArgumentException when no subset holds the key, and IllegalStateException when some
   * subset holds the option but none of the key's prefixes is a registered root.
   */
  protected IOptions findSubset(String key) {
    int dot = key.indexOf('.', 0);
    IOptions subset = null;  
    while (dot >= 0) { 
      String parent = key.substring(0, dot);
      subset = _subsets.get(parent); 
      if (subset != null) {
        return subset;
      } else {
        dot = key.indexOf('.', dot+1);   
      }
    } 
    subset = _subsets.get(key);
    if (subset != null) {
      return subset;
    }
    subset = findOwner(key);
    if (subset == null) {
      assert (getOption(key) == null) : 
               ("Options " + key + " exists in the merged option set, " + 
                "but is not listsed in any of the contained option subsets.");      
      throw new IllegalArgumentException("Options " + key + " does not exist.");
    } else {
      throw new IllegalStateException("Option " + key + 
                                      " is contained in the subset " + subset + 
                                      ", but is not listed in the merged set of options.");
    }
  }
  
  /**
   * Scans the subsets in HashMap order, and the first subset that holds the key is returned.
   */
  protected IOptions findOwner(String key) {
    Collection<IOptions> values = _subsets.values();
    Iterator<IOptions> it = values.iterator();
    while (it.hasNext()) {
      IOptions set = it.next();
      if (set.getOption(key) != null) {
        return set;
      }
    }
    return null;
  }
  
  /**
   * True when the key equals a root or starts with the root followed by a dot. For root "jsp",
   * this matches "jsp" and "jsp.debug" but not "jspx.debug".
   */
  protected boolean testKeyInRoots(String[] roots, String key) {
    for (int i=0; i < roots.length; i++) {
      final String root = roots[i];
      if ((key.length() >= root.length()) &&
          (key.substring(0, root.length()).equals(root))) {        
        if ((key.length() == root.length()) ||
            (key.charAt(root.length()) == '.')) {
          return true;
        }
      }
    }
    return false;
  }
  
  
  public String getSampleText (String hierarchicalName) {
    IOptions subset = findSubset(hierarchicalName);
    return subset.getSampleText(hierarchicalName);
  }

  
  public String getFriendlyName(String hierarchicalName) {
    IOptions subset = findSubset(hierarchicalName);
    return subset.getFriendlyName(hierarchicalName);
  }

  public String getSampleLanguageExtension(String hierarchicalName) {
    IOptions subset = findSubset(hierarchicalName);
    return subset.getSampleLanguageExtension(hierarchicalName);
  }

  /**
   * A null set is ignored. Assertions require that no key has already been merged and that each
   * key falls under one of the set's roots. With assertions off, a duplicate key replaces the map
   * entry while the list keeps both entries.
   */
  public void mergeOptions(IOptions set) {
    if (set == null) return;
    IOption[] opts = set.getOptions();
    for (int i=0; i < opts.length; i++) {
      String key = opts[i].getName();
      
      assert (_map.get(key) == null) : 
              "Option set " + set + " contains an option whose key conflicts " +
              "with an option in " + findOwner(key);
      assert (testKeyInRoots(set.getRootKeys(), key)) : 
              "Option " + key + " has a hierarchical name that doesn't match any of this set's declared roots";
      // The merged set holds its own copies, so changing a value here does not reach the original
      // subset.
      IOption copy = opts[i].cloneOption();
      
      _map.put(key, copy);
      _options.add(copy);
    }
    String[] roots = set.getRootKeys();
    for (int i=0; i < roots.length; i++) {
      final String root = roots[i];
      assert (_subsets.get(root) == null) :
                        "Option root " + root + " in option set " + set + 
                        " conflicts with a root specified in set " + _subsets.get(root);
      // Each root points to the original set object, which answers the per-name lookups above.
      _roots.add(root);
      _subsets.put(root, set);
    }   
  }

}
