/*
 * Base option set that holds its options both in declaration order, in a list, and by name, in a
 * map, so it supports ordered listing and keyed lookup. Subclasses fill the set by overriding
 * createDefaultOptions, which both public constructors call through createOptions. The copy
 * constructor instead clones every option of another set. The typed getters look an option up by
 * key, check its declared data type and unbox its value, throwing IllegalArgumentException when
 * the key is missing or the type does not match.
 */
package weblogic.jsp.compiler.options;

import java.util.ArrayList;
import java.util.HashMap;

import weblogic.jsp.compiler.DiagnosticResourceCache;

public abstract class DefaultOptions implements IOptions {
  
  /**
   * Name-to-option index over the same objects held in _options, so both must be updated together.
   */
  protected HashMap                 _map;
  protected ArrayList<IOption>      _options;
  protected DiagnosticResourceCache _resources;
  
  /**
   * createOptions runs inside this constructor, so an overriding createDefaultOptions executes
   * before any subclass field initializers have run.
   */
  public DefaultOptions() {    
    createOptions();
  }
  
  /**
   * _resources is assigned only after createOptions returns, so createDefaultOptions cannot see
   * the cache.
   */
  public DefaultOptions (DiagnosticResourceCache resources) {    
    createOptions();
    _resources = resources;
  }

  /**
   * Every option is cloned, so value changes on the copy do not reach orig, while the resource
   * cache reference is shared. If two options have the same name, the map keeps the later one and
   * the list keeps both.
   */
  protected DefaultOptions(DefaultOptions orig) {    
    this._map = new HashMap();
    this._options = new ArrayList  ();
    for (int i=0; i < orig._options.size(); i++) {
      IOption old = orig._options.get(i);
      IOption clone = old.cloneOption();
      _options.add(clone);
      _map.put(clone.getName(), clone);
    }
    this._resources = orig._resources;
  }
  
  protected void createOptions() {
    _options = new ArrayList();
    createDefaultOptions(_options);
    _map = new HashMap();
    for (int i=0; i < _options.size(); i++) {
      IOption fo = _options.get(i);
      _map.put(fo.getName(), fo);
    }
  }
  
  /**
   * Empty by default, which leaves the set with no options; subclasses add their options to list.
   */
  protected void createDefaultOptions(ArrayList<IOption> list) {}
  
  /**
   * Returns a new array, so callers cannot reorder or replace entries in _options, although the
   * option objects themselves are shared.
   */
  public final IOption[] getOptions() {
    return _options.toArray(new IOption[_options.size()]);
  }

  
  public IOption getOption(String key) {
    return (IOption) _map.get(key);
  }
  
  
  /**
   * Uses the resource cache entry for the full name when there is one. Otherwise it returns the
   * text after the last dot, so "jsp.verbose" gives "verbose". A name with no dot comes back
   * whole, because lastIndexOf returns -1 and substring(0) is the full string.
   */
  public String getFriendlyName(String hierarchicalName) {
       String friendly = null;
       if (_resources != null) {
         friendly = _resources.get(hierarchicalName);
       }
       if (friendly == null) {
         int dot = hierarchicalName.lastIndexOf('.');
         friendly = hierarchicalName.substring(dot+1);
       }
       return friendly;
  }
    

  public String getSampleText (String hierarchicalName) {
    return null;
  }
     
  public String getSampleLanguageExtension(String hierarchicalName) {
    return null;
  }

  

  
  
  public boolean getBoolean(String key) { 
    IOption fo = getOption(key);
    if (fo == null) {
      throw new IllegalArgumentException("Option " + key + 
                                         " doesn't exist");
    } else if (fo.getDataType() != IOption.DataType.BOOLEAN) {
      throw new IllegalArgumentException("Option " + key + " is of type " + 
                                         fo.getDataType() + ", not boolean.");
    } else {
      return ((Boolean) fo.getValue()).booleanValue();
    }
  }

  
  
  
  
  /**
   * INTEGER_SET options are accepted as well, and in both cases the stored value must be an
   * Integer or the cast throws ClassCastException.
   */
  public int getInteger(String key) {    
    IOption fo = getOption(key);
    if (fo == null) {
      throw new IllegalArgumentException("Option " + key + 
                                         " doesn't exist");
    } else if (fo.getDataType() != IOption.DataType.INTEGER &&
               fo.getDataType() != IOption.DataType.INTEGER_SET) {
      throw new IllegalArgumentException("Option " + key + " is of type " + 
                                         fo.getDataType() + ", not an integer.");
    } else {
      return ((Integer) fo.getValue()).intValue();
    }
  }    

  
  
  
  
  public double  getDouble(String key) {
    IOption fo = getOption(key);
    if (fo == null) {
      throw new IllegalArgumentException("Option " + key + 
                                          " doesn't exist");
    } else if (fo.getDataType() != IOption.DataType.DOUBLE) {
      throw new IllegalArgumentException("Option " + key + " is of type " + 
                                          fo.getDataType() + ", not double.");
    } else {
      return ((Double) fo.getValue()).doubleValue();
    }
  }

  /**
   * STRING_SET values, such as those of StringEnumOption, also come back here as the chosen
   * string.
   */
  public String getString(String key) {
    IOption fo = getOption(key);
    if (fo == null) {
      throw new IllegalArgumentException("Option " + key + 
                                          " doesn't exist");
    } else if (fo.getDataType() != IOption.DataType.STRING &&
               fo.getDataType() != IOption.DataType.STRING_SET) {
      throw new IllegalArgumentException("Option " + key + " is of type " + 
                                          fo.getDataType() + ", not a string.");
    } else {
      return (String) fo.getValue();
    }
  }
  
}
