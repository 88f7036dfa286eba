/*
 * Base holder of the Maven log, with string and file checks that subclasses share.
 */
package weblogic.tools.maven.plugins.parameters;

import java.io.File;

import org.apache.maven.plugin.logging.Log;

import weblogic.tools.maven.plugins.BaseMojo;

public abstract class Parameters {
	protected final Log log;

	public Parameters(Log log) {
		this.log = log;
	}

	/**
	 * Both null and "" count as not set.
	 */
	public boolean isSet(String param) {
		return param != null && !"".equals(param);
	}

	protected String fixPath(String filename) {
		return BaseMojo.fixPath(filename);
	}

	/**
	 * True only when the name is set and names an existing path that is not a directory.
	 */
	public boolean fileIsValid(String filename) {
	    if(!isSet(filename)){
	        return false;
	    }
	    
		File file = new File(filename);
		if (file.exists() && !file.isDirectory()) {
			return true;
		}
		
		return false;
	}
}
