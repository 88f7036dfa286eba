/*
 * Describes one tag defined by a tag file and keeps its information in step with other instances
 * for the same file through a shared TagFileSynchronizer. Once a tag library is attached, the tag
 * file is located from the library's resource URI, and the instance registers under the found
 * file's URI. initAttributeTypes reads serialized tag information from a static field of the tag
 * handler class, copies it in and spreads it to the other instances. getTagFileImpl unregisters
 * every instance of a file that no longer exists.
 */
package weblogic.jsp.internal.jsp.tag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagLibraryInfo;
import javax.servlet.jsp.tagext.TagVariableInfo;

import weblogic.jsp.compiler.jsp.ITagHandlerInfoFeature;
import weblogic.jsp.compiler.jsp.ITagLibraryFeature;
import weblogic.jsp.internal.jsp.JspLibrary;
import weblogic.jsp.internal.jsp.JspLocator;
import weblogic.jsp.languages.IAnalyzer;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.filesystem.FS;

public class TagFileTagInfo extends TagInfoEx implements ITagLibraryFeature.ITagInfoEx {
  private String _tagFilePath;
  /**
   * URI of the located tag file; null until it is found, and also the key this instance is
   * registered under.
   */
  private URI _implInstance;
  ITagLibraryFeature.ITagFileInfoEx _tfi;
  /**
   * Set once tag information has been merged in; reset clears it so that initAttributeTypes reads
   * the handler class again.
   */
  private boolean _initialized;
  private TagFileSynchronizer tagSynchronizer;
    
  public TagFileTagInfo(String tagFilePath, String tagName, TagFileSynchronizer tagSynchronizer) {
    super(tagName);
    this._tagFilePath = tagFilePath;
    this.tagSynchronizer = tagSynchronizer;

    tagSynchronizer.initTagFileTagInfoInstance(_implInstance, this);
  }
  
  /**
   * Restores the defaults (no attributes or variables, scriptless body content, empty attribute
   * arrays and an empty extra info) and marks the instance uninitialized.
   */
  public void reset() {
    _attributes = null;
    _variables = null;
    _tagVariables = new TagVariableInfo[0];
    _bodyContent = "scriptless";
    _displayName = null;
    _smallIcon = null;
    _largeIcon = null;
    _hasDynamicAttributes = false;
    _attrs = new TagAttrInfoEx[0];
    _allAttrs = new TagAttrInfoEx[0];
    _introspectedTypeMap = null;
    _initialized = false;
    
    TagExtraInfoEx tei = new TagExtraInfoEx(new TagVariableInfo[0]);
    setTagExtraInfo(tei);
  }
  
  public void setInitialized(boolean initialized) {
    _initialized=initialized;
  }
  
  public String getPath() {
    return _tagFilePath;
  }
  
  @Override
  public void setTagLibrary(TagLibraryInfo tli) {
    super.setTagLibrary(tli);
    initTagFileTagInfoIfPossible();
  }
  
  /**
   * Once _implInstance is set, later calls return at once. A library with a null resource is
   * reported as not initialized, so the instance is queued for a retry; a found file registers the
   * instance under the file's URI.
   */
  public void initTagFileTagInfoIfPossible() {
    if (_implInstance!=null) {
      return;
    }
    TagLibraryInfo tli = getTagLibrary();
    if (tli instanceof TagLibInfoEx) {
      URI resourceURI = ((TagLibInfoEx)tli).getResource();
      _implInstance = findTagFile(resourceURI);
      tagSynchronizer.initTagFileTagInfoInstance(resourceURI != null, _implInstance, this);
    }
  }

  /**
   * For a directory only the last path segment is used, so path /WEB-INF/tags/a.tag resolves
   * /a.tag inside it. For an archive the full path is used. For a .tld file the URI is cut just
   * after the slash before /WEB-INF, so file:/app/WEB-INF/t.tld gives file:/app/, and the full
   * path is resolved from there. Any error, or a file that does not exist, yields null.
   */
  private URI findTagFile(URI libURI) {
    IFile  tagFile = null;
    
    if (libURI != null) {
        try {
            IFile  lib = FS.getIFile(libURI);
    
            if (lib.isDirectory()) {
              int idx=_tagFilePath.lastIndexOf("/");
              if (idx!=-1) {
                tagFile = FS.getIFile(lib, _tagFilePath.substring(idx));
              }
            }
            else if(lib.isArchive()) {
              tagFile = FS.getIFile(lib, _tagFilePath);
            }
            else if (lib.isFile()) {
              String libPath = libURI.toString();
              if (libPath.toLowerCase().endsWith(".tld")) {
                  int idx=libPath.indexOf("/WEB-INF");
                  if (idx!=-1) {
                    tagFile = FS.getIFile(FS.getIFile(libPath.substring(0,idx+1)), _tagFilePath);
                  }
              }
            }
        } catch(Throwable t) {
        }
    }
    
  	if (null != tagFile && tagFile.exists()) {
  		return tagFile.getURI();
  	}
  	
  	return null;
  }
  
