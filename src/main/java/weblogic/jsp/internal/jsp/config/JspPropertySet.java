/*
 * Holds one group of JSP configuration properties, set once by the constructor and exposed through
 * getters with no setters. Values are stored exactly as passed: Boolean and String settings may be
 * null. The prelude and coda lists are kept by reference, so changes made to those lists elsewhere
 * show through getPreludes and getCodas.
 */
package weblogic.jsp.internal.jsp.config;

import java.util.List;

import weblogic.jsp.compiler.jsp.IJspConfigFeature;

public class JspPropertySet implements IJspConfigFeature.IJspConfigPropertySet {
    public JspPropertySet(Boolean ignoreEL, Boolean scriptingInvalid,
        String pageEncoding, List preludes, List codas, Boolean isXml,
        Boolean deferredSyntaxAllowedAsLiteral,
        Boolean trimDirectiveWhitespaces, String defaultContentType,
        int bufferSize, Boolean errorOnUndeclaredNamespace) {
       this._ignoreEL = ignoreEL;
       this._scriptingInvalid = scriptingInvalid;
       this._pageEncoding = pageEncoding;
       this._preludes = preludes;
       this._codas = codas;
       this._isXml = isXml;
       this._deferredSyntaxAllowedAsLiteral = deferredSyntaxAllowedAsLiteral;
       this._trimDirectiveWhitespaces = trimDirectiveWhitespaces;
       this._defaultContentType = defaultContentType;
       // Unlike the other settings, the buffer size is a primitive and cannot be null, so a caller
       // with no explicit size must pass a concrete number here.
       this._bufferSize = bufferSize;
       this._errorOnUndeclaredNamespace = errorOnUndeclaredNamespace;
    }


    public Boolean getIgnoreEL() {
        return _ignoreEL;
    }

    public Boolean getScriptingInvalid() {
        return _scriptingInvalid;
    }

    public String getPageEncoding() {
        return _pageEncoding;
    }

    public List getPreludes() {
        return _preludes;
    }

    public List getCodas() {
        return _codas;
    }

    public Boolean getIsXml() {
        return _isXml;
    }

    public Boolean getDeferredSyntaxAllowedAsLiteral() {
        return _deferredSyntaxAllowedAsLiteral;
    }

    public Boolean getTrimDirectiveWhitespaces() {
        return _trimDirectiveWhitespaces;
    }

    public String getDefaultContentType() {
        return _defaultContentType;
    }

    public int getBufferSize() {
        return _bufferSize;
    }

    public Boolean isErrorOnUndeclaredNamespace() {
        return _errorOnUndeclaredNamespace;
    }

    private Boolean _ignoreEL;
    private Boolean _scriptingInvalid;
    private String _pageEncoding;
    private List _preludes;
    private List _codas;
    private Boolean _isXml;
    private Boolean _deferredSyntaxAllowedAsLiteral;
    private Boolean _trimDirectiveWhitespaces;
    private String _defaultContentType;
    private int _bufferSize;
    private Boolean _errorOnUndeclaredNamespace;

}
