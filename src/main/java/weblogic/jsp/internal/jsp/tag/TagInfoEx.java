/*
 * Describes one custom JSP tag for the compiler. The constructors copy descriptor data into
 * fields, register each attribute and variable by name in maps, and try to load a TagExtraInfo
 * from a class name. Attribute and variable arrays are lazy caches over those maps: addAttribute,
 * addVariable and initAttributeTypes null them, and the next getAttributes, getAttributesEx(true)
 * or getTagVariableInfos call rebuilds them. initAttributeTypes introspects the tag handler class
 * through JavaBeans descriptors and one-argument set methods, typing declared attributes and
 * adding undeclared setters as introspected attributes. write and read serialize a tag field by
 * field in one fixed order, optionally as indexes into an attribute table that minimize helps
 * build.
 */
package weblogic.jsp.internal.jsp.tag;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagVariableInfo;

import weblogic.jsp.compiler.jsp.ITagHandlerInfoFeature;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.compiler.jsp.taginfo.IAttribute;
import weblogic.jsp.compiler.jsp.taginfo.ITag;
import weblogic.jsp.internal.jsp.JspLibrary;
import weblogic.jsp.internal.jsp.JspLocator;
import weblogic.jsp.internal.jsp.JspTagLibraryParser;
import weblogic.jsp.internal.jsp.QueryClassMethodResult;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.wlw.util.ArrayMap;

