package weblogic.jsp.internal.jsp.tag;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.jsp.tagext.TagFileInfo;

import weblogic.jsp.compiler.jsp.ITagLibraryFeature;

/**
 * A tag file of a tag library.
 */
public class TagFileInfoEx extends TagFileInfo implements ITagLibraryFeature.ITagFileInfoEx
{
  private String _dynamicAttributeMapName;
  private String _archivePath;

  public TagFileInfoEx(String name, String path, TagFileTagInfo tagInfo)
  {
    super(name, path, tagInfo);
    // the tag's info leads back to its tag file (the parser asks it for the archive path)
    tagInfo._tfi = this;
  }

  public ITagLibraryFeature.ITagInfoEx getTagInfoEx()
  {
    return (ITagLibraryFeature.ITagInfoEx) getTagInfo();
  }

  /** The path inside the jar ("META-INF/tags/...") for a tag file packaged in a jar, else null. */
  public String getRelativeTagFileArchivePath()
  {
    // Worked out once. "" stands for a path without "META-INF/tags/", so that case is cached too
    // but returned as null.
    if (_archivePath == null) {
      String p = getPath();
      int i = p == null ? -1 : p.indexOf("META-INF/tags/");
      // "a/META-INF/tags/b.tag" gives "META-INF/tags/b.tag".
      _archivePath = i < 0 ? "" : p.substring(i);
    }
    return _archivePath.length() == 0 ? null : _archivePath;
  }

  public boolean isJsp2Dot1()
  {
    return getTagInfoEx().isJsp2Dot1();
  }

  public String getDynamicAttributeMapName()
  {
    return _dynamicAttributeMapName;
  }

  public void setDynamicAttributeMapName(String name)
  {
    _dynamicAttributeMapName = name;
  }

  /**
   * Only the name, path and tag class name are written. read rebuilds the tag info from them, so
   * the dynamic attribute map name is not kept.
   */
  public void write(ObjectOutputStream out) throws IOException
  {
    out.writeObject(getName());
    out.writeObject(getPath());
    out.writeObject(getTagInfo().getTagClassName());
  }

  public static TagFileInfoEx read(ObjectInputStream in, TagLibInfoEx lib)
    throws IOException, ClassNotFoundException
  {
    String name = (String) in.readObject();
    String path = (String) in.readObject();
    String className = (String) in.readObject();
    TagFileTagInfo info = new TagFileTagInfo(path, name, null);
    info.setTagClassName(className);
    // The rebuilt tag info points at the library being read into.
    info.setTagLibrary(lib);
    return new TagFileInfoEx(name, path, info);
  }
}
