package weblogic.jsp.internal.jsp.config;

/**
 * Represents the url pattern or an valid uri.
 * 
 */
public class URLPattern {
    /**
     * Creates the pattern with uri or pattern values. It gets only one at a time.
     * i.e either uri or pattern.
     * @param val   can be a uri or a pattern value
     * @param pattern   true if the val is a pattern, otherwise treated as uri.
     * 
     * @throws IllegalArgumentException If the pattern is not valid
     */
    public URLPattern(String val, boolean pattern) throws IllegalArgumentException {
        // Values that start with neither "*." nor "/" get a leading "/", so "a.jsp" becomes
        // "/a.jsp".
        assert (val != null):"Pattern or URI must be passed.";
        
        if (!val.startsWith("*.") && !val.startsWith("/")) {
            val = "/" + val;
        }

        if (pattern) {
            crackPattern(val); 
        } else {
            crackURI(val);
        }
    }

    /**
     * Get the path from the pattern/uri. The path is the portion up to and  
     * including the last '/', similar to Dir name.
     * 
     * @return The path part or null(default file name for uri)
     */
    public String getPath() { return _path; }

    /**
     * Get the extension part from the pattern, without preceeding "*." part
     * 
     * @return The extension part or null
     */    
    public String getExtension() { return _extension; }

    /**
     * Example: "/dir/a.jsp" gives path "/dir/" and extension "jsp". A dot inside a directory name
     * also counts as the extension when the last segment has no dot.
     */
    private void crackURI(String uri) throws IllegalArgumentException {
        int index = uri.lastIndexOf('/');
        if (index >= 0) {
            _path = uri.substring(0, index + 1);
        }
        index = uri.lastIndexOf('.');
        if (index >= 0) {
            _extension = uri.substring(index + 1);
        }
    }

    private void crackPattern(String urlPattern) throws IllegalArgumentException {
        if (urlPattern.indexOf('*') < 0) {
            _path = urlPattern;
        } else {
            int pos = urlPattern.lastIndexOf('/'); 
            String file;
            if (pos >= 0) {
                _path = urlPattern.substring(0, pos+1);
                file = urlPattern.substring(pos+1);
            } else  {
                file = urlPattern;
            }
            
            if ("*".equals(file)) {
                _extension = "*";
            } else {
                if (!file.startsWith("*.")) {
                    throw new IllegalArgumentException("Invalid URL Pattern "+urlPattern);
                }
                _extension = file.substring(file.indexOf('.')+1);
            }
        }
    }

    /**
     * Two patterns are equal when both path and extension match, with null matching only null.
     * hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !(obj instanceof URLPattern))
            return false;

        URLPattern target = (URLPattern)obj;
        return isStringEqual(_path, target._path) && 
            isStringEqual(_extension, target._extension);
    }

    private boolean isStringEqual(String orig, String target) {
        if (orig == null || target == null)
            return (orig == target);

        return orig.equals(target);
    }

    @Override
    public int hashCode() {
        int result = 17;
        if (_path != null) 
            result = 31*result + _path.hashCode();

        if (_extension != null) 
            result = 31*result + _extension.hashCode();

        return result;
    }

    private String _path;
    private String _extension;
}
