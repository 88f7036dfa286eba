/*
 * Provides JSP configuration lookups by delegating to a per-instance BaseImpl, which answers from
 * a parsed JspConfiguration when one is set. Without one, findPropertySet returns null and
 * isJspFile returns false; subclasses fill _config and mark _initialized.
 */
package weblogic.jsp.internal.jsp.config;

import weblogic.jsp.compiler.jsp.IJspConfigFeature;

public class JspConfigFeature implements IJspConfigFeature {
    public IJspConfigPropertySet findPropertySet(String uri) {
        assert _implInstance != null;
        return _implInstance.findPropertySet(uri);
    }

    public boolean isJspFile(String uri) {
        assert _implInstance != null;
        return _implInstance.isJspFile(uri);
    }

    protected static class BaseImpl implements IJspConfigFeature {
        public IJspConfigPropertySet findPropertySet(String uri) {
            if (_config == null)
                return null;
            return _config.findPropertySet(uri);
        }

        public boolean isJspFile(String uri) {
            if (_config == null)
                return false;
            return _config.isJspFile(uri);
        }
        protected boolean _initialized = false;

        protected JspConfiguration _config;

        /**
         * Path of the deployment descriptor inside a web-app root or archive; SLASH_WEB_XML is the
         * same path with a leading slash.
         */
        protected static final String WEB_XML = "WEB-INF/web.xml";
        protected static final String SLASH_WEB_XML = "/" + WEB_XML;
    }
    private static final String PROP = IJspConfigFeature.class.getName();

    /**
     * The clone does not share state; the new instance gets its own default implementation.
     */
    public Object clone() {
        return new JspConfigFeature();
    }

    private IJspConfigFeature _implInstance = new BaseImpl();
    private static BaseImpl implDefault;
}