  /**
   * A null URI counts as valid. When the file has vanished, every instance registered under that
   * URI is unregistered and detaches its tag file from its library before false is returned.
   */
  private boolean checkValid(URI uri) {
    if (uri==null) {
      return true;
    }
    IFile file = FS.getIFile(uri);
    if (file!=null && file.exists()) {
      return true;
    }
    
    tagSynchronizer.removeTagFileTagInfoInstances(uri);
    return false;
  }
  
  public ITagLibraryFeature.ITagFileInfoEx getTagFileInfo() {
    return _tfi;
  }

  /**
   * Checks the file again on each call, so a tag file deleted from disk makes this return null and
   * removes its instances.
   */
  public URI getTagFileImpl() {
    if (!checkValid(_implInstance)) {
      _implInstance = null;
    }
    return _implInstance;
  }

  /**
   * Registers this instance under the new URI; a null uri registers nothing.
   */
  public void setTagFileImpl(URI uri) {
    _implInstance = uri;            
    tagSynchronizer.initTagFileTagInfoInstance(_implInstance, this);
  }
    
  /**
   * Called by the synchronizer when the tag file disappears; detaches this tag's file information
   * from its library when that library is a TagLibInfoEx.
   */
  public void remove() {
    ITagLibraryFeature.ITagLibInfoEx tli = getTagLibraryEx();
    if (tli instanceof TagLibInfoEx) {
      ((TagLibInfoEx)tli).removeTagFile((TagFileInfoEx)getTagFileInfo());
    }
  }

  @Override
  public void initAttributeTypes(IAnalyzer.ILanguageEnvironment langEnv,
      JspLocator locator) {
    // Locks the synchronizer, then this instance; mergeTagInfo, called inside, takes the
    // synchronizer lock again reentrantly while it copies into the other instances.
    synchronized (tagSynchronizer) {
      synchronized (this) {
        if (!this._initialized) {
          Class decl = JspLibrary.getClassInfo(_tagClassName, langEnv, locator);
          
          /*
           * The serialized tag information is only read from the tag handler class
           * when its members are accessible.
           */
          ITagHandlerInfoFeature tagFeature =
            (ITagHandlerInfoFeature)locator.getCPL()
            .getFeature(ITagHandlerInfoFeature.class);
          
          if (decl != null && tagFeature.isMethodsAccessable(_tagClassName)) {
            
            Field field = null;
            String tagxTagInfo = null;
            try{   
              // The value is read from a public static String field, so get(null) needs no
              // instance; any lookup or access failure leaves the tag uninitialized.
              field = decl.getField("_tagx_TagInfo"); 
              if (field != null) {
                tagxTagInfo = (String) field.get(null);
              }
            } catch (SecurityException e1) {
              tagxTagInfo = null;
            } catch (NoSuchFieldException e1) {
              tagxTagInfo = null;
            } catch (IllegalArgumentException e1) {
              tagxTagInfo = null;
            } catch (IllegalAccessException e1) {
              tagxTagInfo = null;
            } catch (java.lang.NoClassDefFoundError el) {
              tagxTagInfo = null;
            }
            
            if (tagxTagInfo != null) {
              // The string lists decimal byte values separated by commas, each parsed with
              // Byte.parseByte, so each must lie between -128 and 127; the resulting bytes are
              // read as a Java serialization stream.
              StringTokenizer tokenizer = new StringTokenizer(tagxTagInfo, ",");
              ByteArrayOutputStream baos = new ByteArrayOutputStream();
              while (tokenizer.hasMoreTokens()) {
                baos.write(Byte.parseByte(tokenizer.nextToken()));
              }
              
              try {
                ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                ObjectInputStream ois = new ObjectInputStream(bais);
                // A failed read or copy is ignored and _initialized stays false, so a later call
                // tries again.
                TagInfoEx taginfo = read(ois, null);
                copy(taginfo);
                tagSynchronizer.mergeTagInfo(_implInstance, this);
              } catch (Exception e) {
              }
            }
          }
        }
        // Runs whether or not serialized information was found.
        super.initAttributeTypes(langEnv, locator);
      }
    }
  }
}
