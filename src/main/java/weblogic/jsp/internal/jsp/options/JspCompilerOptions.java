package weblogic.jsp.internal.jsp.options;

import java.util.Map;

import weblogic.jsp.compiler.jsp.IJspCompilerOptions;
import weblogic.jsp.wlw.util.ArrayMap;

/**
 * Simple Data Object for IJspCompilerOptions.
 */

public class JspCompilerOptions implements IJspCompilerOptions {
	/**
	 * string name of interface that represents JspCompilerOptions
	 * data object. 
	 */  
 	protected static final String PROP = IJspCompilerOptions.class.getName();
 	
 	/**  
 	 * Instance of compiler properties.
 	 */
 	protected Impl _implInstance;
 	
 	/**
 	 * Common default implementation of compiler properties.
 	 */
  	protected static Impl _implDefault;
    
	/*
	 * (non-Javadoc)
	 * @see weblogic.jsp.compiler.jsp.IJspCompilerOptions#getCompilerOption(java.lang.String)
	 */
	public String getCompilerOption(String key) {
        // With assertions disabled a null _implInstance is not caught here and shows up as a
        // NullPointerException from the delegated call.
        assert(_implInstance != null);
	    return _implInstance.getCompilerOption(key);
	}
    
	/*
	 * (non-Javadoc)
	 * @see weblogic.jsp.compiler.jsp.IJspCompilerOptions#setCompilerOption(java.lang.String, java.lang.String)
	 */
	public void setCompilerOption(String key, String value) {
        assert(_implInstance != null);
		_implInstance.setCompilerOption(key, value);
	}
    
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone(){
		JspCompilerOptions copy = new JspCompilerOptions();
		if (_implInstance != null) {
			copy._implInstance = new Impl();
			copy._implInstance._initialized = _implInstance._initialized;
			copy._implInstance._compilerOptions.putAll(_implInstance._compilerOptions);
		}
		return copy;
	}

	/**
	 * Simple properties implementation of interface IJspCompilerOptions.
	 * Implementation encapsulates ArrayMap to support Key-Value pairs for 
	 * JSP compiler options. 
	 *  
	 */
	protected static class Impl implements IJspCompilerOptions {
		/**
		 * keeps track of whether default options have already
		 * been initialized.
		 */
		private boolean _initialized;
		
		/**
		 * ArrayMap for storing options for current instance.
		 */
		protected Map _compilerOptions = new ArrayMap();
	        
		/*
	 	 * (non-Javadoc)
	 	 * @see weblogic.jsp.compiler.jsp.IJspCompilerOptions#getCompilerOption(java.lang.String)
	 	 */
		public String getCompilerOption(String key) {
		    return (String) _compilerOptions.get(key);
		}
	
		/*
	 	 * (non-Javadoc)
		 * @see weblogic.jsp.compiler.jsp.IJspCompilerOptions#setCompilerOption(java.lang.String, java.lang.String)
		 */
		public void setCompilerOption(String key, String value) {
			_compilerOptions.put(key, value);
		}
	    
		/**
		 * Initializes <code>_compilerOptions</code> if not initialized.
		 */
		protected synchronized void initialize(Object nullObj) {
		    // Runs at most once per Impl. The flag is set before the map is filled and the method
		    // is synchronized, so concurrent or repeated calls never apply the defaults twice.
		    if (_initialized)
		        return;
		    _initialized = true;
		    
		    // These puts replace any value already stored under the same keys, so defaults win
		    // over earlier settings.
		    _compilerOptions.put("packagePrefix","jsp_servlet");		    
		    _compilerOptions.put("superclass", "weblogic.servlet.jsp.JspBase");
		    _compilerOptions.put("printNulls", "true");
		    _compilerOptions.put("compilerSupportsEncoding", "true");
            _compilerOptions.put("extraSaveBeanToContext", "false");
		    
			// drop a blank encoding, or one the compiler can't handle
		    String encoding = (String)_compilerOptions.get("encoding");
		    // An encoding is kept only if it is non-blank and compilerSupportsEncoding parses as
		    // true. Since that option was just set to "true", only a blank value such as "  " is
		    // removed here.
		    if (encoding != null){ 
		        Boolean ce = Boolean.valueOf(
		            (String) _compilerOptions.get("compilerSupportsEncoding"));
		            
		      	if (!((encoding != null) && (encoding.trim().length() != 0)
		      		&& (ce != null) && (ce.booleanValue() != false))){
		      		_compilerOptions.remove("encoding");
		      	}	 
		    }
		    
		}
	}
	    
    
}
