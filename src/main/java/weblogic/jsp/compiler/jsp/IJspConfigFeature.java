package weblogic.jsp.compiler.jsp;

import java.util.List;

/**
 * IJspConfigFeature provides information from 'jsp-config' elements in the web.xml
 *
 */
public interface IJspConfigFeature {
         
  public IJspConfigPropertySet findPropertySet(String uri);
  
  public boolean isJspFile(String absoluteUri);

  /**
   * IJspConfigPropertySet holds the settings of a JSP property group.
   *
   */
  public interface IJspConfigPropertySet {
    /**
     * The Boolean getters return wrapper objects, so callers must check for null before unboxing.
     * getBufferSize returns a plain int.
     */
    Boolean getIgnoreEL();
    Boolean getScriptingInvalid();
    String getPageEncoding();
    List getPreludes();
    List getCodas();
    
    Boolean getIsXml();

    Boolean getDeferredSyntaxAllowedAsLiteral();

    Boolean getTrimDirectiveWhitespaces();
    String getDefaultContentType();
    
    int getBufferSize();
    Boolean isErrorOnUndeclaredNamespace();
  }
  
  
}
