package weblogic.jsp.compiler.jsp;

import java.beans.PropertyDescriptor;
import java.net.URI;
import java.util.Map;

import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;
import javax.servlet.jsp.tagext.TagVariableInfo;

import weblogic.jsp.wlw.filesystem.IFile;

/**
 * The tag libraries a CPL's pages can use: found by URI (a TLD of the web application or of a
 * jar on its class path, or a tag file folder) and with the tag files they hold.
 */
public interface ITagLibraryFeature
{
  /** A tag library. */
  interface ITagLibInfoEx
  {
    String getURI();

    String getPrefixString();

    /** The URI the library is known by for sure (its TLD's uri, or the one used). */
    String getReliableURN();

    ITagInfoEx getTagEx(String name);

    TagLibraryInfo getTagLibraryInfo();

    Map getTagLibs();

    void setTagLibs(Map tagLibs);

    boolean isCaseSensitive();

    boolean isJsp2Dot1();

    /** Records that the file uses the library, so it is checked again when the library changes. */
    void addDependency(IFile file);

    /** Whether the library was made up for a tag folder or a jar, without a TLD of its own. */
    boolean getIsImplicit();

    /** For an implicit library: whether its tag files declare a valid JSP version. */
    boolean getIsValidImplicit();
  }

  /** A tag of a library. */
  interface ITagInfoEx
  {
    String getTagName();

    String getTagClassName();

    String getBodyContent();

    ITagLibInfoEx getTagLibraryEx();

    ITagAttrInfoEx getAttributeEx(String name);

    TagVariableInfo[] getTagVariableInfos();

    boolean hasDynamicAttributes();

    boolean isJsp2Dot1();

    void addVariable(TagVariableInfo var);

    void addAttribute(ITagAttrInfoEx attr);

    void setTagExtraInfo(TagExtraInfo tei);

    void setBodyContent(String bodyContent);

    void setDisplayName(String displayName);

    void setHasDynamicAttributes(boolean hasDynamicAttributes);

    void setInfoString(String infoString);

    void setLargeIcon(String largeIcon);

    void setSmallIcon(String smallIcon);
  }

  /**
   * An attribute of a tag. Its type: 0 both deferred value and deferred method (a conflict),
   * 1 static, 2 request-time (dynamic), 3 deferred value, 4 deferred method, 5 request-time or
   * deferred.
   */
  interface ITagAttrInfoEx
  {
    String getName();

    boolean isRequired();

    boolean canBeRequestTime();

    boolean isFragment();

    boolean isDeferredValue();

    boolean isDeferredMethod();

    /**
     * For example, an attribute allowing both request time and deferred gives 5. One both deferred
     * value and deferred method gives 0, a conflict.
     */
    int getAttributeType();

    String getExpectedTypeName();

    String getMethodSignature();

    String getExpectedReturnType();

    String[] getExpectedParamTypes();

    PropertyDescriptor getPropertyDescriptor();

    String getPropertyEx(String name);
  }

  /** A tag file. */
  interface ITagFileInfoEx
  {
    String getPath();

    ITagInfoEx getTagInfoEx();

    /** The tag file's path inside the jar that holds it, or null for one in the web application. */
    String getRelativeTagFileArchivePath();

    boolean isJsp2Dot1();

    String getDynamicAttributeMapName();

    void setDynamicAttributeMapName(String name);
  }

  /**
   * The library for a URI (format 0 a URI, 1 a path, 2 an XML namespace) as the prefix names it,
   * or null.
   */
  ITagLibInfoEx getTagLibraryInfo(String uri, String prefix, int uriFormat);

  /** The tag file at the URI; create makes its info when it has none yet. */
  ITagFileInfoEx getTagFileInfo(URI tagFile, boolean create);
}