public class TagInfoEx extends TagInfo
  implements ITagLibraryFeature.ITagInfoEx, ITag
{
  /**
   * Every attribute keyed by name, introspected ones included; it is created on the first
   * addAttribute, so it stays null for a tag that never gets an attribute.
   */
  protected Map                   _attributes;
  /**
   * Cache of the non-introspected attributes; null means stale. It starts as an empty array, so a
   * tag without attributes answers getAttributes without touching the null map.
   */
  protected TagAttrInfoEx[]       _attrs = new TagAttrInfoEx[0];
  /**
   * Cache of all attributes in map order; it is set to null only where _attributes exists, so a
   * rebuild never reads a null map.
   */
  protected TagAttrInfoEx[]       _allAttrs = new TagAttrInfoEx[0];
  /**
   * Free-form string properties, created lazily by setPropertyEx, read by isHidden and
   * isDeprecated, and serialized as one object.
   */
  protected Map                   _properties;
  /**
   * Variables keyed by their given name, or by the attribute that names them when no name is
   * given.
   */
  protected Map                   _variables;
  /**
   * Cache of the _variables values; addVariable nulls it so getTagVariableInfos rebuilds it.
   */
  protected TagVariableInfo[]     _tagVariables = new TagVariableInfo[0];

  protected String                _bodyContent;
  protected String                _displayName;
  protected String                _infoString;
  protected String                _smallIcon;
  protected String                _largeIcon;
  protected String                _tagClassName;
  protected boolean               _hasDynamicAttributes;
  /**
   * Reset by setTagExtraInfo: it ends up holding only a custom TEI class name, or stays as given
   * when no TEI could be created.
   */
  protected String                _teiClassName;
  /**
   * Keeps the TEI class name exactly as passed to the constructor; setTagExtraInfo never changes
   * it.
   */
  protected String                _teiRealClassName;

  /**
   * Type map from the last effective initAttributeTypes call; a new map equal to it means nothing
   * is redone.
   */
  protected Map                   _introspectedTypeMap;

  //
  // Introspected attribute types and property descriptors.
  //
  private class PropertyDescriptorInfo {
    /**
     * One introspection result: the setter parameter type name, the JavaBeans descriptor (null for
     * a plain set method), and the required and request-time flags copied from the declared
     * attribute or defaulted to false and true.
     */
    String type;
    PropertyDescriptor pd;
    boolean required, rtexprvalue;
    PropertyDescriptorInfo(String type, PropertyDescriptor pd,
      boolean required, boolean rtexprvalue) {
      this.type = type;
      this.pd = pd;
      this.required = required;
      this.rtexprvalue = rtexprvalue;
    }

    /**
     * Field-wise, null-aware equality lets initAttributeTypes use Map.equals to tell whether a
     * freshly built type map differs from the previous one.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof PropertyDescriptorInfo)) return false;
      PropertyDescriptorInfo t = (PropertyDescriptorInfo) o;
      // required and rtexprvalue check.
      if (required != t.required) return false;
      if (rtexprvalue != t.rtexprvalue) return false;
      if (!TagInfoEx.this.safeCompare(this.type, t.type)) return false;
      if (!TagInfoEx.this.safeCompare(this.pd, t.pd)) return false;
      return true;
    }
  };
  
  //--------------------------------------------------------------------------

  public TagInfoEx(
    String name, String tagClass, String bodyContent, String description,
    TagLibInfoEx tli, TagAttrInfoEx[] attrs, String displayName,
    String smallIcon, String largeIcon, TagVariableInfo[] vars,
    String teiClassName)
  {
    // Delegates with dynamic attributes turned off.
    this(name,
         tagClass,
         bodyContent,
         description,
         tli,
         attrs,
         displayName,
         smallIcon,
         largeIcon,
         vars,
         false, /* hasDynamicAttrs */
         teiClassName);
  }

  public TagInfoEx(
    String name, String tagClass, String bodyContent, String description,
    TagLibInfoEx tli, TagAttrInfoEx[] attrs, String displayName,
    String smallIcon, String largeIcon, TagVariableInfo[] vars,
    boolean dynamicAttributes, String teiClassName)
  {
    // The superclass gets a null TagExtraInfo; a TEI is attached only below, after the attributes
    // and variables are registered.
    super(
      name, tagClass, bodyContent, description, tli, null, attrs, displayName,
      smallIcon, largeIcon, vars, dynamicAttributes);
    _tagClassName = tagClass;
    _bodyContent = bodyContent;
    _displayName = displayName;
    _smallIcon = smallIcon;
    _largeIcon = largeIcon;
    _hasDynamicAttributes = dynamicAttributes;
    _infoString = description;

    int i;
    // Each attribute goes through addAttribute, so it lands in the map under its name and a later
    // duplicate name replaces the earlier entry.
    if ((attrs != null) && (attrs.length > 0)) {
      for (i = 0; i < attrs.length; i++) {
        addAttribute(attrs[i]);
      }
    }

    if ((vars != null) && (vars.length > 0)) {
      for (i = 0; i < vars.length; i++) {
        addVariable(vars[i]);
      }
    }

    _teiClassName = teiClassName;
    // Both names start equal; setTagExtraInfo may later clear _teiClassName, while
    // _teiRealClassName keeps the original.
    _teiRealClassName = teiClassName;

    // The parser is asked with a null class loader; when it yields nothing, the tag has no TEI
    // until createTagExtraInfo runs.
    TagExtraInfo tei = JspTagLibraryParser.createTagExtraInfo(teiClassName,
      null);
    if (tei != null) {
      setTagExtraInfo(tei);
    }
  }
  
  /**
   * Placeholder tag with an unknown class and a scriptless body. With no variables, _variables
   * stays null while _tagVariables keeps its initial empty array, which getTagVariableInfos then
   * returns.
   */
  TagInfoEx(String name) {
      this(name, "unknown", "scriptless", null, null, null,
          null, null, null, new TagVariableInfo[]{}, null);
  }
  
  //--------------------------------------------------------------------------

  public void write(ObjectOutputStream out, Map attributeMap)
    throws IOException
  {
    // The order here must match read exactly: seven strings, the dynamic-attributes flag, the
    // attributes, the variables, the TEI class name, then the property map.
    out.writeObject(getTagName());
    out.writeObject(getTagClassName());
    out.writeObject(getBodyContent());
    out.writeObject(getInfoString());
    out.writeObject(getDisplayName());
    out.writeObject(getSmallIcon());
    out.writeObject(getLargeIcon());
    out.writeBoolean(hasDynamicAttributes());

    // Introspected attributes are written too, so a read tag keeps them without introspecting
    // again.
    TagAttrInfoEx[] attrs = (TagAttrInfoEx[])getAttributesEx(true);
    out.writeInt(attrs.length);
    for (int i = 0; i < attrs.length; ++i) {
      // With a shared map, each attribute is written only as the Integer index the map holds for
      // it, so the map must have an entry for every attribute.
      if (attributeMap != null) {
        Integer index = (Integer)attributeMap.get(attrs[i]);
        out.writeInt(index);
      }
      else {
        attrs[i].write(out);
      }
    }

    // Each variable is written as its five fields; variables that a TEI would supply are not
    // included.
    TagVariableInfo[] vars = getTagVariableInfos();
    out.writeInt(vars.length);
    for (int i = 0; i < vars.length; i++) {
      TagVariableInfo var = vars[i];
      out.writeObject(var.getNameGiven());
      out.writeObject(var.getNameFromAttribute());
      out.writeObject(var.getClassName());
      out.writeBoolean(var.getDeclare());
      out.writeInt(var.getScope());
    }

    // Only a custom TEI class name is written, since setTagExtraInfo clears the name when it
    // attaches a TagExtraInfoEx.
    out.writeObject(_teiClassName);

    out.writeObject(_properties);
  }

  /**
   * Reverses write. attributeList must hold, at each index, the attribute that the map used for
   * writing gave that index, so each stored int picks the same instance.
   */
  public static TagInfoEx read(
     ObjectInputStream in, List attributeList)
    throws IOException, ClassNotFoundException
  {
    String name = (String)in.readObject();
    String tagClass = (String)in.readObject();
    String bodyContent = (String)in.readObject();
    String description = (String)in.readObject();
    String displayName = (String)in.readObject();
    String smallIcon = (String)in.readObject();
    String largeIcon = (String)in.readObject();
    boolean hasDynamicAttributes = in.readBoolean();

    int len = in.readInt();
    TagAttrInfoEx[] attrs = new TagAttrInfoEx[len];
    for (int i = 0; i < len; i++) {
      if (attributeList != null) {
        attrs[i] = (TagAttrInfoEx)attributeList.get(in.readInt());
      }
      else {
        attrs[i] = TagAttrInfoEx.read(in);
      }
    }

    len = in.readInt();
    TagVariableInfo[] vars = new TagVariableInfo[len];
    for (int i = 0; i < len; i++) {
      String nameGiven = (String)in.readObject();
      String nameAttribute = (String)in.readObject();
      String variableClass = (String)in.readObject();
      boolean declare = in.readBoolean();
      int scope = in.readInt();
      vars[i] = new TagVariableInfo(
        nameGiven, nameAttribute, variableClass, declare, scope);
    }

    String teiClass = (String)in.readObject();

    // The tag is rebuilt with a null tag library; the constructor registers attributes and
    // variables again and tries to load the TEI by name.
    TagInfoEx tag = new TagInfoEx(
      name, tagClass, bodyContent, description, null, attrs, displayName,
      smallIcon, largeIcon, vars, hasDynamicAttributes, teiClass);

    // Properties are set after construction because no constructor takes them.
    tag._properties = (Map)in.readObject();

    return tag;
  }

  /**
   * Interns attributes across tags. The first attribute seen for an equality key becomes
   * canonical; a later equal attribute is replaced by it in the local array and, through
   * addAttribute under the same name, in this tag's map, which also clears both caches.
   */
  public void minimize(Map attributeMap) {
    assert getAttributesEx(true) == getAttributesEx(true);
    TagAttrInfoEx[] attrs = (TagAttrInfoEx[])getAttributesEx(true);
    for (int i = 0; i < attrs.length; ++i) {
      TagAttrInfoEx attr = attrs[i];
      if (!attributeMap.containsKey(attr)) {
        attributeMap.put(attr, attr);
      }
      else {
        attr = (TagAttrInfoEx)attributeMap.get(attr);
        attrs[i] = attr;
        addAttribute(attr);
      }
    }
  }

  //--------------------------------------------------------------------------

  //
  // ITagInfoEx
  //
  public ITagLibraryFeature.ITagLibInfoEx getTagLibraryEx() {
    return (ITagLibraryFeature.ITagLibInfoEx)getTagLibrary();
  }

  /**
   * Returns only declared attributes; the cast holds because _attrs is always built as a
   * TagAttrInfoEx array.
   */
  public ITagLibraryFeature.ITagAttrInfoEx[] getAttributesEx() {
    return (ITagLibraryFeature.ITagAttrInfoEx[])getAttributes();
  }

  public synchronized ITagLibraryFeature.ITagAttrInfoEx[] getAttributesEx(boolean bIncludeIntrospected) {
    
    if (!bIncludeIntrospected) {
      //
      // exclude introspected attributes
      //
      return (ITagLibraryFeature.ITagAttrInfoEx[])getAttributes();
    }
    
    // Rebuilt from the map after any invalidation; callers receive the cached array itself.
    if (_allAttrs == null) {
      _allAttrs = (TagAttrInfoEx[])
        _attributes.values().toArray(new TagAttrInfoEx[_attributes.size()]);
    }
    return _allAttrs;
  }

  public ITagLibraryFeature.ITagAttrInfoEx getIdAttribute() {
    // Searches declared attributes only, through the JSP API helper.
    return (ITagLibraryFeature.ITagAttrInfoEx)TagAttributeInfo.getIdAttribute(getAttributes());
  }

  public synchronized TagAttributeInfo[] getAttributes() {
    // 
    // leave out the introspected attributes
    // 
    if (_attrs == null) {
      // Two passes, counting and then filling, keep map order. Example: a (declared), b
      // (introspected), c (declared) gives [a, c].
      TagAttrInfoEx[] allAttrs = (TagAttrInfoEx[])getAttributesEx(true);
      int count = 0;
      for (int i=0; i<allAttrs.length; i++)
        if (!allAttrs[i].isIntrospected())
          count++;
      _attrs = new TagAttrInfoEx[count];
      count = 0;
      for (int i=0; i<allAttrs.length; i++)
        if (!allAttrs[i].isIntrospected())
          _attrs[count++] = allAttrs[i];
    }
    return _attrs;
  }

  public synchronized ITagLibraryFeature.ITagAttrInfoEx getAttributeEx(String name) {
    if (_attributes == null) {
      return null;
    }
    // An exact name match wins; otherwise a case-insensitive library returns the first key, in map
    // order, that matches ignoring case, so "Value" finds "value".
    if (_attributes.containsKey(name)) 
      return (ITagLibraryFeature.ITagAttrInfoEx)_attributes.get(name);
    
    if (!getTagLibraryEx().isCaseSensitive()) {
      Iterator it = _attributes.keySet().iterator();
      while(it.hasNext()) {
        String key = (String)it.next();
        if (key.equalsIgnoreCase(name)) {
          return (ITagLibraryFeature.ITagAttrInfoEx)_attributes.get(key);
        }
      }
    }
    return null;
  }

  public String getPrefixString() {
    return getTagLibrary().getPrefixString();
  }

  public String getTagEnd() {
    // Tags from one specific HTML tag library URI, and any tag whose body content is not "empty",
    // close with ">"; every other empty-body tag closes with " />".
    if (getTagLibrary().getURI().equals("http://www.bea.com/workshop/jsp-tags-html-1.0") ||
        !getBodyContent().equals("empty")) {
      return ">";
    }
    else {
      return " />";
    }
  }

  public IAttribute[] getIAttributes() {
    // Filters hidden attributes out of the declared ones; introspected attributes never appear
    // here.
    return removeHiddenAttributes((TagAttrInfoEx[])getAttributes());
  }

  public String getPropertyEx(String prop) {
    return (String) ((_properties == null) ? null : _properties.get(prop));
  }

  public void setPropertyEx(String prop, String value) {
    if (_properties == null) {
      _properties = new ArrayMap();
    }
    _properties.put(prop, value);
  }

  public synchronized void initAttributeTypes(IAnalyzer.ILanguageEnvironment langEnv, JspLocator locator) {
    // A fresh map is built on each call and work happens only when it is non-empty and differs
    // from the last one. An empty result, for example with no environment or no tag class, leaves
    // the attributes untouched.
    Map typeMap = new ArrayMap();
    getSetterTypes(langEnv, typeMap, locator);
    if (typeMap.size() > 0 && !typeMap.equals(_introspectedTypeMap)) {
      // 
      // need to reset them in the newly acquired map
      //

      _introspectedTypeMap = typeMap;
      //
      // NOTICE: all the attribute types can be changed through introspection
      //     
      if (_attributes != null) {
        // 
        // prune the introspected ones.
        // 
        Iterator it = _attributes.values().iterator();
        // Introspected attributes are only collected during the iteration and removed afterwards,
        // so the map is not changed while it is being iterated.
        List attrsToRemove = null;
        while(it.hasNext()) {
          TagAttrInfoEx tai = (TagAttrInfoEx)it.next();
          if (tai.isIntrospected()) {
            if (attrsToRemove == null)
              attrsToRemove = new ArrayList();
            attrsToRemove.add(tai.getName());
          }
          else {
            // Declared attributes stay but take the introspected type, or null when the class has
            // no matching setter; a descriptor is attached when one was found.
            tai.setIntrospectedTypeName(getAttributeType(tai.getName(), typeMap));
            if (typeMap.get(tai.getName()) != null)
              tai.setPropertyDescriptor(((PropertyDescriptorInfo)typeMap.get(tai.getName())).pd);
          }
        }
        
        if (attrsToRemove != null) {
          it = attrsToRemove.iterator();
          while(it.hasNext()) {
            _attributes.remove(it.next());
          }
        }
        
        // 
        // always reset the attribute cache.
        // 

        _attrs = null;
        // Entries may have been removed, so both caches must be rebuilt.
        _allAttrs = null;
      }

      //
      // Notice: some attributes are not in the tld and need to be introspected
      //
      String[] setters =  (String[])typeMap.keySet().toArray(new String[typeMap.size()]);
      // Each key without an attribute becomes a new introspected one. getAttributeEx may match
      // ignoring case, so in a case-insensitive library a key that differs from a declared name
      // only in case adds nothing.
      for (int i=0; i<setters.length; i++) {
        if (getAttributeEx(setters[i]) != null)
          // already existed in the list
          continue;

        // 
        // add new tag attributes through introspections
        // 
        PropertyDescriptorInfo pdinfo = (PropertyDescriptorInfo)
          typeMap.get(setters[i]);
        // Skips keys with no recorded info or no type name.
        if (pdinfo == null || pdinfo.type == null)
          continue;
        // Arguments: name, the required flag, the type name twice, the request-time flag, a null
        // description, then two flags that the assertions below check give an introspected
        // attribute that is neither a fragment nor deferred, and the descriptor.
        TagAttrInfoEx attr = new TagAttrInfoEx(
          setters[i], pdinfo.required, pdinfo.type,
          pdinfo.type, pdinfo.rtexprvalue,
          null,  /* desc */
          true,
          false,
          pdinfo.pd);
        assert attr.isIntrospected();
        assert !attr.isFragment();
        assert !attr.isDeferredValue();
        assert !attr.isDeferredMethod();

        addAttribute(attr);
      }
    }
  }

  // strips "set" and lowercases the following character.
  private String toAttributeName(String setterName) {
    // Example: setFooBar gives fooBar. Names shorter than four characters, such as "set", give an
    // empty string.
    if (setterName.length() < 4) {
      return "";
    }
    return Character.toLowerCase(setterName.charAt("set".length()))
        + setterName.substring("set".length() +1);
  }

  /**
   * Package of the tag library parser, used as a prefix test on tag class names.
   */
  private static final String PACKAGE_NAME =
    JspTagLibraryParser.class.getPackage().getName();

  /**
   * Fills typeMap in two stages: JavaBeans descriptors first, then every public one-argument
   * method whose name starts with "set" in any case. When names collide, the descriptor entry is
   * kept. Any exception ends the scan and keeps whatever was gathered.
   */
  private void getSetterTypes(
    IAnalyzer.ILanguageEnvironment env, Map typeMap, JspLocator locator)
  {
    if (env == null) return;
    String clazz = getTagClassName();

    if (clazz == null) return;

    // tag classes in this parser's own package are not searched for
    // setter methods.
    if(clazz.startsWith(PACKAGE_NAME)) {
        return;
    }

    // Resolves the class through the language environment and locator; a null result ends
    // introspection below.
    Class type = JspLibrary.getClassInfo(clazz, env, locator);

    try {
      ITagHandlerInfoFeature tagFeature = (ITagHandlerInfoFeature)
        env.getCPL().getFeature(ITagHandlerInfoFeature.class);
      // only introspect classes for which we know we
      // will have access to the setter type
      if (type == null || tagFeature == null
        || !tagFeature.isMethodsAccessable(clazz)) return;

      // introspect the PD
      getPropertyDescriptorSetterTypes(env, typeMap, type);

      Method[] methods = type.getMethods();
      for (int i = 0; i < methods.length; i++) {
        Method method = methods[i];
        if (method.getParameterTypes().length != 1) {
          continue;
        }
        String name = method.getName().toLowerCase();
        if (name.startsWith("set")) {
          String attrName = toAttributeName(method.getName());
          if (typeMap.containsKey(attrName))
            // already exists in PDs
            continue;
          Class arg = method.getParameterTypes()[0];
          // Plain setters get required false and request-time true with no descriptor.
          // Class.getName is used here, so a String[] parameter is recorded as [Ljava.lang.String;
          // instead of the decodeClassName form.
          typeMap.put(attrName, new PropertyDescriptorInfo(arg.getName(), null, false, true));
        }
      }
    }
    catch( Throwable e ) {
    }
  }


  /**
   * Peels array levels and appends one "[]" for each, so String[][] gives java.lang.String[][]. A
   * non-array class gives getName unchanged, so nested classes keep the $ form.
   */
  public static String decodeClassName(Class type) {
    int arrayCount = 0;
    while (type.isArray()) {
      arrayCount ++;
      type = type.getComponentType();
    }
    StringBuffer sb = new StringBuffer(type.getName());
    for (int i=0; i<arrayCount; i++)
      sb.append("[]");
    return sb.toString();
  }
  
  /**
   * Adds entries from JavaBeans properties with one-argument write methods: first for declared
   * attributes, keeping their flags, then for undeclared properties. Any exception stops the work
   * silently.
   */
  private void getPropertyDescriptorSetterTypes(
    IAnalyzer.ILanguageEnvironment env, Map typeMap, Class clazz)
  {
    if (clazz == null) return;

    try {
      ITagHandlerInfoFeature tagFeature = (ITagHandlerInfoFeature)
        env.getCPL().getFeature(ITagHandlerInfoFeature.class);
      if (tagFeature == null) return;

      // reuse the cached result of an earlier introspection of this class.
      QueryClassMethodResult res =
        tagFeature.getCachedLoadedClassInfo(clazz.getName());
      // BeanInfo is computed once per class name and stored in the shared cached result; the
      // visited flag tells "not computed yet" apart from a stored null.
      BeanInfo beanInfo = res.getBeanInfo();
      if (!res.getBeanInfoVisited()) {
        // The context class loader is switched to the tag class's loader while introspecting and
        // restored in finally, even when getBeanInfo throws.
        ClassLoader currCl = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(clazz.getClassLoader());
        try {
          // Stopping at Object.class leaves out properties inherited from Object, such as class.
          beanInfo = Introspector.getBeanInfo(clazz, Object.class);
          res.setBeanInfo(beanInfo);
          res.setBeanInfoVisited(true);
        } finally {
          Thread.currentThread().setContextClassLoader(currCl);
        }
      }

      // If the class is not a *gettable* bean, the BeanInfo could be null
      if (beanInfo == null) return;

      // (a) introspect the attributes loaded from *.tld file
      Iterator it = _attributes.values().iterator();
      while (it.hasNext()) {
        TagAttrInfoEx attr = (TagAttrInfoEx) it.next();
        String name = attr.getName();
        boolean required = attr.isRequired();
        boolean reqTime = attr.canBeRequestTime();
        // Descriptor lookup matches the exact name first and then ignores case, so a declared
        // attribute still finds a property whose name differs only in case.
        PropertyDescriptor pd = getPD(beanInfo, name);
        if (pd == null) continue;
        if (pd.getWriteMethod() != null) {
          Class[] paramTypes = pd.getWriteMethod().getParameterTypes();
          if (paramTypes !=null && paramTypes.length == 1) {
            typeMap.put(name,
                    new PropertyDescriptorInfo(decodeClassName(paramTypes[0]),
                      pd, required, reqTime));
          }
        }
      }

      
      // (b) introspect all the other attributes which are not loaded from
      //     *.tld file, keeping the introspected names.
      PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
      // Properties already declared under the exact same name were handled in stage (a) and are
      // skipped here.
      for (int i = 0; pds != null && i < pds.length; i++) {
        String name = pds[i].getName();
        // not loaded and not existed !!
        if (_attributes.get(name) != null) continue;

        if (pds[i].getWriteMethod() == null) continue;
        if (typeMap.containsKey(pds[i].getWriteMethod())) continue;

        Class[] paramTypes = pds[i].getWriteMethod().getParameterTypes();
        if (paramTypes != null && paramTypes.length == 1) {
          typeMap.put(name,
            new PropertyDescriptorInfo(decodeClassName(paramTypes[0]), 
                    pds[i], false, true));
        }
      }
    }
    catch( Throwable e ) {
    }
  }
  
  
  /**
   * Exact matches win over case-insensitive ones: for "id" with properties "ID" and "id", the
   * second is returned.
   */
  private PropertyDescriptor getPD(BeanInfo bi, String propName) {
    PropertyDescriptor[] pds = bi.getPropertyDescriptors();
    for (int i = 0; i < pds.length; i++) {
      if (propName.equals(pds[i].getName())) return pds[i];
    }
    for (int i = 0; i < pds.length; i++) {
      if (propName.equalsIgnoreCase(pds[i].getName())) return pds[i];
    }
    return null;
  }

  
  private String getAttributeType(String name, Map attributeTypeMap) {
    // An empty name has no setter form and yields null.
    if (name.length() == 0) return null;

    // Setter-style name used for the fallback scan, for example foo gives setFoo, compared against
    // keys ignoring case.
    String type = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    if (attributeTypeMap.containsKey(name)) {
      return ((PropertyDescriptorInfo)attributeTypeMap.get(name)).type;
    }
    String[] setters =  (String[])attributeTypeMap.keySet().toArray(new String[attributeTypeMap.size()]);
    for (int i=0; i<setters.length; i++) {
      if (setters[i].equalsIgnoreCase(type)) {
        return (String)attributeTypeMap.get(setters[i]);
      }
    }
    return null;
  }

  //
  // ITagInfo
  // 
  public String getBodyContent() {
    return _bodyContent;
  }

  public void setBodyContent(String bodyContent) {
    _bodyContent = bodyContent;
  }

  public String getDisplayName() {
    return _displayName;
  }

  public void setDisplayName(String displayName) {
    _displayName = displayName;
  }

  public String getSmallIcon() {
    return _smallIcon;
  }

  public void setSmallIcon(String smallIcon) {
    _smallIcon = smallIcon;
  }

  public String getLargeIcon() {
    return _largeIcon;
  }

  public void setLargeIcon(String largeIcon) {
    _largeIcon = largeIcon;
  }

  public String getTagClassName() {
    return _tagClassName;
  }

  public void setTagClassName(String tagClassName) {
    _tagClassName = tagClassName;
  }

  public boolean hasDynamicAttributes() {
    return _hasDynamicAttributes;
  }

  public void setHasDynamicAttributes(boolean hasDynamicAttributes) {
    _hasDynamicAttributes = hasDynamicAttributes;
  }

  public String getInfoString() {
    return _infoString;
  }

  public void setInfoString(String infoString) {
    _infoString = infoString;
  }

  public boolean isJsp2Dot1() {
    return getTagLibraryEx().isJsp2Dot1();
  }

  /**
   * Adding an attribute with an existing name replaces the entry; both caches are cleared because
   * their contents may change.
   */
  public synchronized void addAttribute(ITagLibraryFeature.ITagAttrInfoEx attr) {
    if (_attributes == null) {
      _attributes = new ArrayMap();
    }
    _attributes.put(attr.getName(), attr);

    _attrs = null;
    _allAttrs = null;
  }

  public void addVariable(TagVariableInfo var){
    // Variables without a given name are keyed by the attribute that supplies the name.
    String name = (var.getNameGiven() != null) ?
      var.getNameGiven() : var.getNameFromAttribute();
    // The map is created under this object's lock; entries are then put under the map's own lock,
    // and the array cache is cleared so the next read rebuilds it.
    synchronized (this) {
      if (_variables == null) {
        _variables = new ArrayMap();
      }
    }
    synchronized (_variables) {
      _variables.put(name, var);
      _tagVariables = null; // reset, to invalidate array cache
    }
  }

  public TagVariableInfo[] getTagVariableInfos() {
    synchronized (this) {
      // Rebuilt under this object's lock. Once the cache has been cleared, _variables is non-null
      // because only addVariable clears it, right after creating the map.
      if (_tagVariables == null) {
        _tagVariables = (TagVariableInfo[])
            _variables.values().toArray(
            new TagVariableInfo[_variables.size()]);
      }
    }
    return _tagVariables;
  }

  public synchronized void createTagExtraInfo(ClassLoader loader) {
    // This retries the TEI class with a real class loader. If that fails, a TagExtraInfoEx built
    // from the tag's current variables takes its place.
    TagExtraInfo tei = 
      JspTagLibraryParser.createTagExtraInfo(_teiClassName, loader);

    if (tei == null) {
      tei = new TagExtraInfoEx(getTagVariableInfos());
    }

    setTagExtraInfo(tei);
  }

  public synchronized void setTagExtraInfo(TagExtraInfo tei) {
    // _teiClassName is cleared first, so a null TEI or a TagExtraInfoEx leaves it null, and only a
    // custom TEI class name is kept for write.
    super.setTagExtraInfo(tei);
    _teiClassName = null;
    if (tei != null) {
      tei.setTagInfo(this);

      // remember the class name of a custom TEI so that it is written out
      if (!(tei instanceof TagExtraInfoEx))
        _teiClassName = tei.getClass().getName();
    }
  }

  public synchronized TagExtraInfo getTagExtraInfo() {
    return super.getTagExtraInfo();
  }

  //--------------------------------------------------------------------------

  public String getTeiRealClassName() {
    return _teiRealClassName;
  }

  //--------------------------------------------------------------------------

  public boolean isHidden() {
    // Boolean.valueOf accepts only "true" in any case; deprecated tags count as hidden too.
    String propHidden = this.getPropertyEx("hidden");
    boolean f = false;
    if (propHidden != null)
      f = Boolean.valueOf(propHidden).booleanValue();

    return f || isDeprecated();
  }
  
  public boolean isDeprecated() {
    String propDeprecated = this.getPropertyEx("deprecated");
    
    if (propDeprecated == null) return false;
    
    return Boolean.valueOf(propDeprecated).booleanValue();
  }
  
  protected TagAttrInfoEx[] removeHiddenAttributes(TagAttrInfoEx[] rgattr)
  {
    // Finds the first hidden attribute. If there is none, the input array itself is returned
    // without copying.
    int iAttr = 0;
    for ( ; iAttr < rgattr.length && !rgattr[iAttr].isHidden(); iAttr++)
    {
    }
    
    if (iAttr == rgattr.length)
      return rgattr;

    // At least one attribute is dropped, so length minus one is enough capacity. Example: [a, h,
    // b, h2] gives first hidden index 1 and the result [a, b].
    List ret = new ArrayList(rgattr.length - 1);
    for (int i = 0; i < iAttr; i++)
    {
      assert !rgattr[i].isHidden();
      ret.add(rgattr[i]);
    }
    
    assert rgattr[iAttr].isHidden();
    for (int i = iAttr + 1; i < rgattr.length; i++)
    {
      if (!rgattr[i].isHidden())
        ret.add(rgattr[i]);
    }

    return (TagAttrInfoEx[]) ret.toArray(new TagAttrInfoEx[ret.size()]);
  }

  //--------------------------------------------------------------------------

  protected void copy(TagInfoEx tag) 
  {
    // The maps are shared by reference with the other tag, so entries added through either tag
    // appear in both while each tag keeps its own caches.
    _attributes = tag._attributes;
    _properties = tag._properties;
    _variables = tag._variables;
    _tagVariables = tag._tagVariables;

    _bodyContent = tag._bodyContent;
    _displayName = tag._displayName;
    _infoString = tag._infoString;
    _smallIcon = tag._smallIcon;
    _largeIcon = tag._largeIcon;
    _tagClassName = tag._tagClassName;
    _hasDynamicAttributes = tag._hasDynamicAttributes;
    _introspectedTypeMap = tag._introspectedTypeMap;

    // setTagExtraInfo links the shared TEI back to this tag and recomputes _teiClassName;
    // _teiRealClassName is not copied.
    setTagExtraInfo(tag.getTagExtraInfo());

    // The caches are nulled so they rebuild from the shared map; with no map they become empty
    // arrays, so the getters never read a null map.
    _attrs = _attributes != null ? null : new TagAttrInfoEx[0];
    _allAttrs = _attributes != null ? null : new TagAttrInfoEx[0];
  }
  private boolean safeCompare(Object o1, Object o2) {
    // Two nulls count as equal; a single null is never equal to a non-null value.
    if (o1 == null || o2 == null)
      return (o1 == o2);  // equal only if both are null.
    else
      return o1.equals(o2);
  }

}
