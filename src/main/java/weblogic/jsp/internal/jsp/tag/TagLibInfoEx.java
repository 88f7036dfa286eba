/*
 * Holds one tag library's descriptor data on top of the standard TagLibraryInfo: tags, tag files,
 * functions, listeners, validator settings, links, properties and the resource files it was loaded
 * from. Tags, tag files and functions live in keyed maps, and the inherited tags, tagFiles and
 * functions arrays are caches that each add or remove nulls and the getters rebuild from the map
 * values. The constructor sends tags and functions through addTag and addFunction, so each tag is
 * bound to this library. write and read stream every field in one fixed order, with a shared table
 * of tag attributes written first and referred to by index. isStale compares the recorded
 * modification times with the file system, and static helpers derive tag file short names from
 * paths.
 */
package weblogic.jsp.internal.jsp.tag;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.tagext.FunctionInfo;
import javax.servlet.jsp.tagext.TagFileInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.internal.jsp.JspTagLibraryFeature;
import weblogic.jsp.internal.jsp.TagFileJavaTransform;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.ArrayMap;
import weblogic.jsp.wlw.util.ArraySet;

public class TagLibInfoEx
    extends TagLibraryInfo
    implements ITagLibraryFeature.ITagLibInfoEx, Cloneable {

  /**
   * Free-form string properties; created on the first setPropertyEx call, so getPropertyEx returns
   * null until then.
   */
  private Map _properties;
  /**
   * Maps a prefix to a URI; created on the first setLink call.
   */
  private Map _links;
  /**
   * Tag name to TagInfo, created by addTag as a LinkedHashMap so the array rebuilt by getTags
   * keeps insertion order.
   */
  private Map _tags;
  /**
   * Tag file short name to TagFileInfoEx; the inherited tagFiles array caches its values.
   */
  private Map _tagFiles;
  /**
   * Created lazily by addDependency; getDependencies returns an empty set until then.
   */
  private Set _fileDependencies;
  /**
   * Function name to FunctionInfoEx; the inherited functions array caches its values.
   */
  protected Map _functions;
  /**
   * Its values are read as ITagLibInfoEx by getTagLibraryInfos.
   */
  protected Map _tagLibs;
  protected boolean _extended;
  protected String _displayName;
  protected String _smallIcon;
  protected String _largeIcon;
  protected URI _resourceURI;
  protected URI _fullResourceURI;
  /**
   * The lastModified value recorded for _resourceURI; isStale needs an exact match, so any change
   * in either direction counts as stale.
   */
  protected long _resourceTime;
  protected URI _resourceExURI;
  protected long _resourceExTime;
  /**
   * Bit flags combined with OR by addSourceLocation.
   */
  protected int _sourceLocations;
  private boolean _dontEnum;

  /**
   * Null until isCaseSensitive has a URI to decide from; it is then cached.
   */
  private Boolean _isCaseSensitive = null;
  private boolean _isImplicit = false;
  private boolean _isValidImplicit = false;

  protected String _validator;
  protected Map _validatorInitParams;

  private TagLibDiagnosticList _diagnostics;
  private List<TagListenerInfo> _listeners;

  public TagLibInfoEx(
      String tlibVersion, String jspVersion, String shortName,
      String displayName,
      String smallIcon, String largeIcon, String uri, String info,
      List tags,
      List tagListeners,
      String validator, Map validatorInitParams, List functions,
      TagLibDiagnosticList diagnostics) {
    // The prefix passed to the superclass is null; the descriptor fields are then set directly on
    // the inherited fields.
    super(null, uri);
    this.tlibversion = tlibVersion;
    this.jspversion = jspVersion;
    this.shortname = shortName;
    this.urn = uri;
    this.info = info;
    // The cache arrays start empty, so getters return an empty array when nothing is added; addTag
    // and addFunction null them so the next getter rebuilds from the maps.
    this.tags = new TagInfoEx[0];
    tagFiles = new TagFileInfoEx[0];
    this.functions = new FunctionInfoEx[0];
    _displayName = displayName;
    _smallIcon = smallIcon;
    _largeIcon = largeIcon;
    _validator = validator;
    _validatorInitParams = validatorInitParams;
    _diagnostics = diagnostics;
    _tagLibs = null;
    _listeners = tagListeners;

    // Each tag goes through addTag, which binds it to this library; a tag already bound to another
    // library fails the assertion when assertions are enabled.
    if (tags != null) {
      for (int i = 0; i < tags.size(); i++) {
        addTag((TagInfo) tags.get(i));
      }
    }

    if (functions != null) {
      for (int i = 0; i < functions.size(); i++) {
        // Each element must be a FunctionInfoEx, or the cast throws ClassCastException.
        addFunction((FunctionInfoEx) functions.get(i));
      }
    }
  }

  public TagLibInfoEx(String tlibVersion, String shortName, String uri) {
    this(tlibVersion, null, shortName, null, null, null, uri, null, null,
        null /*tag listeners*/, null, null, null, null);
  }
  
  public TagLibInfoEx() {
	  super(null, null);
  }

  /**
   * Gets the display name of this Tag Library
   */
  public String getDisplayName() {
    return _displayName;
  }

  /**
   * Gets the small icon of this Tag Library
   */
  public String getSmallIcon() {
    return _smallIcon;
  }

  /**
   * Gets the large icon of this Tag Library
   */
  public String getLargeIcon() {
    return _largeIcon;
  }

  /**
   * Sets the uri of this Tag Library
   */
  public void setURI(String uri) {
    this.uri = uri;
  }


  /**
   * Sets the default prefix of this Tag Library
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /**
   * Sets the required JSP specification level for this Tag Library
   */
  public void setRequiredVersion(String requiredVersion) {
    this.jspversion = requiredVersion;
  }

  public void setResource(URI uri, long modified, URI uriFull) {
    _resourceURI = uri;
    _resourceTime = modified;
    _fullResourceURI = uriFull;
  }

  public URI getResource() {
    return _resourceURI;
  }

  public URI getFullResourceURI() {
    return _fullResourceURI;
  }

  public void setResourceEx(URI uri, long modified) {
    _resourceExURI = uri;
    _resourceExTime = modified;
  }

  public URI getResourceEx() {
    return _resourceExURI;
  }

  /**
   * Gets the classname of the TagExtraInfo validator
   */
  public String getValidator() {
    return _validator;
  }

  /**
   * Gets the init parameters for the TagExtraInfo validator
   */
  public Map getValidatorInitParameters() {
    // Never returns null; callers get an empty map when no parameters were given.
    if (_validatorInitParams != null) {
      return _validatorInitParams;
    } else {
      return Collections.EMPTY_MAP;
    }
  }

  /**
   * Adds an IFile that this Tag Library is dependent on
   */
  public void addDependency(IFile file) {
    // The set is created under this object's lock and then filled under its own lock, so two first
    // calls cannot create two sets.
    synchronized (this) {
      if (_fileDependencies == null) {
        _fileDependencies = new ArraySet<Object>();
      }
    }
    synchronized (_fileDependencies) {
      _fileDependencies.add(file);
    }
  }

  /**
   * Gets the ITLD resources that this TLD is dependent on
   */
  public Set getDependencies() {
    // Returns the live set rather than a snapshot, and the lock is released on return, so
    // iterating it is not guarded against concurrent addDependency calls.
    synchronized (this) {
      if (_fileDependencies == null) {
        return Collections.EMPTY_SET;
      }
    }
    synchronized (_fileDependencies) {
      return _fileDependencies;
    }
  }

  public boolean isStale() {
    return isStale(_resourceURI, _resourceTime) ||
        isStale(_resourceExURI, _resourceExTime);
  }

  /**
   * A null URI means nothing was recorded, so it is never stale. For example, a recorded time of
   * 1000 with the file now at 2000 returns true, and so does a missing file; an exception, such as
   * from a URI with no path, also counts as stale.
   */
  private boolean isStale(URI uri, long modified) {
    if (uri == null) {
      return false;
    }

    // an unreadable resource is treated as stale
    try {
      File f = new File(uri.getPath());
      if (!f.exists() || f.lastModified() != modified) {
        return true;
      }
    }
    catch (Exception e1) {
      return true;
    }
    return false;
  }

  public void setExtended(boolean extended) {
    _extended = extended;
  }

  public boolean isExtended() {
    return _extended;
  }

  public boolean getIsImplicit() {
    return _isImplicit;
  }

  public void setIsImplicit(boolean isImplicit) {
    _isImplicit = isImplicit;
  }

  public boolean getIsValidImplicit() {
    return _isValidImplicit;
  }

  public void setIsValidImplicit(boolean isValidImplicit) {
    _isValidImplicit = isValidImplicit;
  }

  /**
   * Plain tags are searched first, and a tag file's TagInfo is used only when no plain tag has
   * that name; null is returned when neither map exists.
   */
  public TagInfo getTag(String name) {
    if ((_tags == null) && (_tagFiles == null))
      return null;
    TagInfo tagInfo = null;

    if (_tags != null)
      tagInfo = (TagInfo) _tags.get(name);
    if (tagInfo == null) {
      if (getTagFile(name) != null)
        tagInfo = getTagFile(name).getTagInfo();
    }

    return tagInfo;
  }

  /**
   * Rebuilds the cache array from the _tags values when an add or remove has nulled it. The
   * runtime type is TagInfoEx[], which lets getTagsEx cast the result.
   */
  public TagInfo[] getTags() {
    synchronized (this) {
      if (super.tags == null) {
        super.tags = (TagInfo[]) _tags.values()
            .toArray(new TagInfoEx[_tags.size()]);
      }
    }

    return super.tags;
  }

  public ITagLibraryFeature.ITagInfoEx[] getTagsEx() {
    return (ITagLibraryFeature.ITagInfoEx[]) getTags();
  }

  public ITagLibraryFeature.ITagInfoEx getTagEx(String name) {
    return (ITagLibraryFeature.ITagInfoEx) getTag(name);
  }

  public String getPropertyEx(String prop) {
    return (String) ((_properties == null) ? null : _properties.get(prop));
  }

  public void setPropertyEx(String prop, String value) {
    if (_properties == null) {
      _properties = new ArrayMap<Object, Object>();
    }
    _properties.put(prop, value);
  }

  public String getLink(String prefix) {
    return (String) ((_links == null) ? null : _links.get(prefix));
  }

  public void setLink(String prefix, String uri) {
    if (_links == null) {
      _links = new ArrayMap<Object, Object>();
    }
    _links.put(prefix, uri);
  }

  /**
   * super.clone copies fields without copying the maps or tag objects, and the loop rebinds every
   * tag to the clone so getTagLibrary on them returns the clone. A CloneNotSupportedException
   * leaves the result null.
   */
  public Object clone() {
    TagLibInfoEx clone = null;

    try {
      clone = (TagLibInfoEx) super.clone();

      // must reset the TagInfo's to point to the new TagLibInfoEx
      for (int i = 0; i < clone.getTags().length; i++) {
        clone.getTags()[i].setTagLibrary(clone);
      }
    } catch (CloneNotSupportedException e) {
    }

    return clone;
  }

  public void minimize() {
    // One map is shared by every tag's minimize call, the same way write collects attributes.
    Map attributeMap = new ArrayMap<Object, Object>();
    TagInfo[] tags = this.getTags();

    for (int i = 0; i < tags.length; i++) {
      TagInfoEx tag = (TagInfoEx) tags[i];
      tag.minimize(attributeMap);
    }
  }

  /**
   * The order of writes here must match read exactly: header strings, the attribute table, the
   * tags, listeners, functions, tag files, then the trailing fields.
   */
  public void write(ObjectOutputStream out)
      throws IOException {
    out.writeObject(this.tlibversion);
    out.writeObject(this.jspversion);
    out.writeObject(this.shortname);
    out.writeObject(this.uri);
    out.writeObject(this.urn);
    out.writeObject(this.info);
    out.writeObject(_displayName);
    out.writeObject(_smallIcon);
    out.writeObject(_largeIcon);
    out.writeObject(_validator);
    out.writeObject(_validatorInitParams);

    // minimize fills attributeMap; each key is a TagAttrInfoEx written once, and attributeIndexMap
    // records its position so TagInfoEx.write can refer to it by index (the first key written is
    // 0, the next 1).
    Map attributeMap = new ArrayMap<Object, Object>();
    ITagLibraryFeature.ITagInfoEx[] tags = this.getTagsEx();
    int i;

    for (i = 0; i < tags.length; i++) {
      ITagLibraryFeature.ITagInfoEx tag = tags[i];

      if (!(tag instanceof TagFileTagInfo)) {
        ((TagInfoEx) tag).minimize(attributeMap);
      }
    }

    out.writeInt(attributeMap.size());
    i = 0;

    Map attributeIndexMap = new ArrayMap<Object, Object>();
    Iterator it = attributeMap.keySet().iterator();

    while (it.hasNext()) {
      TagAttrInfoEx attr = (TagAttrInfoEx) it.next();
      attributeIndexMap.put(attr, new Integer(i++));
      attr.write(out);
    }

    out.writeInt(tags.length);

    for (i = 0; i < tags.length; i++) {
      ITagLibraryFeature.ITagInfoEx tag = tags[i];
      // The class name is written for every tag, but only tags that are not TagFileTagInfo get a
      // body; read loads a body only when the name equals TagInfoEx, so tag file tags are restored
      // through the tag file section instead.
      out.writeObject(tag.getClass().getName());

      if (!(tag instanceof TagFileTagInfo))
        ((TagInfoEx) tag).write(out, attributeIndexMap);
    }

    // A count is written before the listeners, functions and tag files, so read knows how many
    // entries to consume.
    out.writeInt(getTagListeners().size());
    for (i = 0; i < getTagListeners().size(); i++) {
      getTagListeners().get(i).write(out);
    }

    FunctionInfoEx[] functions = this.getFunctionsEx();
    out.writeInt(functions.length);

    for (i = 0; i < functions.length; i++) {
      functions[i].write(out);
    }

    ITagLibraryFeature.ITagFileInfoEx[] tagFileInfo = this.getTagFilesEx();
    out.writeInt(tagFileInfo.length);

    for (i = 0; i < tagFileInfo.length; i++) {
      ((TagFileInfoEx) tagFileInfo[i]).write(out);
    }

    // These trailing fields restore links, flags and resource timestamps, so isStale still works
    // on a reloaded library.
    out.writeObject(_properties);
    out.writeObject(_links);
    out.writeBoolean(this._extended);
    out.writeObject(_resourceURI);
    out.writeLong(_resourceTime);
    out.writeObject(_resourceExURI);
    out.writeLong(_resourceExTime);
    out.writeInt(this._sourceLocations);
    out.writeBoolean(this._dontEnum);
  }
  
  public List<TagListenerInfo> getTagListeners() {
    // Never returns null, so write can call size on it without a check.
    return (_listeners != null) ? _listeners : Collections.EMPTY_LIST;
  }

  /**
   * Mirrors write step by step. Attributes are read first into a list whose positions match the
   * indexes written, so TagInfoEx.read can resolve them. Diagnostics are not streamed, so a
   * reloaded library gets null and validate adds nothing.
   */
  public static TagLibInfoEx read(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    String tlibVersion = (String) in.readObject();
    String jspVersion = (String) in.readObject();
    String shortName = (String) in.readObject();
    String uri = (String) in.readObject();
    String urn = (String) in.readObject();
    String info = (String) in.readObject();
    String displayName = (String) in.readObject();
    String smallIcon = (String) in.readObject();
    String largeIcon = (String) in.readObject();
    String validator = (String) in.readObject();
    Map validatorInitParams = (Map) in.readObject();

    int len = in.readInt();
    List attributeList = new ArrayList(len);

    for (int i = 0; i < len; i++) {
      attributeList.add(TagAttrInfoEx.read(in));
    }

    len = in.readInt();
    List tagList = new ArrayList(len);

    for (int i = 0; i < len; i++) {
      String tagClazz = (String) in.readObject();

      if (TagInfoEx.class.getName().equals(tagClazz)) {
        tagList.add(TagInfoEx.read(in, attributeList));
      }
    }

    len = in.readInt();
    List tagListeners = new ArrayList(len);

    for (int i = 0; i < len; i++) {
      TagListenerInfo listener = TagListenerInfo.read(in);
      tagListeners.add(listener);
    }

    len = in.readInt();

    List functionList = new ArrayList(len);

    for (int i = 0; i < len; i++) {
      functionList.add(FunctionInfoEx.read(in));
    }

    TagLibInfoEx tli = null;
    tli = new TagLibInfoEx(tlibVersion, jspVersion, shortName,
        displayName, smallIcon, largeIcon, uri, info, tagList, tagListeners, validator,
        validatorInitParams, functionList, null);

    // Set afterwards because the constructor copies uri into urn, while the stream stores the two
    // separately.
    tli.urn = urn;

    for (int i = 0; i < tagList.size(); i++) {
      ((TagInfoEx) tagList.get(i)).setTagLibrary(tli);
    }

    len = in.readInt();

    for (int i = 0; i < len; i++) {
      // Tag files are read after the library exists because each TagFileInfoEx.read receives it.
      tli.addTagFile(TagFileInfoEx.read(in, tli));
    }

    tli._properties = (Map) in.readObject();
    tli._links = (Map) in.readObject();
    tli._extended = in.readBoolean();
    tli._resourceURI = (URI) in.readObject();
    tli._resourceTime = in.readLong();
    tli._resourceExURI = (URI) in.readObject();
    tli._resourceExTime = in.readLong();
    tli._sourceLocations = in.readInt();
    tli._dontEnum = in.readBoolean();

    return tli;
  }

  public TagLibraryInfo getTagLibraryInfo() {
    return this;
  }

  public boolean getDontEnum() {
    return this._dontEnum;
  }

  public void setDontEnum(boolean f) {
    this._dontEnum = f;
  }

  public int getSourceLocations() {
    return this._sourceLocations;
  }

  public void addSourceLocation(int iLocation) {
    // Bitwise OR makes repeated flags harmless: adding 1 and then 4 gives 5, and adding 1 again
    // keeps 5.
    this._sourceLocations |= iLocation;
  }

  /**
   * The URN is preferred, and the URI is used when the URN is null. Only the JSP page URI gives
   * true; any other URI gives false and is cached. With no URI at all the answer is true and is
   * not cached, so a later URI can still change it.
   */
  public boolean isCaseSensitive() {
    if (this._isCaseSensitive == null) {
      String uri = this.getReliableURN();

      if (uri == null) {
        uri = this.getURI();
      }

      if (uri != null) {
        _isCaseSensitive = new Boolean(uri.equals(
            "http://java.sun.com/JSP/Page"));
      }
    }

    if (this._isCaseSensitive != null)
      return this._isCaseSensitive.booleanValue();
    else
      return true;
  }

  /**
   * A value of another type in the map is reported by printing the stack trace and treated as not
   * found.
   */
  public TagFileInfo getTagFile(String shortname) {
    try {
      if (this._tagFiles == null)
        return null;
      return (TagFileInfo) _tagFiles.get(shortname);
    } catch (ClassCastException c) {
      c.printStackTrace();
      return null;
    }
  }
  
  /**
   * Rebuilds the cache only when it was nulled and the map exists; with no tag files the
   * constructor's empty array is returned.
   */
  public TagFileInfo[] getTagFiles() {
    synchronized(this) {
    if ((this.tagFiles == null) && (this._tagFiles != null)) {
      this.tagFiles = (TagFileInfo[]) _tagFiles.values()
          .toArray(new TagFileInfoEx[this._tagFiles.size()]);
      }
    }
    return this.tagFiles;
  }

  public ITagLibraryFeature.ITagFileInfoEx[] getTagFilesEx() {
    return (ITagLibraryFeature.ITagFileInfoEx[]) getTagFiles();
  }

  public ITagLibraryFeature.ITagFileInfoEx getTagFileEx(String shortname) {
    return (ITagLibraryFeature.ITagFileInfoEx) getTagFile(shortname);
  }

  /**
   * Keyed by name, so a tag file with an existing name replaces the old one; the cache array is
   * nulled so getTagFiles rebuilds it.
   */
  public void addTagFile(TagFileInfoEx tagFileInfo) {
    synchronized (this) {
      if (this._tagFiles == null) {
        this._tagFiles = new ArrayMap<Object, Object>();
      }
    }
    synchronized (this._tagFiles) {
      this._tagFiles.put(tagFileInfo.getName(), tagFileInfo);
      this.tagFiles = null;
    }
  }

  /**
   * Also removes the tag file's TagInfo from the plain tag map by its tag name.
   */
  public void removeTagFile(TagFileInfoEx tagFileInfo) {
   synchronized (this) {
      if (this._tagFiles == null) {
        return;
      }
    }
   synchronized (this._tagFiles) {
      this._tagFiles.remove(tagFileInfo.getName());
      this.removeTag(tagFileInfo.getTagInfo());
      this.tagFiles = null;
    }
  }
  
  /**
   * Returns null when the short name is already registered or when the path yields no short name;
   * otherwise it builds a TagFileTagInfo bound to this library, wraps it and registers it through
   * addTagFile.
   */
  public ITagLibraryFeature.ITagFileInfoEx createTagFileEx(String path, ICPL cpl, TagFileSynchronizer tagSync) {
    synchronized (this) {
      if (this._tagFiles == null) {
        this._tagFiles = new ArrayMap<Object, Object>();
      }
    }
    synchronized(this._tagFiles) {
      String name = getTagFileShortName(path);

      if (this._tagFiles.containsKey(name)) {
        return null;
      }
  
      String strClassName = TagFileJavaTransform.computeTagClassName(path, cpl);
  
      if (name != null) {
        TagFileTagInfo tfti = new TagFileTagInfo(path, name, tagSync);
        tfti.setTagClassName(strClassName);
        tfti.setTagLibrary(this);
  
        TagFileInfoEx tfi = new TagFileInfoEx(name, path, tfti);
        this.addTagFile(tfi);
  
        return tfi;
      } else {
        return null;
      }
    }
  }

  /**
   * For a file path, the last segment without its extension is used: "/WEB-INF/tags/a/b.tag" and
   * "x/b.tagx" give "b", and "b.tag" with no slash gives null. For a directory, the part after
   * WEB-INF/tags/ has its slashes turned into dashes: "/x/WEB-INF/tags/foo/bar/" gives "foo-bar",
   * "/x/WEB-INF/tags" gives "tags", and a path without WEB-INF/tags gives null.
   */
  public static String getTagFileShortName(String path) {
    if (!path.endsWith(".tag") && !path.endsWith(".tagx")) {
      if (path.endsWith("/")) {
        path = path.substring(0, path.length() - 1);
      }

      int idx = path.indexOf("WEB-INF/tags");

      if (idx != -1) {
        String shortName = "tags";

        if (path.length() > (idx + "WEB-INF/tags".length())) {
          shortName = path.substring(
              idx + "WEB-INF/tags/".length(), path.length());
          shortName = shortName.replaceAll("/", "-");
        }

        return shortName;
      } else {
        return null;
      }
    } else {
      int idx = path.lastIndexOf('/');

      if (idx != -1) {
        path = path.substring(idx + 1, path.length());
        idx = path.lastIndexOf(".tag");
        path = path.substring(0, idx);

        return path;
      } else {
        return null;
      }
    }
  }
  /**
   * True only for a .tag or .tagx name whose path contains WEB-INF/tags/ anywhere.
   */
  public static boolean isValidTagFileLocation(String path) {
    if (!path.endsWith(".tag") && !path.endsWith(".tagx")) {
      return false;
    } else {
      int idx = path.indexOf("WEB-INF/tags/");

      if (idx != -1) {
        return true;
      } else {
        return false;
      }
    }
  }
  
  /**
   * A tag with an existing name replaces the old entry; the cache array is nulled so getTags
   * rebuilds it.
   */
  private void addTag(TagInfo tag) {
    synchronized (this) {
      if (this._tags == null) {
        this._tags = new LinkedHashMap<Object, Object>();
      }
    }
    synchronized (this._tags) {
      assert (tag.getTagLibrary() == null || tag.getTagLibrary() == this);
      tag.setTagLibrary(this);
      this._tags.put(tag.getTagName(), tag);
      this.tags = null;
    }
  }

  private void removeTag(TagInfo tag) {
    synchronized (this) {
      if (this._tags == null) {
        return;
      }
    }
    synchronized (this._tags) {
      this._tags.remove(tag.getTagName());
      this.tags = null;
    }
  }

  /**
   * A function with an existing name replaces the old one; the cache array is nulled so
   * getFunctions rebuilds it.
   */
  protected void addFunction(FunctionInfoEx function) {
    synchronized (this) {
      if (this._functions == null) {
        this._functions = new ArrayMap<Object, Object>();
      }
    }
    synchronized (this._functions) {
      this._functions.put(function.getName(), function);
      this.functions = null;
    }
  }

  public FunctionInfo getFunction(String name) {
    if (this._functions != null)
      return (FunctionInfo) _functions.get(name);
    else
      return null;
  }

  /**
   * Never returns null: with no functions the cache becomes an empty array.
   */
  public FunctionInfo[] getFunctions() {
    synchronized (this) {
      if ((this.functions == null) && (this._functions != null)) {
        this.functions = (FunctionInfo[]) _functions.values()
            .toArray(new FunctionInfoEx[this._functions.size()]);
      }

      if (this.functions == null) {
        this.functions = new FunctionInfoEx[0];
      }
    }

    return this.functions;
  }

  public FunctionInfoEx[] getFunctionsEx() {
    return (FunctionInfoEx[]) getFunctions();
  }

  /**
   * Only diagnostics collected when the library was built are copied into the context; a library
   * created by read has none.
   */
  public void validate(JspTagLibraryFeature.TagLibraryContext ctx) {
    if (_diagnostics != null) {
      _diagnostics.copyDiagnostics(ctx);
    }
  }

  public void setTagLibs(Map tagLibs) {
    this._tagLibs = tagLibs;
  }

  public Map getTagLibs() {
    return this._tagLibs;
  }

  /**
   * Collects the distinct libraries from the _tagLibs values. It skips null entries, entries with
   * null getTagLibs, and those whose reliable URN contains the JSP page or workshop directives
   * URI. Entries are then deduplicated by URN with a linear scan, where two nulls count as equal,
   * and the first one seen is kept. Each collected library must be a TagLibInfoEx for the array
   * conversion.
   */
  public TagLibraryInfo[] getTagLibraryInfos() {
    if (_tagLibs == null) {
      return new TagLibInfoEx[0];
    }

    // check for duplicates
    Iterator it = _tagLibs.values().iterator();
    List list = new ArrayList(); // list of TagLibraryInfo's

    while (it.hasNext()) {
      ITagLibraryFeature.ITagLibInfoEx tli = (ITagLibraryFeature.ITagLibInfoEx) it
          .next();

      if ((tli != null) && (tli.getTagLibs() != null)) {
        // check that TagLibraryInfo isn't already in list

        String t1 = ((TagLibInfoEx) tli.getTagLibraryInfo()).getReliableURN();

        if ((t1 != null) && ((t1.indexOf("http://java.sun.com/JSP/Page") >= 0) ||
            (t1.indexOf("http://www.bea.com/workshop/jsp-directives-1.0") >= 0))) {
          // exclude jsp directives
        } else  {
          int i;

          for (i = 0; i <= (list.size() - 1); i++) {
            String l1 = ((TagLibInfoEx) list.get(i)).getReliableURN();

            if ((l1 == null) ? (t1 == null) : l1.equals(t1)) {
              break;
            }
          }

          if (i == list.size()) {
            list.add(tli.getTagLibraryInfo());
          }
        }
      }
    }

    return (TagLibInfoEx[]) list.toArray(new TagLibInfoEx[0]);
  }
  public String getTlibVersion() {
    return this.tlibversion;
  }
    
  public void setTlibVersion(String tlibVersion) {
    this.tlibversion = tlibVersion;
  }
  
  /**
   * The JSP version is compared as a number: "2.1" and "2.2" give true, "2.0" gives false, and a
   * null or non-numeric version throws, which is caught and gives false.
   */
  public boolean isJsp2Dot1() {
    try {
      double dVersion = Double.parseDouble(this.jspversion);
      if (dVersion >= 2.1) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
  }
}
